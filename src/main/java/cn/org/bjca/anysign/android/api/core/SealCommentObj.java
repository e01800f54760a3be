/*
 * Holds one comment box tied to a signature. signIndex and commentIndex locate it, and the public
 * fields configure the input box. encodeSignature turns the captured Bitmap into the Format and
 * Content fields marked @Expose for Gson, and decodeContent reverses the Base64 step.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.SealCommentInputType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SealCommentObj{

    /**
     * 设置签章框窗口的宽度
     */
    public int DEFAULT_SINGLE_WIDTH                         = 600;
    /**
     * 设置签章框窗口的高度
     */
    public int DEFAULT_SINGLE_HEIGHT                        = 50;

    /**
     * 签章备注框显示的最大行数，该属性已废弃
     */
    @Deprecated
    public int lines = -1;
    /**
     * 设置签章备注框的类型
     */
    public SealCommentInputType mass_dlg_type = SealCommentInputType.Normal;

    /**
     * 设置签章委托文本,显示在签章备注框签名前
     */
    public String commitment = "";

    public int lineMax = -1;

    public double doubleViewScale = 1.0;

    /**
     * Captured comment image; it lives only until encodeSignature converts it.
     */
    protected Bitmap signature = null;

    public int penColor                       = Color.BLACK;

    public int penSize                        = 6;

    public float single_width                 = -1F;

    public float single_height                = -1F;

    public boolean nessesary = true;

    /**
     * Together these two indexes identify which signature this comment belongs to and which
     * comment slot it fills.
     */
    @Expose public int signIndex;
    @Expose public int commentIndex;

    @Expose protected String Format;
    @Expose protected String Content;

    public SealCommentObj(int signIndex,int commentIndex){
        this.signIndex = signIndex;
        this.commentIndex = commentIndex;
    }

    /**
     * Being transient, this field is skipped by Java serialization and by Gson's default
     * exclusion.
     */
    public transient ISingleInputApi customSignature;

    /**
     * Compresses the bitmap as lossless PNG, then recycles and clears it, so a second call returns
     * at the null check. Content then holds the PNG bytes as single-line Base64.
     */
    protected void encodeSignature(){
        if(signature == null){
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            signature.recycle();
            this.signature = null;
            this.Format = "image/png";
            this.Content = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until Content is set; after encodeSignature it returns the PNG bytes.
     */
    protected byte[] decodeContent(){
        if(this.Content == null){
            return null;
        }
        return Base64.decode(this.Content, Base64.NO_WRAP);
    }
}
