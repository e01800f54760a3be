/*
 * Public-field holder for a seal signing outcome. The three string fields start empty rather than
 * null, commentIndex starts at 0 and isMaxOCR starts false.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SealSignResult {
    public byte[] eviPic;
    public String eviVideo;
    public int resultCode;
    public int signIndex;
    public SignatureType signType;
    public Bitmap signature;
    public String transId = "";
    public String bjcaIdentityResult = "";
    public String bjcaIdentityResultMsg = "";
    public int commentIndex = 0;
    public boolean isMaxOCR = false;
}
