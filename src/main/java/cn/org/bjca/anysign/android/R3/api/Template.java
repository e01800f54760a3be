/*
 * Validates and holds one piece of original content to be signed: its type id, UTF-8 bytes, serial
 * and optional business id. Each constructor first checks its required inputs, then checks the
 * type with ContextID.isTemplateTypeID, and only then stores the fields. TemplateList reads them
 * back through the getters to build OriginalContent entries.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;

/**
 * 用来描述签名原文数据结构。
 *
 */
public class Template {
    private int mTemplateType; //原文内容类型
    private byte[] mContentUtf8;//原文内容的utf8编码
    private String mBusinessId;//业务流水

    private String mTemplateSerial;//原文内容的编号
    protected OriginalContent originalContent;
    protected String woNum;
    protected String woHash;
    /**
     * 创建一般模板对象
     *
     * @param templateType 模板的类型，其格式参照 {@link ContextID}。
     * @param contentUtf8 模板的utf8字节数组，不能为空。
     * @param templateSerial 模板编号。
     * @throws DataFormErrorException 输入错误异常
     * @throws WrongContextIdException contextId错误异常 
     */
    public Template(int templateType, byte[] contentUtf8,
            String templateSerial) throws DataFormErrorException, WrongContextIdException {

        // The serial is required in this form, and the business id stays null. Emptiness is
        // checked before the type id, so input that is empty and also has a bad type reports
        // DataFormErrorException.
        if (null == contentUtf8 || null == templateSerial
                || 0 == contentUtf8.length || 0 == templateSerial.length()) {
            throw new DataFormErrorException(
                    "contentUtf8 or template_serial can not be null or empty.");
        }

        if (!ContextID.isTemplateTypeID(templateType)) {
            throw new WrongContextIdException(
                    "template_type not supported, see ContextID for detail.");
        }

        this.mTemplateType = templateType;
        // The caller's array is stored, not copied, so later changes to it show through
        // getmContentUtf8.
        this.mContentUtf8 = contentUtf8;
        this.mTemplateSerial = templateSerial;
    }

    /**
     * 创建带业务流水号的模板对象。
     *
     * @param templateType 模板的类型，其格式参照 {@link ContextID}。
     * @param contentUtf8 模板的utf8字节数组，不能为空。
     * @param businessId 模板业务流水号，不能为空。
     * @param templateSerial 模板编号。
     * @throws DataFormErrorException 输入错误异常
     * @throws WrongContextIdException contextId错误异常
     */
    public Template(int templateType, byte[] contentUtf8,
                    String businessId, String templateSerial) throws DataFormErrorException, WrongContextIdException {

        // Here the business id is required instead, and templateSerial is stored without any
        // check, so it may be null or empty.
        if (null == contentUtf8
                || 0 == contentUtf8.length || null == businessId
                || 0 == businessId.length()) {
            throw new DataFormErrorException(
                    "contentUtf8 or businessId can not be null or empty.");
        }

        if (!ContextID.isTemplateTypeID(templateType)) {
            throw new WrongContextIdException(
                    "template_type not supported, see ContextID for detail.");
        }

        this.mTemplateType = templateType;
        this.mContentUtf8 = contentUtf8;
        this.mBusinessId = businessId;
        this.mTemplateSerial = templateSerial;
    }

    //getter
    public int getTemplateType() {
        return mTemplateType;
    }
    public String getmBusinessId() {
        return mBusinessId;
    }

    public byte[] getmContentUtf8() {
        return mContentUtf8;
    }

    public String getmTemplateSerial() {
        return mTemplateSerial;
    }

}
