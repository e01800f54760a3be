/*
 * Public-field holder for a signing outcome. It resembles the seal result but adds a pen color
 * defaulting to 0xFF000000 and has no comment index.
 */
package cn.org.bjca.anysign.android.api.core.domain;

import android.graphics.Bitmap;

public class SignResult {
    public byte[] eviPic;
    public String eviVideo;
    @Deprecated
    public String pointStack;
    public int resultCode;
    public int signIndex;
    public SignatureType signType;
    public Bitmap signature;
    public String transId = "";
    public String bjcaIdentityResult = "";
    public String bjcaIdentityResultMsg = "";
    public boolean isMaxOCR = false;
    public int penColor = -16777216;
}
