/*
 * Wraps the core signature API and its plugin API behind an R3-level facade. Callers describe
 * signature boxes, comments, data, evidence and templates in R3 types, and the methods translate
 * them into core types. Rule types given as strings are mapped onto core rule types, and context
 * IDs of 200..399 are shifted down through coreIndex before they are handed on. State lives in the
 * core API, in AnySignMemcache (which setData and getAttachments read directly) and in the
 * AnysignMemcacheR3 singleton, which each constructor clears and setTemplates and
 * addBatchSignatureObj fill for batch signing. A constructor must run first; reset() clears
 * isInitialized, after which the guarded methods throw or return null or false. getUploadDataGram
 * builds a batch request once setTemplates has run and a single request otherwise.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.R3.api.Interface.RecordStatusListener;
import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.R3.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R3.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R3.api.exceptions.SignatureNotGeneratedException;
import cn.org.bjca.anysign.android.R3.api.exceptions.WrongContextIdException;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ActivityList;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.AnySignMemcache;
import cn.org.bjca.anysign.android.api.core.CachetObj;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule.KWRule;
import cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType;
import cn.org.bjca.anysign.android.api.core.SignRule.XYZRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.Signer.SignerCardType;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;
import cn.org.bjca.anysign.plugins.FdRecorderStatusListener;

import java.util.ArrayList;

/**
 * Each instance owns its own SignatureAPI and SignPluginAPI, but shares the static
 * miniCoreListener and the AnysignMemcacheR3 singleton with every other instance.
 */
public class SignatureR3Core {

	/**
	 * Kept for takePictureEvidence, which requires it to be an Activity; setContext changes only
	 * the core API's context, not this field.
	 */
	private Context mContext;

	/**
	 * Set true by both constructors and false by reset(); no other shown code sets it, so after
	 * reset() the guarded methods stay unusable on this instance.
	 */
	private boolean isInitialized;
	private cn.org.bjca.anysign.android.api.core.SignatureAPI api;
	private SignPluginAPI pluginCore;
	/**
	 * Process-wide singleton; each constructor clears it, so constructing a second instance
	 * discards batch rules and templates stored through the first.
	 */
	private AnysignMemcacheR3 memcacheR3;

	private String mAppName;
	/**
	 * Switched to true by setTemplates and never set back in this class, not even by reset();
	 * while true, getUploadDataGram builds a batch request.
	 */
	private boolean isBatchSignature = false;

	/**
	 * Set by addMediaObj; startMediaRecording reads its max_duration.
	 */
	private MediaObj mediaObj;
	/**
	 * Set by addPhotoObj; takePicture returns false while it is null.
	 */
	private PhotoObj photoObj;
	/**
	 * recordListener and listener_tmp decide where the signature-result wrapper forwards an
	 * evidence photo; listener_tmp wins when both are set.
	 */
	private RecordStatusListener recordListener;
	private OnRecordStatusListener listener_tmp;
	private cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener mListenerInternal;
	/**
	 * Static, so the latest setOnSignatureResultListener call on any instance overwrites it.
	 */
	private static OnSignatureResultListener miniCoreListener;

	/**
	 * Default channel passed to the core API and, in batch mode, to memcacheR3; the three-argument
	 * constructor replaces it.
	 */
	private String mChannel = "999999";

	/**
	 * Builds fresh core and plugin API objects bound to context, applies the default channel and
	 * clears the shared R3 cache. appName is stored without validation and is used only later, by
	 * setTemplates.
	 */
	public SignatureR3Core(Context context, String appName) {
		if (context == null) {
			throw new IllegalArgumentException(
					"Argument context must not be null.");
		}
		this.mContext = context;
		this.mAppName = appName;
		api = new SignatureAPI(context);
		pluginCore = new SignPluginAPI(context);
		api.setChannel(mChannel);
		memcacheR3 = AnysignMemcacheR3.getInstance();
		memcacheR3.clearAll();
		isInitialized = true;
	}

	/**
	 * @param context
	 * @param appName
	 * @param channel
	 * 
	 *            安卓手机渠道
	 */
	public SignatureR3Core(Context context, String appName, String channel) {
		// Same setup as the two-argument constructor, but the channel must also be non-empty; both
		// checks run before any API object is created or the shared cache is cleared.
		if (context == null) {
			throw new IllegalArgumentException(
					"Argument context must not be null.");
		}
		if (channel == null || channel.length() == 0) {
			throw new IllegalArgumentException(
					"Argument channel must not be null or empty.");
		}

		this.mContext = context;
		this.mAppName = appName;
		this.mChannel = channel;
		api = new SignatureAPI(context);
		pluginCore = new SignPluginAPI(context);
		api.setChannel(channel);
		memcacheR3 = AnysignMemcacheR3.getInstance();
		memcacheR3.clearAll();
		isInitialized = true;
	}

