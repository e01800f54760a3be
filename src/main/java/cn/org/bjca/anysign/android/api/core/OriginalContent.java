/*
 * Wraps a document to be signed as a DataObj. Each constructor checks its inputs, puts a numeric
 * format code in Cid, builds a PDFCrdRule whose DocFormat holds the same code, keeps the raw bytes
 * and stores them Base64-encoded without line breaks in Data. When a check fails, the constructor
 * returns early, so the object keeps only the fields assigned before that point. The two
 * deprecated constructors take the int codes directly; the third maps an OriginalContentType value
 * onto the same codes.
 */
package cn.org.bjca.anysign.android.api.core;

import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.OriginalContentType;

/**
 * 签署原文基础类
 */
public class OriginalContent extends DataObj{
    /**
     * @Deprecated
     * 用于标识原文的格式类型
     */
    @Deprecated
    public final static int CONTENT_TYPE_XML = 10;

    /**
     * @Deprecated
     * 用于标识原文的格式类型
     */
    @Deprecated
    public final static int CONTENT_TYPE_HTML = 11;
    /**
     * @Deprecated
     * 用于标识原文的格式类型
     */
    @Deprecated
    public final static int CONTENT_TYPE_PDF = 12;
    /**
     * @Deprecated
     * 用于标识原文的格式类型
     */
    @Deprecated
    public final static int CONTENT_TYPE_JSON = 13;

    /**
     * File name of the content, read back through getContentName.
     */
    private String contentName ;

    /**
     * @Deprecated
     * 根据传入的签署原文构造原文对象
     * @param contentType 传入原文的格式
     * @param originalContent 传入原文的内容
     * @param contentName 传入原文的文件名称
     */
    @Deprecated
    public OriginalContent(int contentType, byte[] originalContent, String contentName) {
        // XML is refused outright by this constructor, because it has no way to receive a style
        // template id.
        if(contentType==CONTENT_TYPE_XML)return;
        if(originalContent == null || originalContent.length == 0||contentName == null ||contentName.length()==0)return;
        // A code that ContextID.isTemplateTypeID rejects leaves every field unset.
        if(!ContextID.isTemplateTypeID(contentType))return;
        this.Cid = contentType;
        this.contentName = contentName;
        PDFCrdRule PDFCrdRule = new PDFCrdRule();
        PDFCrdRule.DocFormat = contentType;
        this.PDFCrdRule = PDFCrdRule;
        this.originalContent = originalContent;
        this.Data = Base64.encodeToString(originalContent,Base64.NO_WRAP);
    }

    /**
     * @Deprecated
     * 根据传入的签署原文构造原文对象
     * @param contentType 传入原文的格式
     * @param originalContent 传入原文的内容
     * @param contentName 传入原文的文件名称
     */
    @Deprecated
    public OriginalContent(int contentType, byte[] originalContent, String contentName, String DocStyleTid) {
        // XML is accepted only with a non-empty DocStyleTid; other formats may omit it.
        if(contentType==CONTENT_TYPE_XML&&(DocStyleTid==null|| DocStyleTid.length()==0))return;
        if(contentName == null ||contentName.length()==0)return;
        this.contentName = contentName;
        // contentName is already stored, so empty content yields an object that has a name but no
        // Cid, rule or Data.
        if(originalContent == null || originalContent.length == 0)return;
        if(!ContextID.isTemplateTypeID(contentType))return;
        this.Cid = contentType;
        PDFCrdRule PDFCrdRule = new PDFCrdRule();
        // The style template id is kept only for XML (10) and JSON (13); for HTML or PDF it is
        // dropped.
        if(CONTENT_TYPE_XML==contentType|| CONTENT_TYPE_JSON==contentType){
            PDFCrdRule.DocStyleTid = DocStyleTid;
        }
        PDFCrdRule.DocFormat = contentType;
        this.PDFCrdRule = PDFCrdRule;
        this.originalContent = originalContent;
        this.Data = Base64.encodeToString(originalContent,Base64.NO_WRAP);
    }

    /**
     * @param contentType 传入原文的格式
     * @param originalContent 传入原文的内容
     * @param contentName 传入原文的文件名称
     */
    public OriginalContent(OriginalContentType contentType, byte[] originalContent, String contentName) {
        // After this name check, nothing else is validated. A null or unmatched contentType leaves
        // Cid at its inherited value, and that value is then copied into DocFormat.
        if(contentName == null ||contentName.length()==0)return;
        if(contentType == OriginalContentType.CONTENT_TYPE_HTML){
            Cid = CONTENT_TYPE_HTML;
        }
        if(contentType == OriginalContentType.CONTENT_TYPE_PDF){
            Cid = CONTENT_TYPE_PDF;
        }
        if(contentType == OriginalContentType.CONTENT_TYPE_XML){
            Cid = CONTENT_TYPE_XML;
        }
        if(contentType == OriginalContentType.CONTENT_TYPE_JSON){
            Cid = CONTENT_TYPE_JSON;
        }
        this.contentName = contentName;
        PDFCrdRule PDFCrdRule = new PDFCrdRule();
        PDFCrdRule.DocFormat = Cid;
        this.PDFCrdRule = PDFCrdRule;
        this.originalContent = originalContent;
        // Null bytes leave Data unset, while empty bytes encode to an empty string.
        if(originalContent != null) {
            this.Data = Base64.encodeToString(originalContent, Base64.NO_WRAP);
        }
    }

    protected String getContentName(){
        return this.contentName;
    }

}
