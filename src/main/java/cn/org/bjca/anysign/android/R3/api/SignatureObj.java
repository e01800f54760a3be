/*
 * Holds one signature request and its result: the cid and sign rule that identify it, the text to
 * sign or a contract title with a marked span, the captured bitmap, and many layout and pen
 * settings for the input UI. Fields carrying Gson's @Expose annotation form the serializable part,
 * while the raw Bitmap does not carry it. copyBitmapSigToB64 turns that bitmap into the exposed
 * Base64 Image string and releases the bitmap. The title-span constructor validates its offsets
 * with checkSpanRange and pads the title with spaces around the span. Parameters is a nested
 * holder of input dialog options.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.api.core.ImageSize;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealBioHash;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.PlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.TimeTag;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 电子签名基础类。
 * 
 */
public class SignatureObj implements Cloneable {
	@Expose
	protected java.security.KeyPair KeyPair;
	protected Bitmap signature = null;

	@Expose
	protected String Image = null;
	@Expose
	protected ImageSize ImageSize = new ImageSize(0, 0);
	/**
	 * The declared format matches the PNG compression used in copyBitmapSigToB64.
	 */
	@Expose
	protected String ImageFMT = "image/png";

	@Expose
	public TimeTag TimeTag;
	@Expose
	public cn.org.bjca.anysign.android.api.core.Signer Signer;

	@Expose
	public boolean IsTSS = false;
	@Expose
	public int Cid;
	/**
	 * Defaults copied into single_width and single_height below; the mass-word pair likewise seeds
	 * mass_word_width and mass_word_height.
	 */
	private static final int DEFAULT_SINGLE_WIDTH = 150;
	private static final int DEFAULT_SINGLE_HEIGHT = 120;
	@Expose
	public SignRule SignRule_2;

	protected static final int DEFAULT_MASS_WORD_WIDTH = 50;
	protected static final int DEFAULT_MASS_WORD_HEIGHT = 75;


	private static final int DEFAULT_SINGLE_DIALOG_WIDTH = 800;
	private static final int DEFAULT_SINGLE_DIALOG_HEIGHT = 600;

	/**
	 * Set true by both public constructors; the hidden constructor takes it from its
	 * electornicSign argument.
	 */
	public boolean nessesary = true;

	public String name;

	/**
	 * 用来为单个控件提供定制签名控件。
	 */
	public cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi customSignature;

	public int xoffset = 0;
	public int yoffset = 0;

	public boolean geoEnabled = false;

	@Deprecated
	public boolean antialias = true;

	public boolean enableSignatureRecording = false;

	@Expose
	protected PlainData Points = null;
	
	protected String pointStrackString;

	protected ArrayList<SealBioHash> evidenceHashList = null;
	
	public boolean useLocalKeyPair = false;

	public int penColor = Color.BLACK;
	public int penSize = 6;

	@Deprecated
	public int doodleAreaWidth = 300;
	public int doodleAreaHeight = 300;

	@Deprecated
	public int single_dialog_width = DEFAULT_SINGLE_DIALOG_WIDTH;
	@Deprecated
	public int single_dialog_height = DEFAULT_SINGLE_DIALOG_HEIGHT;

	public float single_width = DEFAULT_SINGLE_WIDTH;
	public float single_height = DEFAULT_SINGLE_HEIGHT;
	public int mass_word_width = DEFAULT_MASS_WORD_WIDTH;
	public int mass_word_height = DEFAULT_MASS_WORD_HEIGHT;

	public MassInputType mass_dlg_type = MassInputType.Scrollable;

	public int mass_words_in_single_line = 25;
	private boolean mIsGeneratingKey = false;

	/**
	 * Leaves Cid at 0 and SignRule_2 null.
	 */
	protected SignatureObj() {


	}

    /**
     * 此构造函数为隐藏函数
     */
	protected SignatureObj(int cid, SignRule signRule, Bitmap signature, String name,
			boolean electornicSign) {
		// Unlike the public constructors, this one accepts a null signRule without checking.
		this.Cid = cid;
		SignRule_2 = signRule;
		this.signature = signature;

		this.name = name;

		this.nessesary = electornicSign;
	}

