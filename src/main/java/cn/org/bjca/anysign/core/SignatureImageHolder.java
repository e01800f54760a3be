/*
 * Holds the signature bitmap, the pen settings and the PNG image that encodeSignatureImage
 * produces from the bitmap as Base64 text.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignatureImageHolder {

	protected String ImageFMT;  // 签名图片格式(默认png)
	protected String Image = null; //签名返回后编码为base64
	protected Bitmap signature=null;  //存放需要转为base64的bitmap
	public String pointStrackString=null; // 存放签名点集合
	/**
	 * 笔触是否开启抗锯齿
	 * 
	 * @deprecated
	 */
	@Deprecated
	public boolean antialias = true;
	public int penColor = 0xFF000000;  		// 画笔颜色
	public int penSize = 6;  						// 画笔大小
	public boolean isdistinguish=false;		// 是否开启影像识别


	/**
	 * Does nothing when no bitmap is set. Otherwise it compresses to PNG (the quality value has no
	 * effect for PNG), recycles and drops the bitmap so it must not be used afterwards, then
	 * stores unwrapped Base64 and "image/png".
	 */
	protected final void encodeSignatureImage() {
		if(signature==null)
			return;
		try {
			ByteArrayOutputStream bAOtSm  = new ByteArrayOutputStream();            
			signature.compress(Bitmap.CompressFormat.PNG, 100, bAOtSm);
			bAOtSm.flush();
			signature.recycle();
			signature = null;
			Image = Base64.encodeToString(bAOtSm.toByteArray(), Base64.NO_WRAP);
			ImageFMT = "image/png";
			bAOtSm.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

}