	/**
	 * 添加批量签字对象
	 * 
	 * @return
	 */
	public int addBatchSignatureObj(BatchSignatureObj obj)
			throws BadFormatException, WrongContextIdException {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		// Translates every R3 rule into a core SignRule by its RuleType string: "0" is keyword,
		// "1" is XYZ with its unit, and "2" is the server configuration. Any other string throws.
		// Only sr_list.get(0) reaches the core object below, while the full list goes to
		// memcacheR3.
		ArrayList<cn.org.bjca.anysign.android.api.core.SignRule> sr_list = new ArrayList<cn.org.bjca.anysign.android.api.core.SignRule>();
		for (int i = 0; i < obj.getmSignRules().size(); i++) {
			cn.org.bjca.anysign.android.api.core.SignRule rule = null;
			if (obj.getmSignRules().get(i).RuleType.equals("0")) {
				rule = cn.org.bjca.anysign.android.api.core.SignRule
						.getInstance(SignRuleType.TYPE_KEY_WORD);
				String KW = obj.getmSignRules().get(i).getKWRule().KW;
				int XOffset = obj.getmSignRules().get(i).getKWRule().XOffset;
				int YOffset = obj.getmSignRules().get(i).getKWRule().YOffset;
				int Pageno = obj.getmSignRules().get(i).getKWRule().Pageno;
				int KWIndex = obj.getmSignRules().get(i).getKWRule().KWIndex;
				rule.setKWRule(new KWRule(KW, XOffset, YOffset, Pageno, KWIndex));
			} else if (obj.getmSignRules().get(i).RuleType.equals("1")) {
				rule = cn.org.bjca.anysign.android.api.core.SignRule
						.getInstance(SignRuleType.TYPE_XYZ);
				float Left = obj.getmSignRules().get(i).getXYZRule().Left;
				float Top = obj.getmSignRules().get(i).getXYZRule().Top;
				float Right = obj.getmSignRules().get(i).getXYZRule().Right;
				float Bottom = obj.getmSignRules().get(i).getXYZRule().Bottom;
				int Pageno = obj.getmSignRules().get(i).getXYZRule().Pageno;
				rule.setXYZRule(new XYZRule(Left, Top, Right, Bottom, Pageno,
						obj.getmSignRules().get(i).getXYZRule().Unit));
			} else if (obj.getmSignRules().get(i).RuleType.equals("2")) {
				/* 直接读取服务器端下发的签章串 */
				rule = cn.org.bjca.anysign.android.api.core.SignRule
						.getInstance(SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
				rule.setServerConfigRule(obj.getmSignRules().get(i)
						.getServerConfigRule());
			}
			if (rule == null) {
				throw new RuntimeException("SignRule is null.");
			}
			sr_list.add(rule);
		}

		// The full translated list and the R3 Cid are kept in the shared cache, which is the
		// object getUploadDataGram later passes to api.getBatchSignRequest.
		memcacheR3.setmSignRules(sr_list);
		memcacheR3.setCid(obj.Cid);
		// An empty rule list passes through the loop unchanged and ends here in a
		// RuntimeException.
		if (obj == null || obj.getmSignRules() == null
				|| obj.getmSignRules().size() == 0) {
			throw new RuntimeException("BatchSignatureObj is null.");
		} else if (ContextID.isSingleInput(obj.Cid)) {
			// A missing Signer is replaced on the caller's own object with a fixed default
			// identity-card signer, so the caller sees the change after the call.
			if (obj.Signer == null) {
				obj.Signer = new Signer("李明", "111111111111111111",
						SignerCardType.TYPE_IDENTITY_CARD);
			}
			cn.org.bjca.anysign.android.api.core.SignatureObj obj_api = new cn.org.bjca.anysign.android.api.core.SignatureObj(
					coreIndex(obj.Cid), sr_list.get(0), obj.Signer);
			obj_api.single_width = obj.single_width;
			obj_api.single_height = obj.single_height;
			obj_api.penColor = obj.penColor;
			obj_api.IsTSS = obj.IsTSS;
			obj_api.titleSpanToOffset = obj.titleSpanToOffset;
			obj_api.titleSpanFromOffset = obj.titleSpanFromOffset;
			obj_api.nessesary = obj.nessesary;
			obj_api.penSize = obj.penSize;
			obj_api.title = obj.title;

			return api.addSignatureObj(obj_api);
		} else if (ContextID.isMassInput(obj.Cid)) {

			// Mass input needs commitment text, because its length sizes the input area below; a
			// null or empty commitment throws BadFormatException before anything reaches the core
			// API.
			if (obj.commitment == null || obj.commitment.length() == 0) {
				throw new BadFormatException(
						"could not add multi-sign object, please set commitment first.");
			}
			if (obj.Signer == null) {
				obj.Signer = new Signer("李明", "111111111111111111",
						SignerCardType.TYPE_IDENTITY_CARD);
			}

			CommentObj cobj = new CommentObj(coreIndex(obj.Cid), sr_list.get(0),
					obj.Signer);
			cobj.commitment = obj.commitment;

			// MassInputType maps one-to-one onto CommentInputType; any other value leaves
			// cobj.mass_dlg_type at whatever CommentObj starts with.
			if (obj.mass_dlg_type == MassInputType.Scrollable) {
				cobj.mass_dlg_type = CommentInputType.Scrollable;
			} else if (obj.mass_dlg_type == MassInputType.Normal) {
				cobj.mass_dlg_type = CommentInputType.Normal;
			} else if (obj.mass_dlg_type == MassInputType.WhiteBoard) {
				cobj.mass_dlg_type = CommentInputType.WhiteBoard;
			}

			// The line count is the ceiling of commitment length over words per line. With 25
			// characters at 10 per line, 25 % 10 = 5, so 25 / 10 + 1 = 3 lines; single_height then
			// becomes three word heights and single_width ten word widths. A words-per-line of 0
			// throws ArithmeticException at the modulus.
			int single_height_unit_lines;
			if (obj.commitment.length() % obj.mass_words_in_single_line == 0) {
				single_height_unit_lines = obj.commitment.length()
						/ obj.mass_words_in_single_line;
			} else {
				single_height_unit_lines = obj.commitment.length()
						/ obj.mass_words_in_single_line + 1;
			}

			cobj.single_height = obj.mass_word_height
					* single_height_unit_lines;
			cobj.single_width = obj.mass_word_width
					* obj.mass_words_in_single_line;
			cobj.lineMax = obj.mass_words_in_single_line;
			cobj.penColor = obj.penColor;
			cobj.penSize = obj.penSize;
			return api.addCommentObj(cobj);
		} else {
			// A Cid that is neither single nor mass input throws WrongContextIdException with the
			// offending value in the message.
			String info = String
					.format("obj.context_id=%d is illigal, expect value ∈ [20,39] or [200,399]",
							obj.Cid);
			throw new WrongContextIdException(info);
		}
	}

	public void addChachetObj(CachetObj chachetObj) {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		api.addChachetObj(chachetObj);
	}

	/**
	 * 
	 * @param obj
	 *            附加数据对象
	 * @return
	 */
	public int addDataObj(cn.org.bjca.anysign.android.api.core.DataObj obj) {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		return api.addDataObj(obj);
	}

	/**
	 * 添加多媒体配置
	 * 
	 * @param obj
	 */
	public void addMediaObj(MediaObj obj) {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		this.mediaObj = obj;
	}

	/**
	 * 添加摄像头配置
	 * 
	 * @param obj
	 */
	public void addPhotoObj(PhotoObj obj) {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		this.photoObj = obj;
	}

	/**
	 * 添加签字框
	 * 
	 * @param cid
	 *            context_id
	 * @param signRule
	 *            签字规则
	 * @param commitment
	 *            承诺书内容
	 * @return 错误码
	 */
	public int addSignatureObj(int cid, SignRule signRule, String commitment) {
		// Only mass-input Cids are accepted; any other Cid returns the code 31000406 without
		// touching the core API. The signer is always the fixed default, and the rule is copied by
		// its SignRuleType enum rather than by a RuleType string.
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		} else if (ContextID.isMassInput(cid)) {
			Signer signer = new Signer("李明", "111111111111111111",
					SignerCardType.TYPE_IDENTITY_CARD);
			cn.org.bjca.anysign.android.api.core.SignRule rule = null;
			// If signRule has none of the three types, rule stays null and is passed into the
			// CommentObj as is.
			if (signRule.getmSignRuleType() == SignRule.SignRuleType.TYPE_KEY_WORD) {
				rule = cn.org.bjca.anysign.android.api.core.SignRule
						.getInstance(cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType.TYPE_KEY_WORD);
				cn.org.bjca.anysign.android.api.core.SignRule.KWRule rr = new cn.org.bjca.anysign.android.api.core.SignRule.KWRule(
						signRule.getKWRule().KW, signRule.getKWRule().XOffset,
						signRule.getKWRule().YOffset,
						signRule.getKWRule().Pageno,
						signRule.getKWRule().KWIndex);
				rule.setKWRule(rr);
			} else if (signRule.getmSignRuleType() == SignRule.SignRuleType.TYPE_XYZ) {
				rule = cn.org.bjca.anysign.android.api.core.SignRule
						.getInstance(cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType.TYPE_XYZ);
				XYZRule rr = new XYZRule(signRule.getXYZRule().Left,
						signRule.getXYZRule().Top, signRule.getXYZRule().Right,
						signRule.getXYZRule().Bottom,
						signRule.getXYZRule().Pageno, signRule.getXYZRule().Unit);
				rule.setXYZRule(rr);
			} else if (signRule.getmSignRuleType() == SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG) {
				rule = cn.org.bjca.anysign.android.api.core.SignRule.getInstance(cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
				rule.setServerConfigRule(signRule.getServerConfigRule());
			}
			// The CommentObj gets only the commitment and the Cid reduced by coreIndex; no size,
			// pen or dialog type is derived here, unlike in addBatchSignatureObj.
			CommentObj obj = new CommentObj(coreIndex(cid), rule, signer);
			obj.commitment = commitment;
			return api.addCommentObj(obj);
		} else {
			return 31000406;
		}
	}

	/**
	 * 添加签字框
	 * 
	 * @param cid
	 *            context_id
	 * @param signRule
	 *            签字规则
	 * @param title
	 *            标题内容
	 * @param fromOffset
	 *            标题部分起始位置
	 * @param toOffset
	 *            标题部分结束位置
	 * @return 错误码
	 */
	public int addSignatureObj(int cid, SignRule signRule, String title,
			int fromOffset, int toOffset) {
		// No Cid range check is done here. Any Cid, after coreIndex, becomes a single-signature
		// SignatureObj with the fixed default signer, a title and its span offsets fromOffset and
		// toOffset.
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		Signer signer = new Signer("李明", "111111111111111111",
				SignerCardType.TYPE_IDENTITY_CARD);
		cn.org.bjca.anysign.android.api.core.SignRule rule = null;
		// The rule is translated by enum type, as in the commitment overload, and stays null for
		// any other type.
		if (signRule.getmSignRuleType() == SignRule.SignRuleType.TYPE_KEY_WORD) {
			rule = cn.org.bjca.anysign.android.api.core.SignRule
					.getInstance(cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType.TYPE_KEY_WORD);
			cn.org.bjca.anysign.android.api.core.SignRule.KWRule rr = new cn.org.bjca.anysign.android.api.core.SignRule.KWRule(
					signRule.getKWRule().KW, signRule.getKWRule().XOffset,
					signRule.getKWRule().YOffset, signRule.getKWRule().Pageno,
					signRule.getKWRule().KWIndex);
			rule.setKWRule(rr);
		} else if (signRule.getmSignRuleType() == SignRule.SignRuleType.TYPE_XYZ) {
			rule = cn.org.bjca.anysign.android.api.core.SignRule
					.getInstance(cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType.TYPE_XYZ);
			XYZRule rr = new cn.org.bjca.anysign.android.api.core.SignRule.XYZRule(
					signRule.getXYZRule().Left, signRule.getXYZRule().Top,
					signRule.getXYZRule().Right, signRule.getXYZRule().Bottom,
					signRule.getXYZRule().Pageno, signRule.getXYZRule().Unit);
			rule.setXYZRule(rr);
		} else if (signRule.getmSignRuleType() == SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG) {
			rule = cn.org.bjca.anysign.android.api.core.SignRule
					.getInstance(cn.org.bjca.anysign.android.api.core.SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			rule.setServerConfigRule(signRule.getServerConfigRule());
		}

		cn.org.bjca.anysign.android.api.core.SignatureObj obj = new cn.org.bjca.anysign.android.api.core.SignatureObj(
				coreIndex(cid), rule, signer);
		obj.title = title;
		obj.titleSpanFromOffset = fromOffset;
		obj.titleSpanToOffset = toOffset;
		return api.addSignatureObj(obj);
	}

	/**
	 * 添加签字对象
	 * 
	 * @param signatureObj
	 *            签字对象
	 * @return
	 */
	public int addSignatureObj(SignatureObj signatureObj) {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		cn.org.bjca.anysign.android.api.core.SignRule rule = null;
		// RuleType strings map the same way as in the batch path: "0" is keyword, "1" is XYZ in
		// the rule's unit, and "2" is the server configuration. An unmatched type throws.
		if (signatureObj.getSignRule().RuleType.equals("0")) {
			rule = cn.org.bjca.anysign.android.api.core.SignRule
					.getInstance(SignRuleType.TYPE_KEY_WORD);
			String KW = signatureObj.getSignRule().getKWRule().KW;
			int XOffset = signatureObj.getSignRule().getKWRule().XOffset;
			int YOffset = signatureObj.getSignRule().getKWRule().YOffset;
			int Pageno = signatureObj.getSignRule().getKWRule().Pageno;
			int KWIndex = signatureObj.getSignRule().getKWRule().KWIndex;
			rule.setKWRule(new KWRule(KW, XOffset, YOffset, Pageno, KWIndex));
		} else if (signatureObj.getSignRule().RuleType.equals("1")) {
			rule = cn.org.bjca.anysign.android.api.core.SignRule
					.getInstance(SignRuleType.TYPE_XYZ);
			float Left = signatureObj.getSignRule().getXYZRule().Left;
			float Top = signatureObj.getSignRule().getXYZRule().Top;
			float Right = signatureObj.getSignRule().getXYZRule().Right;
			float Bottom = signatureObj.getSignRule().getXYZRule().Bottom;
			int Pageno = signatureObj.getSignRule().getXYZRule().Pageno;
			rule.setXYZRule(new XYZRule(Left, Top, Right, Bottom, Pageno,
					signatureObj.getSignRule().getXYZRule().Unit));
		} else if (signatureObj.getSignRule().RuleType.equals("2")) {
			/* 直接读取服务器端下发的签章串 */
			rule = cn.org.bjca.anysign.android.api.core.SignRule
					.getInstance(SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			rule.setServerConfigRule(signatureObj.getSignRule()
					.getServerConfigRule());
		}
		if (rule == null) {
			throw new RuntimeException("SignRule is null.");
		}

		// For single input, a Cid in 200..299 is shifted down by 200 on the caller's object, the
		// same result coreIndex gives; e.g. 205 becomes 5. A default signer is also written back
		// to the caller's object when none is set.
		if (ContextID.isSingleInput(signatureObj.Cid)) {
			if (signatureObj.Signer == null) {
				signatureObj.Signer = new Signer("李明", "111111111111111111",
						SignerCardType.TYPE_IDENTITY_CARD);
			}
			if (signatureObj.Cid >= 200 && signatureObj.Cid <= 299)
				signatureObj.Cid -= 200;
			cn.org.bjca.anysign.android.api.core.SignatureObj signatureObjRI = new cn.org.bjca.anysign.android.api.core.SignatureObj(
					signatureObj.Cid, rule, signatureObj.Signer);
			signatureObjRI.title = signatureObj.title;
			signatureObjRI.titleSpanFromOffset = signatureObj.titleSpanFromOffset;
			signatureObjRI.titleSpanToOffset = signatureObj.titleSpanToOffset;
			signatureObjRI.IsTSS = signatureObj.IsTSS;
			signatureObjRI.penColor = signatureObj.penColor;
			signatureObjRI.single_height = signatureObj.single_height;
			signatureObjRI.single_width = signatureObj.single_width;
			signatureObjRI.nessesary = signatureObj.nessesary;
			signatureObjRI.penSize = signatureObj.penSize;
			return api.addSignatureObj(signatureObjRI);
		} else if (ContextID.isMassInput(signatureObj.Cid)) {
			if (signatureObj.Signer == null) {
				signatureObj.Signer = new Signer("李明", "111111111111111111",
						SignerCardType.TYPE_IDENTITY_CARD);
			}
			// A mass-input Cid in 300..399 is shifted down by 300, to 0..99, and this also
			// changes the caller's object in place.
			if (signatureObj.Cid >= 300 && signatureObj.Cid <= 399)
				signatureObj.Cid -= 300;
			CommentObj obj = new CommentObj(signatureObj.Cid, rule,
					signatureObj.Signer);
			obj.commitment = signatureObj.commitment;

			if (signatureObj.mass_dlg_type == MassInputType.Scrollable) {
				obj.mass_dlg_type = CommentInputType.Scrollable;
			} else if (signatureObj.mass_dlg_type == MassInputType.Normal) {
				obj.mass_dlg_type = CommentInputType.Normal;
			} else if (signatureObj.mass_dlg_type == MassInputType.WhiteBoard) {
				obj.mass_dlg_type = CommentInputType.WhiteBoard;
			}

			int single_height_unit_lines;
			// Same ceiling as in addBatchSignatureObj: 12 characters at 5 per line gives 12 % 5 =
			// 2, so 12 / 5 + 1 = 3 lines. A null commitment throws NullPointerException at
			// length().
			if (signatureObj.commitment.length()
					% signatureObj.mass_words_in_single_line == 0) {
				single_height_unit_lines = signatureObj.commitment.length()
						/ signatureObj.mass_words_in_single_line;
			} else {
				single_height_unit_lines = signatureObj.commitment.length()
						/ signatureObj.mass_words_in_single_line + 1;
			}

			obj.single_height = signatureObj.mass_word_height
					* single_height_unit_lines;
			obj.single_width = signatureObj.mass_word_width
					* signatureObj.mass_words_in_single_line;
			obj.lineMax = signatureObj.mass_words_in_single_line;
			obj.penColor = signatureObj.penColor;
			obj.penSize = signatureObj.penSize;
			return api.addCommentObj(obj);
		} else {
			// Here a Cid outside both ranges returns 31000406 instead of throwing, unlike the
			// batch path.
			return 31000406;
		}
	}

	/**
	 * 空实现，不做任何处理
	 */
	public void commit() {
	}

	/**
	 * The session methods report success as true exactly when the core API returns 0, and they do
	 * not check isInitialized.
	 */
	public boolean deleteBusinessSession(String businessSessionID) {
		return api.deleteCacheDataWithSessionId(businessSessionID) == 0;
	}

	public boolean deleteBusinessSessionWithSub(String businessSessionID) {
		return api.deleteCacheDataWithSubSessionId(businessSessionID) == 0;
	}

	public void deleteData(int cid) {
		api.deleteData(cid);
	}

	/**
	 * Resets the core API but leaves isInitialized true, unlike reset(), so the initialization
	 * guards still pass afterwards.
	 */
	public void finalizeAPI() {
		api.resetAPI();
	}

	public String getAPIVersion() {
		return api.getAPIVersion();
	}

	/**
	 * 获取附加数据
	 * 
	 * @return
	 */
	public SparseArray<String> getAttachments() {
		// Returns null when the instance is not initialized or when reading the cache throws.
		// Otherwise it returns a SparseArray keyed by raw Cid, holding the stored data of each
		// DataObj whose Cid counts as an attachment; it is empty if there are none.
		if (!isInitialized)
			return null;

		try {

			SparseArray<String> attach_list = new SparseArray<String>();
			AnySignMemcache api_memcache = AnySignMemcache.getInstance();
			for (cn.org.bjca.anysign.android.api.core.DataObj obj : api_memcache
					.getDatas()) {
				if (cn.org.bjca.anysign.android.api.core.domain.ContextID
						.isAttachment(obj.getCid())) {
					attach_list.put(obj.getCid(), obj.getData());
				}
			}
			return attach_list;
		} catch (Exception ee) {
			ee.printStackTrace();
			return null;
		}
	}

	public Bitmap getSignatureBitmap(int cid) {
		if (!isInitialized)
			return null;
		// Both lookups use the Cid reduced by coreIndex, e.g. 320 asks for comment 20; any Cid in
		// neither range yields null.
		if (ContextID.isSingleInput(cid)) {
			return api.getSignatureBitmap(coreIndex(cid));
		} else if (ContextID.isMassInput(cid)) {
			return api.getCommentBitmap(coreIndex(cid));
		} else
			return null;
	}

	/**
	 * 获取上传的报文
	 * 
	 * @return 报文对象
	 * @throws SignatureNotGeneratedException
	 *             当SignatureAPI未初始化或未配置正确时
	 */
	public Object getUploadDataGram() throws SignatureNotGeneratedException {
		if (!isInitialized) {
			throw new SignatureNotGeneratedException(
					"SignatureAPI is not initialized or is not configurated correctly");
		}

		// Batch mode, switched on by setTemplates, hands the shared R3 cache to the core API;
		// otherwise the core API builds the request from its own state.
		if (isBatchSignature) {
			return api.getBatchSignRequest(memcacheR3);
		}
		return api.genSignRequest();
	}

	public boolean hasBufferedRecord(String businessSessionID) {
		return api.hasBufferedRecord(businessSessionID);
	}

	public boolean isReadyToUpload() {
		if (!isInitialized) {
			return false;
		}
		// Ready only when the core check returns 0; any other status, or an uninitialized
		// instance, gives false.
		return api.isReadyToGen() == 0;
	}

	/**
	 * api.core adds its own offset (200 signature, 300 comment) to the index it is given, so a cid
	 * of 200..399 reaches it without that offset, as addSignatureObj hands it on.
	 */
	private static int coreIndex(int cid) {
		// For example, 350 gives 50 and 215 gives 15, while 25 and 400 pass through unchanged.
		return cid >= 300 && cid <= 399 ? cid - 300 : cid >= 200 && cid <= 299 ? cid - 200 : cid;
	}

	/**
	 * Marks the instance uninitialized before resetting the core API; only the constructors set
	 * the flag again, so a new instance is needed to continue. isBatchSignature and the listeners
	 * are left as they are.
	 */
	public void reset() {
		isInitialized = false;
		api.resetAPI();
	}

	/**
	 * Like the other session calls, true means the core API returned 0 for this session ID and
	 * data.
	 */
	public boolean restoreBusiness(String businessSessionID, String businessData) {
		return api.readCacheDataWithSessionId(businessSessionID, businessData) == 0;
	}

	public boolean setBusinessSessionID(String businessSessionID,
			String businessData) {
		return api.saveCacheDataWithSessionId(businessSessionID, businessData) == 0;
	}

	/**
	 * Updates only the core API's context; mContext and the plugin API keep the context given at
	 * construction, so takePictureEvidence still checks the original one.
	 */
	public void setContext(Context context) {
		api.setContext(context);
	}

	/**
	 * <ul>
	 * <li>data传入Bitmap时，cid必须是已添加过的批注（多字）签字框，</li>
	 * <li>data传入String或byte[]时，修改已添加的数据对象，</li>
	 * <li>模板类和私有证据类的cid不可修改</li>
	 * </ul>
	 * 
	 * @param cid
	 * @param data
	 *            Bitmap、String或者是byte[]类型，
	 * @throws WrongContextIdException
	 */
	public void setData(int cid, Object data) throws WrongContextIdException {
		// 设置图像数据
		if (data instanceof Bitmap && ContextID.isMassInput(cid)) {
			// A Bitmap is accepted only for a mass-input Cid; a Bitmap with any other Cid falls
			// past the String and byte[] branches and throws "not supported". Comment objects are
			// matched by their stored Cid against the raw cid, and the first match receives the
			// bitmap.
			boolean isContextIdExist = false;
			for (CommentObj obj : AnySignMemcache.getInstance()
					.getCommentObjs()) {
				if (obj.getCid() == cid) {
					isContextIdExist = true;
					if (data instanceof Bitmap) {
						obj.setSignature((Bitmap) data);
					}
					break;
				}
			}

			if (!isContextIdExist) {
				String info = "context_id not found in config:" + cid;
				throw new WrongContextIdException(info);
			}

		}
		// 设置文本信息
		else if (data instanceof String) {

			// Text is encoded as UTF-8 and stored as Base64 without line breaks; an encoding
			// failure is only printed and leaves the old data in place. A Cid that is found but is
			// a template or private-evidence ID throws WrongContextIdException, and so does a Cid
			// missing from the data list.
			boolean isContextIdExist = false;
			for (cn.org.bjca.anysign.android.api.core.DataObj obj : AnySignMemcache
					.getInstance().getDatas()) {
				if (obj.getCid() == cid) {

					isContextIdExist = true;

					if (ContextID.isTemplateTypeID(cid)
							|| ContextID.isPriEvidence(cid)) {
						String info = String.format(
								"context_id: %d could not be modified.", cid);
						throw new WrongContextIdException(info);
					}

					try {
						obj.setData(Base64.encodeToString(
								((String) data).getBytes("utf-8"),
								Base64.NO_WRAP));
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					break;
				}
			}

			if (!isContextIdExist) {
				String info = "context_id not found in config:" + cid;
				throw new WrongContextIdException(info);
			}

		}
		// 设置二进制数据
		else if (data instanceof byte[]) {

			// Binary data follows the same lookup and protection rules as text and is
			// Base64-encoded directly, without line breaks.
			boolean isContextIdExist = false;
			for (cn.org.bjca.anysign.android.api.core.DataObj obj : AnySignMemcache
					.getInstance().getDatas()) {
				if (obj.getCid() == cid) {

					isContextIdExist = true;

					if (ContextID.isTemplateTypeID(cid)
							|| ContextID.isPriEvidence(cid)) {
						String info = String.format(
								"context_id: %d could not be modified.", cid);
						throw new WrongContextIdException(info);
					}

					obj.setData(Base64.encodeToString((byte[]) data,
							Base64.NO_WRAP));

					break;
				}
			}

			if (!isContextIdExist) {
				String info = "context_id not found in config:" + cid;
				throw new WrongContextIdException(info);
			}
		} else {
			// null and every other type reach this branch and throw WrongContextIdException naming
			// the class.
			String info = "data class:" + (data == null ? "null" : data
					.getClass().toString()) + ", not supported.";
			throw new WrongContextIdException(info);
		}
	}

	// ///////////////////////////////Core API////////////////////////////////////
	private int animation_id = 0;

	public void setDialogAnimation(int animation_id) {
		this.animation_id = animation_id;
	}

	/**
	 * 添加身份证据信息
	 * 
	 * @param cid
	 *            context_id
	 * @param biotype
	 *            身份证据类型
	 * @param data
	 *            二进制数据
	 * @param result_sign
	 *            证据对应的context_id
	 * @return
	 */
	public int setEvidence(int cid, int result_sign, BioType biotype,
			byte[] data, boolean isImage, int x) {

		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}

		// If biotype is a constant not listed below, both values stay null and are passed on as
		// null.
		cn.org.bjca.anysign.android.api.core.domain.BioType api_biotype = null;
		cn.org.bjca.anysign.android.api.core.domain.DataType api_datatype = null;
		// Image evidence types map to IMAGE_PNG and video types to MEDIA_MP4. The two sound types
		// are sent as MEDIA_WAVE with their own biotype.
		switch (biotype) {
		case FACE_PHOTO_OF_SIGNER:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.FACE_PHOTO_OF_SIGNER;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case SIGNER_OTHER_CERTIFICATES:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.SIGNER_OTHER_CERTIFICATES;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case SIGNATURE_ACTION_PHOTO:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.SIGNATURE_ACTION_PHOTO;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case SIGNATURE_SITE_ENVIRONMENT_PHOTO:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.SIGNATURE_SITE_ENVIRONMENT_PHOTO;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case OTHER_PHOTO:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.OTHER_PHOTO;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case OTHER_TYPES_OF_EVIDENCE:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.OTHER_TYPES_OF_EVIDENCE;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case PHOTO_SIGNER_IDENTITY_CARD_FRONT:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.PHOTO_SIGNER_IDENTITY_CARD_FRONT;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case PHOTO_SIGNER_IDENTITY_CARD_BACK:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.PHOTO_SIGNER_IDENTITY_CARD_BACK;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case CURRENT_SIGNER_POSITION:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.CURRENT_SIGNER_POSITION;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.IMAGE_PNG;
			break;
		case VIDEO_SIGNER_ACTIVE:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.VIDEO_SIGNER_ACTIVE;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.MEDIA_MP4;
			break;
		case VIDEO_SIGNER_ACTIVE_OTHER:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.VIDEO_SIGNER_ACTIVE_OTHER;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.MEDIA_MP4;
			break;
		case SOUND_SIGNER_RETELL:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.SOUND_SIGNER_RETELL;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.MEDIA_WAVE;
			break;
		case SOUND_SIGNER_OTHER:
			api_biotype = cn.org.bjca.anysign.android.api.core.domain.BioType.SOUND_SIGNER_OTHER;
			api_datatype = cn.org.bjca.anysign.android.api.core.domain.DataType.MEDIA_WAVE;
			break;
		}

		// With isImage set, only result_sign, the data and the data type go to addPicAttach, so
		// cid and the core biotype are not sent. Otherwise addEvidence receives the Cid reduced by
		// coreIndex, e.g. 305 becomes 5.
		if (isImage) {
			return api.addPicAttach(result_sign, data, api_datatype);
		} else {
			return api.addEvidence(coreIndex(cid), result_sign, data, api_biotype,
					api_datatype);
		}
	}

	/**
	 * 设置签字框状态监听器
	 * 
	 * @param listener
	 */
	public void setOnSignatureResultListener(
			final cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener listener) {
		// 内层，实际监听位置
		miniCoreListener = new OnSignatureResultListener() {

			// Cancel and dismiss events drop the SignatureType and forward only the index.
			@Override
			public void onCancel(int index, SignatureType type) {
				listener.onDialogCancel(index);
			}

			@Override
			public void onDismiss(int index, SignatureType type) {
				listener.onDialogDismiss(index);
			}

			@Override
			public void onSignResult(SignResult signStatus) {
				// Every result goes to the caller first. An evidence photo is then also sent to
				// the OnRecordStatusListener if one was set, otherwise to the RecordStatusListener
				// as a SIGNATURE_ACTION_PHOTO for the same index, and to neither if neither was
				// set.
				listener.onSignatureResult(signStatus.signIndex,
						signStatus.signature);

				if (signStatus.eviPic != null) {

					if (listener_tmp != null) {

						listener_tmp.onDataSaved(MediaType.MEDIA_TYPE_PHOTO,
								signStatus.eviPic);
					} else if (recordListener != null) {
						recordListener.onDataSaved(signStatus.signIndex,
								signStatus.eviPic,
								BioType.SIGNATURE_ACTION_PHOTO);
					}
				}
			}
		};

		// The core API keeps this wrapper. Because miniCoreListener is static, a later call on any
		// instance overwrites the field, while each core API keeps the wrapper it was given.
		api.setOnSignatureResultListener(miniCoreListener);
	}

	protected void setOnSignatureResultListenerInternal(
			cn.org.bjca.anysign.android.R3.api.Interface.OnSignatureResultListener listener) {
		this.mListenerInternal = listener;
	}

	/**
	 * 设置音视频录制状态监听器
	 * 
	 * @param listener
	 */
	public void setRecordStatusListener(final RecordStatusListener listener) {
		// Kept so that signature results can forward evidence photos. The plugin API gets an
		// adapter that reports every recording event with index -1 and every saved item as
		// OTHER_PHOTO, whatever its MediaType.
		this.recordListener = listener;
		// 内层监听器
		OnRecordStatusListener listener_tmp_tmp = new OnRecordStatusListener() {
			@Override
			public void onDataSaved(MediaType mediaType, Object data) {
				listener.onDataSaved(-1, data, BioType.OTHER_PHOTO);
			}

			@Override
			public void onStopRecording() {
				listener.onStopRecording(-1);
			}

			@Override
			public void onStartRecording() {
				listener.onStartRecording(-1);
			}

			@Override
			public void onPermissionDenied() {
				listener.onPermissionDenied(-1);
			}
		};

		pluginCore.setOnRecordStatusListener(listener_tmp_tmp);
	}

	/**
	 * 设置音视频录制状态监听器
	 * 
	 * @param listener
	 */
	public void setRecordStatusListener(final OnRecordStatusListener listener) {
		// Kept as listener_tmp, which takes precedence over recordListener for evidence photos
		// from signature results; the plugin API receives the listener directly, without an
		// adapter.
		this.listener_tmp = listener;
		pluginCore.setOnRecordStatusListener(listener);
	}

	public void setRecordStatusListener(final FdRecorderStatusListener listener) {
		// 内层监听器
		OnRecordStatusListener listener_tmp = new OnRecordStatusListener() {
			@Override
			public void onDataSaved(MediaType mediaType, Object data) {
				listener.onDataSaved(-1, data, BioType.OTHER_PHOTO);
			}

			@Override
			public void onStopRecording() {
				listener.onStopRecording(-1);
			}

			@Override
			public void onStartRecording() {
				listener.onStartRecording(-1);
			}

			@Override
			public void onPermissionDenied() {
			}
		};

		pluginCore.setOnRecordStatusListener(listener_tmp);
	}

	/**
	 * 设置原合同（归档）
	 * 
	 * @param templateId
	 * @param contentUtf8
	 * @param businessId
	 * @return
	 * @throws DataFormErrorException
	 */
	public int setTemplate(int templateId, byte[] contentUtf8,
			String businessId) throws DataFormErrorException {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		// Content and businessId must be non-empty; templateId is passed on unchecked.
		if (contentUtf8 == null || contentUtf8.length == 0 || businessId == null
				|| businessId.length() == 0) {
			throw new DataFormErrorException(
					"contentUtf8 or businessId can not be null or empty.");
		}

		return api.setOrigialContent(new OriginalContent(templateId,
				contentUtf8, businessId));
	}

	/**
	 * 设置原合同（归档）
	 * 
	 * @param templateId
	 * @param contentUtf8
	 * @param businessId
	 * @return
	 * @throws DataFormErrorException
	 */
	public int setTemplate(int templateId, byte[] contentUtf8,
			String businessId, String subBusinessId)
			throws DataFormErrorException {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}
		// Same checks as the three-argument overload; subBusinessId is not checked and is passed
		// on as given.
		if (contentUtf8 == null || contentUtf8.length == 0 || businessId == null
				|| businessId.length() == 0) {
			throw new DataFormErrorException(
					"contentUtf8 or businessId can not be null or empty.");
		}

		return api.setOrigialContent(new OriginalContent(templateId,
				contentUtf8, businessId, subBusinessId));
	}

	/**
	 * 批量签字
	 * 
	 * @param list
	 * @return
	 * @throws DataFormErrorException
	 */
	public int setTemplates(TemplateList list) throws DataFormErrorException {
		if (!isInitialized) {
			throw new RuntimeException(
					"api is not initialized.Please initialize the construction method.");
		}

		if (list == null || list.getSize() == 0) {
			throw new DataFormErrorException(
					"parameter TemplateList can't be null or empty.");
		}

		// Switches this instance to batch mode and records the app name, channel and template list
		// in the shared cache. Nothing is sent to the core API until getUploadDataGram, and 0 is
		// returned on every call that passes the checks.
		isBatchSignature = true;
		memcacheR3.setAppName(mAppName);
		memcacheR3.setChannel(mChannel);
		memcacheR3.setTemplateLists(list);

		return 0;
	}

	/**
	 * 签字、评论
	 * 
	 * @param cid
	 *            签名context id
	 * @return 错误码
	 * @throws ApiNotInitializedException
	 */
	public int showInputDialog(int cid) throws ApiNotInitializedException {

		if (!isInitialized) {
			throw new ApiNotInitializedException(
					"api is not initialized.Please initialize the construction method.");
		}

		// Mass input is checked first; both dialogs receive the Cid reduced by coreIndex, and any
		// other Cid returns 31000406 without showing anything.
		if (ContextID.isMassInput(cid)) {
			return api.showCommentDialog(coreIndex(cid));
		} else if (ContextID.isSingleInput(cid)) {
			return api.showSignatureDialog(coreIndex(cid));
		} else
			return 31000406;
	}

	/**
	 * 开始签字过程
	 * 
	 * @param cid
	 *            Cid
	 * @param parameters
	 *            扩展参数
	 * @throws ApiNotInitializedException
	 */
	public void showInputDialog(int cid, SignatureObj.Parameters parameters)
			throws ApiNotInitializedException {
		if (!isInitialized) {
			throw new ApiNotInitializedException("call commit() first.");
		}

		// Unlike the int-returning overload, the core status is discarded here, and a Cid in
		// neither range does nothing and reports nothing.
		if (ContextID.isMassInput(cid)) {
			api.showCommentDialog(coreIndex(cid));

			// 普通签字
		} else if (ContextID.isSingleInput(cid)) {
			// With parameters, the extended dialog call passes true plus the face-detection and
			// save-picture flags; without them, the plain dialog is shown.
			if (parameters != null) {
				api.showSignatureDialog(coreIndex(cid), true,
						parameters.getOpenFaceDetection(),
						parameters.getSavePicData());
			} else {
				api.showSignatureDialog(coreIndex(cid));
			}
		}
	}

	/**
	 * 开始录音
	 * 
	 * @param cid
	 *            Context ID
	 * @param checkRecordFile
	 *            是否检查音频
	 * @return
	 * @throws ApiNotInitializedException
	 * @throws BadFormatException
	 */
	public boolean startMediaRecording(int cid, boolean checkRecordFile)
			throws ApiNotInitializedException, BadFormatException {

		if (!isInitialized) {
			throw new ApiNotInitializedException(
					"api is not initialized.Please initialize the construction method.");
		}

		// The permission is checked through PermissionList before any audio object is built; a
		// missing RECORD_AUDIO throws BadFormatException rather than returning false.
		if (!PermissionList.hasPermission("android.permission.RECORD_AUDIO")) {
			throw new BadFormatException(
					"Permission denied, please add android.permission.RECORD_AUDIO in AndroidManifest.xml.");
		}

		AudioObj audio = new AudioObj();
		// mediaObj must have been set with addMediaObj first, because its max_duration sets the
		// recording limit; the audio UI is always shown.
		audio.setMaxDuration(mediaObj.max_duration);
		audio.setShowAudioUI(true);

		// true only when the plugin reports 0; any other status gives false.
		return pluginCore.startAudioRecording(audio) == 0;
	}

	/**
	 * 停止录音
	 * 
	 * @param cid
	 *            Context ID
	 * @return
	 * @throws ApiNotInitializedException
	 */
	public boolean stopMediaRecording(int cid)
			throws ApiNotInitializedException {
		if (!isInitialized) {
			throw new ApiNotInitializedException(
					"api is not initialized.Please initialize the construction method.");
		}
		// true only when the plugin reports 0 for stopping the recording.
		return pluginCore.stopAudioRecording() == 0;
	}

	/**
	 * 拍照
	 * 
	 * @param cid
	 *            Context ID
	 * @return 是否成功
	 */
	public boolean takePicture(int cid) {
		// Needs addPhotoObj first. Unlike most methods, it skips the initialization check and
		// returns false rather than throwing when no photo settings exist.
		if (photoObj == null)
			return false;
		else
			return pluginCore.takePicture(photoObj) == 0;
	}

	/**
	 * 检查拍照取证所需的环境，始终返回false
	 * 
	 * @param cid
	 *            Context ID
	 * @param photoObj
	 *            拍照对象
	 */
	public boolean takePictureEvidence(int cid, PhotoObj photoObj,
			int photoIndex, BioType bt, boolean isPic)
			throws ApiNotInitializedException, BadFormatException {
		// The checks run in this order: initialization, Activity context, camera permission, then
		// CameraActivity declared in the manifest. The first one that fails throws; passing all of
		// them still returns false.
		if (!isInitialized) {
			throw new ApiNotInitializedException(
					"api is not initialized.Please initialize the construction method.");
		}

		if (!(mContext instanceof Activity)) {
			throw new BadFormatException(
					"Context is not instance of Activity, can not take picture.");
		}

		if (!PermissionList.hasPermission("android.permission.CAMERA")) {
			throw new BadFormatException(
					"Permission denied, please add android.permission.CAMERA in AndroidManifest.xml.");
		}

		if (!ActivityList.hasActivity(CameraActivity.class.getName())) {
			throw new BadFormatException(
					String.format(
							"CameraActivity not found, please add <activity>%s</activity> in AndroidManifest.xml.",
							CameraActivity.class.getName()));
		}

		return false;
	}
}