	/**
	 * 创建单行电子签名对象
	 *
	 * @param cid       本签名对象的cid
	 * @param signRule  签名规则
	 * @param singleStr 要签名的字符串
     *
	 * @throws BadFormatException 签名格式错误
     *
	 */
	public SignatureObj(int cid, SignRule signRule, String singleStr)
			throws BadFormatException {
		// A null rule is rejected before any field is set. The text is stored as commitment, not
		// as title.
		if (null == signRule) {
			throw new BadFormatException(
					"parameter signRule could not be null.");
		}

		this.SignRule_2 = signRule;
		this.Cid = cid;

		this.commitment = singleStr;

		this.nessesary = true;// default
	}
	/**
	 * 创建合同签名对象
     *
	 * @param cid       本签名对象的cid
	 * @param signRule  签名规则
     * @param singleStr 合同标题。
     * @param titleSpanFromOffset 合同标题插入位置起始值。
     * @param titleSpanToOffset   合同标题插入位置结束值。
     *
	 * @throws BadFormatException
     *
	 */
	public SignatureObj(int cid, SignRule signRule, String singleStr,int titleSpanFromOffset,int titleSpanToOffset) throws BadFormatException {

		// Cid is set before the rule check, but a thrown exception discards the object anyway.
		this.Cid = cid;
		if (null == signRule) {
			throw new BadFormatException(
					"parameter signRule could not be null.");
		}

		this.SignRule_2 = signRule;
		this.title = singleStr;
		this.titleSpanFromOffset = titleSpanFromOffset;
		this.titleSpanToOffset = titleSpanToOffset;
		this.nessesary = true;// default
		// Only a valid span is padded. Example: with title "ABCDE", from 1 and to 3, a space goes
		// in at 1, giving "A BCDE", then another at to+2 = 5, giving "A BCD E". The offsets then
		// become 2 and 4, still covering "BCD". The +2 accounts for the first insert and for to
		// being inclusive. An invalid span leaves the title and offsets untouched.
		if(checkSpanRange()){
			StringBuffer sb = new StringBuffer(this.title);
			sb.insert(this.titleSpanFromOffset, " ");
			sb.insert(this.titleSpanToOffset + 2, " ");
			this.title = sb.toString();
			++this.titleSpanFromOffset;
			++this.titleSpanToOffset;
		}
	}

    /**
     * 原文标题检查
     *
     * @return 标题格式检查结果
     */
	protected boolean checkSpanRange(){
		// to is an inclusive index, so it must be below the length; from may equal to, which gives
		// a one-character span. Null or empty titles and a negative from also fail.
		if (title == null ||this.title.length()<=0||
				this.titleSpanFromOffset > this.titleSpanToOffset
				|| this.titleSpanToOffset >= this.title.length()||
				this.titleSpanFromOffset<0) {
			return false;
		}
		return true;
	}


    /**
     * 拷贝电子签名位图数据，转换为图片字节数组以及转换为B64字符串。
     */
	protected void copyBitmapSigToB64() {
		// Returns quietly when there is no bitmap, including on a second call after the bitmap has
		// been released.
		if (null == signature) {

			return;
		}
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is compressed into the stream before it is recycled; a recycled bitmap
			// cannot be used again, which is why the field is nulled right after.
			signature.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			signature.recycle();
			signature = null;
			// NO_WRAP keeps the Base64 text on a single line, with no line breaks.
			Image = Base64.encodeToString(stream.toByteArray(),
					Base64.NO_WRAP);
			stream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}


    /**
     * 获取签名规则
     *
     * @return 返回签名规则
     */
	public cn.org.bjca.anysign.android.R3.api.SignRule getSignRule() {

		return SignRule_2;
	}

    /**
     * 电子签名对象的输入参数类
     */
	public static class Parameters {
		/**
		 * Defaults: pictures are not saved to file, and face detection is on. The deprecated
		 * timing and preview fields have no accessors in this class.
		 */
		protected boolean savePicData = false;
		protected boolean openFaceDetection = true;

		@Deprecated
		protected boolean takePicOnShowDlg = false;
		@Deprecated
		protected boolean takePicOnComfirmSig = true;
		@Deprecated
		protected boolean takePicDuringSig = false;

		@Deprecated
		protected boolean showPreviewUI = true;

		@Deprecated
		protected int takePicDuringSigStartTime = 2;
		@Deprecated
		protected int takePicDuringSigSpan = 2;
		@Deprecated
		protected int takePicDuringSigMaxNum = 1;

		public boolean getOpenFaceDetection() {
			return openFaceDetection;
		}
		public boolean getSavePicData() {
			return savePicData;
		}

		/**
		 * 设置人脸识别备份功能功能
         *
         * @param option 人脸识别备份功能开启选项
		 */
		public void setOpenFaceDetection(boolean option) {
	    	this.openFaceDetection = option;

		}
		// 设置图片是否保存为文件
		public void setSavePicture(boolean option) {
	    	this.savePicData = option;
		}
	}

	/**
	 * Declared after Parameters but used by the constructors: title and its offsets for contract
	 * signatures, commitment for single-line text.
	 */
	public String title;
	public String commitment;
	public int titleSpanFromOffset;
	public int titleSpanToOffset;
}
