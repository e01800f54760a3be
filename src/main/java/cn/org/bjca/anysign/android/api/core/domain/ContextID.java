/*
 * Classifies integer form-data codes by range. Each predicate tests a tens band such as 50–59 and,
 * except isTemplateTypeID, also a matching hundreds band such as 500–599. All five named constants
 * fall in the 10–19 template band. Attachments cover data input (50–59, 500–599) plus public
 * evidence (60–69, 600–699), but not private evidence (70–79, 700–799). For example, 65 counts as
 * an attachment and as public evidence but not as data input.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class ContextID {
    public static final int FORMDATA_HTML = 11;
    public static final int FORMDATA_JSON = 13;
    public static final int FORMDATA_PDF = 12;
    public static final int FORMDATA_PRESERVED = 19;
    public static final int FORMDATA_XML = 10;

    public static boolean isDataInput(int formData) {
        return (formData > 49 && formData < 60) || (formData >= 500 && formData <= 599);
    }

    public static final boolean isAttachment(int formData) {
        return (formData > 49 && formData <= 59) || (formData >= 500 && formData <= 599) || isPubEvidence(formData);
    }

    public static boolean isSingleInput(int formData) {
        return (formData >= 20 && formData <= 29) || (formData >= 200 && formData <= 299);
    }

    public static boolean isMassInput(int formData) {
        return (formData >= 30 && formData <= 39) || (formData >= 300 && formData <= 399);
    }

    public static final boolean isTemplateTypeID(int formData) {
        return 10 <= formData && 19 >= formData;
    }

    public static final boolean isPubEvidence(int formData) {
        return (formData >= 60 && formData < 70) || (formData >= 600 && formData < 700);
    }

    public static final boolean isPriEvidence(int formData) {
        return (formData >= 70 && formData < 80) || (formData >= 700 && formData < 800);
    }
}
