/*
 * Mutable settings for the signing dialog, read as public fields. The defaults are pen color
 * 0xFF000000 (opaque black ARGB), a mass-comment area of 600 by 50 that mirrors the protected
 * constants, WhiteBoard input, and 25 words a line over 2 lines.
 */
package cn.org.bjca.anysign.android.api.core.domain;

public class SignDialogAttribute {
    public String commitment;
    public float single_height;
    public float single_width;
    public int penColor = -16777216;
    public int penSize = -1;
    protected static final int DEFAULT_MASS_WORD_WIDTH = 600;
    public int mass_word_width = 600;
    protected static final int DEFAULT_MASS_WORD_HEIGHT = 50;
    public int mass_word_height = 50;
    public CommentInputType mass_dlg_type = CommentInputType.WhiteBoard;
    public int mass_words_in_single_line = 25;
    public int lines = 2;
    public boolean isShowBgText = true;
    public boolean isdistinguish = false;
    public int ocrErrorTime = 0;
    public boolean isNoBrushes = false;
}
