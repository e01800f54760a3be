/*
 * Holds one signature's data before serialization: placement rule, signer, the Base64 image and
 * its format, image size, and a PlainData tree whose BioFeature keeps the evidence lists.
 * addEvidence builds that tree when it is missing, chooses a photo, sound or video add from the
 * DataType and derives a format string. removeEvidence deletes entries by index from the list
 * chosen by type. encodeSignatureImage turns the Bitmap given to setSignature into Base64 PNG text
 * and recycles the bitmap.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.BioFeature;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.CertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.HashEvidenceObj;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class Signature {
	private static final int DEFAULT_IMAGE_WIDTH = 600;
	private static final int DEFAULT_IMAGE_HEIGHT = 50;
	@Expose
	protected int Cid;
	public float single_width = -1;
	public float single_height = -1;
	@Expose public SignRule SignRule;
	@Expose public Signer Signer;
	@Expose @Deprecated public TimeTag TimeTag;
	@Expose protected String Image = null;
	@Expose protected String ImageFMT;
	/**
	 * Starts at 600 by 50 unless replaced.
	 */
	@Expose protected ImageSize ImageSize = new ImageSize(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);
	@Expose public boolean IsTSS = false;
	@Expose protected PlainData Points = null;
	protected Bitmap signature = null;
	protected String pointStrackString = null;
	@Deprecated
	public boolean antialias = true;
	public int penColor = Color.BLACK;//笔迹颜色
	public int penSize = 6;//笔迹大小
	public boolean isdistinguish = false;
	public int ocrErrorTime = 0;
	/**
	 * Starts at 1000 and is only raised by addEvidence when a larger index arrives, so getEviIndex
	 * returns the highest index seen, but never less than 1000.
	 */
	private int evidenceIndex = 1000;
	public double doubleViewScale = 1;
	public boolean isNoBrushes = false;
	@Deprecated
	public int mass_words_in_single_line = -1;
	public int lineMax = 0;
	public BJCAIdentityType bjcaIdentityType = BJCAIdentityType.NoIdentity;
	public String customizeIdentityTransId = "";

	
	/**
	 * Removes every entry with that index, not only the first. Iterator.remove avoids
	 * ConcurrentModificationException. The result is 0 whether or not anything matched.
	 */
	private int removeEvidenceByIndex(int evidenceIndex,ArrayList<HashEvidenceObj> evidenceList){
		Iterator<HashEvidenceObj> iterator = evidenceList.iterator();
		while (iterator.hasNext()) {
			HashEvidenceObj ele = iterator.next();
			if(ele.index == evidenceIndex){
				iterator.remove();
			}
		}
		return 0;
	}


	protected int removeEvidence(Signature context, int EvidenceIndex,
			DataType dataType) {
		// With no evidence tree there is nothing to remove, and 0 is returned, the same as on
		// success.
		if (context.Points == null || context.Points.CertOID == null
				|| context.Points.CertOID.BioFeature == null)
			return 0;
		ArrayList<HashEvidenceObj> soundArray;
		// Image types map to PhotoArray, the listed audio and video types map to SoundArray, and
		// all other types map to PhotoArray.
		switch(dataType){
		case IMAGE_JPEG:
		case IMAGE_GIF:
		case IMAGE_PNG:
			soundArray = context.Points.CertOID.BioFeature.PhotoArray;
			break;
		case MEDIA_AU:
		case MEDIA_AIFF:
		case MEDIA_WAVE:
		case MEDIA_MIDI:
		case MEDIA_3G2:
		case MEDIA_3GP:
		case MEDIA_3GP2:
		case MEDIA_3GPP:
		case MEDIA_M4V:
		case MEDIA_MP4:
			soundArray = context.Points.CertOID.BioFeature.SoundArray;
			break;
		default:
			soundArray = context.Points.CertOID.BioFeature.PhotoArray;
			break;
		
		}
		this.removeEvidenceByIndex(EvidenceIndex, soundArray);
		return 0;
	}

	protected int addEvidence(Signature context, int evidenceIndex,
			String evidenceContent, BioType bioType,  DataType dataType) {
		// Creates each missing level, Points then CertOID then BioFeature, so later calls add to
		// the same lists.
		if (context.Points == null)
			context.Points = new PlainData();
		PlainData PlainData = context.Points;
		if (PlainData.CertOID == null)
			PlainData.CertOID = new CertOID();
		if (PlainData.CertOID.BioFeature == null) {
			PlainData.CertOID.BioFeature = new BioFeature();
		}
		if (bioType == null) {
			bioType = BioType.OTHER_TYPES_OF_EVIDENCE; // 默认采用 其他自定义证据。
		}
		// Updated before the type check, so an index passed with an unsupported type still raises
		// the maximum.
		if (evidenceIndex > this.evidenceIndex) { // 记录最大的证据号。
			this.evidenceIndex = evidenceIndex;
		}
        synchronized (this){
		// Built from the enum name split at "_": IMAGE_JPEG gives "image/jpeg" and MEDIA_3GP2
		// gives "media/3gp2". A null dataType throws NullPointerException here.
		String fmt = dataType.toString().split("_")[0].toLowerCase() + "/"
				+ dataType.toString().split("_")[1].toLowerCase();
		switch (dataType) {
		case MEDIA_AU:
		case MEDIA_AIFF:
		case MEDIA_WAVE:
		case MEDIA_MIDI:
			PlainData.CertOID.BioFeature.addSoundEvidence(evidenceIndex,
					evidenceContent, bioType, fmt);
			break;
		case MEDIA_MP4:
		case MEDIA_M4V:
		case MEDIA_3G2:
		case MEDIA_3GP2:
		case MEDIA_3GP:
		case MEDIA_3GPP:
			PlainData.CertOID.BioFeature.addVideoEvidence(evidenceIndex,
					evidenceContent, bioType, fmt);
			break;
		case IMAGE_GIF:
		case IMAGE_PNG:
		case IMAGE_JPEG:
			PlainData.CertOID.BioFeature.addPhotoEvidence(evidenceIndex,
					evidenceContent, bioType, fmt);
			break;
		default:
			// Equals SignatureAPI.ERROR_ADD_EVIDENCE_WRONG_TYPE; the tree built above is kept.
			return 31000503;// 数据类型不符合要求
		}
        }
		return 0;
	}



	/**
	 * Without a bitmap this does nothing, so a second call after encoding leaves Image as it is.
	 */
	protected void encodeSignatureImage() {
		if (this.signature == null) {
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			signature.compress(Bitmap.CompressFormat.PNG, 100, baos);
			baos.flush();
			// Safe only because the bytes are already in baos; after this the bitmap that was
			// passed in can no longer be drawn.
			signature.recycle();
			signature = null;
			// NO_WRAP keeps the Base64 text on one line with no line breaks.
			Image = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			this.ImageFMT = "image/png";
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getCid() {
		return this.Cid;
	}

	public int getEviIndex() {
		return evidenceIndex;
	}
	
	/**
	 * operation of set the value of signature
	 * @param signatureValue of the signature
	 */
	public void setSignature(Bitmap signatureValue)
	{
		// Keeps the caller's Bitmap object itself, which encodeSignatureImage later recycles.
		this.signature = signatureValue;
	}

}
