package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;

/**
 * Settings for one comment input area. The -1 defaults for colour and size act as "unset" values.
 */
public class CommentObj extends Signature {

    /**
     * @deprecated don't use this attribute.
     */
    @Deprecated
    public int mass_word_width = DEFAULT_MASS_WORD_WIDTH;
    /**@deprecated don't use this attribute.
     *
     */
    @Deprecated
    public int mass_word_height = DEFAULT_MASS_WORD_HEIGHT;
    /*** 批注输入模式
     * <p> default = Scrollable </p>
     */
    public CommentInputType mass_dlg_type = CommentInputType.Scrollable;
    /**
     * 批注投屏同意文本信息
     */
    public String commitment = "";

    /**
     * 是否显示提示文字
     * <p> default = true </p>
     */
    public boolean isShowBgText = true;
    /**
     * 输入条文字颜色
     * <p> default = -1 </p>
     */
    public int editBarTextColor = -1;
    /**
     * 输入条文字大小
     * <p> defaut = -1 </p>
     */
    public int editBarTextSize = -1;
    /**
     * 输入条获得焦点时输入的文字颜色
     */
    public int currentEditBarTextColor = -1;

    /**
     * 输入条获得焦点时输入的文字大小
     */
    public float currentEditBarTextSize = -1;

    /** 批注校验错误文字提示 */
    public String distinguishErrorText = "";

    /**
     * Neither the constructor nor any default assigns this, so it stays null until a caller sets
     * it.
     */
    public IndexObj[] indexObjs;

    protected static final int DEFAULT_MASS_WORD_WIDTH = 600;

    protected static final int DEFAULT_MASS_WORD_HEIGHT = 50;

    /**@deprecated
     */
    @Deprecated
    public boolean nessesary = true;

    /**
     * 是否使用定宽定高的批注信息
     */
    public boolean isOriginalMode = false;

    /**
     * Only these three fields are set. Every other option keeps its field default.
     */
    public CommentObj(int cid, SignRule signRule, Signer signer) {
        this.Cid = cid;
        this.SignRule = signRule;
        this.Signer = signer;
    }


}
