/*
 * Runs a seal-signing session on Android. The constructor checks permissions and sizes; callers
 * then register seal objects and comments, load the original document once, and set a PIN before
 * validation and upload packaging can succeed. Seal and comment objects live in the shared
 * AnySignSealMemcache singleton, and comment copies are mirrored into AnySignMemcache for the
 * comment screen. Starting a signature picks the seal by index, checks identity and title ranges,
 * then opens a protocol dialog, identity verifier, signature activity or comment activity. Seal
 * lists can be turned into Gson JSON, 3DES-encrypted with a user key, and stored in CacheManager
 * or exported as Base64, then restored by position.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.cache.CacheManager;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SealCommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteUtils;
import cn.org.bjca.anysign.android.api.core.utils.CryptoUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil.HashUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.BJCAIdentityCapture;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityVerifier;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityManager;
import cn.org.bjca.anysign.android.api.core.UI.ProtocolDialog;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Most operations return an int status code, 0 on success; the flags initialized, dataLoaded and
 * pinSet gate validateSealData in that order.
 */
public class AnySignCore2 {
	/**
	 * <pre>
	 * 核心管理工具类
	 * </pre>
	 */
	private Context context = null;

	private final String sdkVersion = "AnySignMiniCoreV2.6.6";// 版本号

	private String userName;// 当前使用的用户标识
	private String userKey;// 当前用户密钥

	/**
	 * Both start methods set this once a comment activity is launched, and refuse with 31010403
	 * while it is true; no method in this class clears it.
	 */
	boolean inProgress = false;// 是否有签名操作在进行中

	private AnySignMemcache memcache;// 数据缓存管理: sharedInstance

	private AnySignSealMemcache sealMemcache;// 印章数据缓存

	private ConfigManager configManager;// 配置管理

	/**
	 * Set true at the end of the constructor and by restoreCache, and false by release; most
	 * methods return a not-initialized code while it is false.
	 */
	private boolean initialized = false;// 目前可初始化

	/**
	 * Set by setOriginalDocument and cleared by resetSignState or release, so a second document
	 * needs a reset first.
	 */
	private boolean dataLoaded = false;// 源文件是否被加载，仅可加载一次

	/**
	 * Set by a successful setPin; validateSealData returns 31010202 until then.
	 */
	private boolean pinSet = false;// pin是否被设置，可更新此字段，每次均可pin

	/**
	 * Recomputed by startSignature for the chosen seal only; a seal with a null title leaves it
	 * true.
	 */
	private boolean titleRangeValid = true;

	/**
	 * Device pixel sizes derived by ConfigManager from the base sizes below, computed once in the
	 * constructor.
	 */
	private int sealWidthPx;
	private int sealHeightPx;

	private static final int SEAL_WIDTH_BASE = 164;// 印章基础尺寸
	private static final int SEAL_HEIGHT_BASE = 41;

	/**
	 * Upper bound on PIN length used by setPin.
	 */
	private final int maxInputLength = 20;

	/**
	 * Chosen by startSignature or startCommentSignature so later callbacks know which seal is
	 * being signed.
	 */
	SealSignObj currentSignObj = null;// 当前正在执行的印章签名

	SealCommentObj currentCommentObj = null;// 当前正在执行的批注签名

	OnSealSignResultListener sealResultListener;

	/**
	 * Cleared together with the bitmap buffer whenever seal data is restored or reset, so no
	 * rendered spans outlive the data they came from.
	 */
	private SparseArray<BJCAAnySignTaggedImageSpan[]> spanCache = new SparseArray<BJCAAnySignTaggedImageSpan[]>();// span缓存集

	private OnSignatureResultListener signatureListener; // 回调监听
	/**
	 * Throttle timestamp shared by both start methods. It is updated only when a call passes the
	 * check: calls at 5000 ms and 5600 ms give 31000908 for the second, but a third call at 6100
	 * ms passes because 6100 - 5000 = 1100.
	 */
	private long lastCallTime = 0;
	/**
	 * Recomputed by startSignature; false only when a seal with IDType "1" has a signer name that
	 * fails the Chinese-name check.
	 */
	private boolean identityValid = true;


	protected AnySignCore2(Context context) {
		this.context = context;
		// The seal cache is a shared singleton, so clearing it here drops seal data left from any
		// earlier core.
		sealMemcache = AnySignSealMemcache.getInstance();
		sealMemcache.clearAll();// 一开始就清空对象
		configManager = ConfigManager.getInstance(context);
		configManager.clearBuffer();
		sealWidthPx = configManager.getFlexablePxSize(SEAL_WIDTH_BASE);
		sealHeightPx = configManager.getFlexablePxSize(SEAL_HEIGHT_BASE);

		// A null or empty list means nothing is missing, and startup goes on quietly; otherwise
		// the missing permissions are logged as a boxed table.
		ArrayList<String> failList = configManager.getUnsupportedPermissions();
		if (failList == null || failList.size() == 0) {// 当返回null或者0时,则初始化也表明成功，可继续执行
		} else {
			AnySignLogger.w("--------------------------------------------------------");
			// The %-55s pattern pads each entry to 55 characters, so the trailing pipe forms an
			// aligned right border.
			AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
			AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
			String buffer = "";
			for (String aString : failList) {
				buffer += String.format("%-55s|\n", "| " + aString);

			}
			AnySignLogger.w(buffer);
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.saveLogIfDebug(buffer, true);
		}
		// Stored even when null, so PermissionList always reflects the result of this check.
		PermissionList.setUnsupportedList(failList);

		// Set last, so the flag is raised only after the config and permission steps have run
		// without throwing.
		initialized = true;
	}

	/**
	 * <pre>
	 * 批注加入 cache
	 * </pre>
	 */
	private void cacheComment(SealCommentObj aSealComObj) {
		// The AnySignMemcache singleton is fetched lazily here; startCommentSignature later uses
		// this same field.
		if (memcache == null)
			memcache = AnySignMemcache.getInstance();

		// Converts the seal-side comment into the CommentObj the comment screen reads, keyed by
		// commentIndex as Cid.
		CommentObj commentObj = new CommentObj(aSealComObj.commentIndex,null,null);
		commentObj.penColor = aSealComObj.penColor;
		commentObj.commitment = aSealComObj.Content;
		// Only SealCommentInputType.DoubleView maps to DoubleView; every other value becomes
		// WhiteBoard.
		commentObj.mass_dlg_type = aSealComObj.mass_dlg_type == SealCommentInputType.DoubleView ? CommentInputType.DoubleView : CommentInputType.WhiteBoard;
		commentObj.signature = aSealComObj.signature;
		commentObj.single_width = aSealComObj.single_width;
		commentObj.single_height = aSealComObj.single_height;
		commentObj.penSize = aSealComObj.penSize;
		// This assignment comes after the Content one, so commitment ends up holding
		// aSealComObj.commitment.
		commentObj.commitment = aSealComObj.commitment;
		commentObj.lineMax = aSealComObj.lineMax;
		commentObj.doubleViewScale = aSealComObj.doubleViewScale;

		ArrayList<CommentObj> cached = memcache.getCommentObjs();
		// Replaces an entry with the same Cid in place and appends otherwise, so re-adding a
		// comment index keeps one mirrored entry.
		boolean needAdd = true;
		for (int i = 0; i < cached.size(); i++) {
			if (cached.get(i).Cid == commentObj.Cid) {
				needAdd = false;
				memcache.getCommentObjs().set(i, commentObj);
				break;
			}
		}
		if (needAdd)
			memcache.getCommentObjs().add(commentObj);
	}

	/**
	 * 直接保存到缓存 Save the partial seal currently performed to the cached area
	 */
	private boolean uploadCachedSeal() {

		CacheManager bCacheManager = CacheManager.getInstance(context);

		boolean flag = false;
		// The cache is written only if at least one seal already has Content; an empty list or
		// all-null content returns false without touching storage.
		ArrayList<SealSignObj> mSealObjs = this.sealMemcache.getSealSignObjs();
		if (!mSealObjs.isEmpty()) {

			for (int ii = 0; ii < mSealObjs.size(); ii++) {
				if (mSealObjs.get(ii).Content != null) {
					flag = true;
					break;
				} else {
					flag = false;
				}
			}

		} else {
			flag = false;
		}
		if (flag) {
			try {
				Gson bGson = new Gson();
				String keyName = this.userName;
				SealSignContainer mSignContainer = new SealSignContainer();
				if (!mSealObjs.isEmpty()) {

					for (int j = 0; j < mSealObjs.size(); j++) {

						mSignContainer.addItem(mSealObjs.get(j));

					}

				}

				// The cache is checked for this user before the write.
				bCacheManager.verifyCache(keyName, true, false);
				// The container is turned into Gson JSON and 3DES-encrypted with the userKey
				// bytes. It is stored under userName with a class descriptor, which restoreCache
				// later uses to pick the class to rebuild.
				bCacheManager.storeKeyedData(keyName, DataObjDescripter.getDescriptionFromClass(mSignContainer.getClass()), CryptoUtils.encrypt3Des(bGson.toJson(mSignContainer).getBytes(), userKey.getBytes()), false, false);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the entry is marked through markSuccess and false is returned,
				// which setCacheKeys turns into 31000902.
				bCacheManager.markSuccess(userName, false, true, true);
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <pre>
	 * 印章签名必要数据验证
	 * </pre>
	 */
	protected int validateSealData() {
		// The do/while(false) block lets each check break out with its own code, so the first
		// failed precondition decides the result.
		int code = 0;
		do {
			if (!initialized) {
				code = 31010101;
				break;
			}
			if (!dataLoaded) {
				code = 31010301;
				break;
			}
			if (!pinSet) {
				code = 31010202;
				break;
			}			
			boolean containsContent = false;
			ArrayList<SealSignObj> testSignObj = this.sealMemcache.getSealSignObjs();
			for (int jj = 0; jj < testSignObj.size(); jj++) {
				// 签章内容检测
				SealSignObj aSignObj = testSignObj.get(jj);
				// A required seal or comment without content returns 31010601 at once, before the
				// all-empty check runs.
				if(aSignObj.Content == null && aSignObj.nessesary){
					return 31010601;
				} else if(aSignObj.Content != null) {
					containsContent = true;
				}
				// 标准数据化
				if (aSignObj.RemarkArray == null) {
					// A null comment list becomes an empty list, so later code can iterate
					// RemarkArray without null checks.
					aSignObj.RemarkArray = new ArrayList<SealCommentObj>();
				}
				ArrayList<SealCommentObj> commentList = aSignObj.RemarkArray;
				for (int index = 0; index < commentList.size(); index++) {
					// 批注内容检测
					SealCommentObj aCommentObj = commentList.get(index);
					if(aCommentObj.Content == null && aCommentObj.nessesary){
						return 31010601;
					}
				}
			}
			// For example, two optional seals with no content give 31010602, while one required
			// empty seal gives 31010601 first.
			if(!containsContent){// 完全空签章首个判定
				code = 31010602;
				break;
			}
		} while (false);
		return code;
	}

	/** 开始国密印章签名 */
	protected int startSignature(int signIndex) {
		// Checks the throttle, init state and busy flag first, then picks the first seal matching
		// signIndex and launches the matching input screen.
		int code = 0;
		do {
			long curTime = System.currentTimeMillis();
			if (curTime - lastCallTime < MIN_CALL_INTERVAL_MS) {
				code = 31000908;
				break;
			}
			lastCallTime = curTime;
			if (!initialized) {
				code = 31010101;
				break;
			}
			if (inProgress) {
				code = 31010403;
				break;
			}
			boolean bjcaid2f = false;
			String uname = "";
			String idno = "";
			// Reset before the search, so a seal chosen by an earlier call cannot satisfy the null
			// check below.
			currentSignObj = null;
			titleRangeValid = true;
			identityValid = true;
			for (SealSignObj aSealObj : this.sealMemcache.getSealSignObjs()){
				if (aSealObj.signIndex != signIndex)
						continue;
				currentSignObj = aSealObj;
				if (aSealObj.title != null) {
					// The range is valid when 0 <= from <= to < title length. For title "abc",
					// from 1 to 2 passes, but to 3 fails with 31010405.
					if(aSealObj.titleSpanFromOffset < 0 || aSealObj.titleSpanFromOffset > aSealObj.titleSpanToOffset ||aSealObj.titleSpanToOffset >= aSealObj.title.length()){
						titleRangeValid = false;
					} else {
						titleRangeValid = true;
					}
				}
				// check signer id and uname
				if(aSealObj.Signer==null){
					// A missing signer becomes an empty identity-card signer, so the IDType checks
					// below never meet null.
					aSealObj.Signer = new Signer("","",Signer.SignerCardType.TYPE_IDENTITY_CARD);
				}
				if(aSealObj.bjcaIdentityType == BJCAIdentityType.BJCAID2F){
					// BJCAID2F needs an auth service URL, set through setIdentityCapture, and
					// IDType "1". These failures return directly, skipping the break path.
					if(IdentityManager.getInstance().getAuthServiceUrl() == null || IdentityManager.getInstance().getAuthServiceUrl().equals("") 
							|| !aSealObj.Signer.IDType.equals("1")){
			        	return 31010407;
			        }
					//check id and uname format valid
			        if(!ActivityUtils.isValidIdCard(aSealObj.Signer.IDNumber)){
			        	return 31010408;
			        }
					bjcaid2f  = true;
					uname  = aSealObj.Signer.UName;
					idno = aSealObj.Signer.IDNumber;
				}
				if (aSealObj.bjcaIdentityType == BJCAIdentityType.CustomizeIdentity && TextUtils.isEmpty(aSealObj.customizeIdentityTransId)) {
					return 31010407;
				}
				// check uname format
				if(aSealObj.Signer.IDType.equals("1")){
					if (ActivityUtils.isChineseName(aSealObj.Signer.UName)) {
						identityValid = true;
					} else {
						identityValid = false;
					}
				}
				break;
			}
			if (currentSignObj == null) {
				code = 31010406;
				break;
			}
			if (!identityValid) {
				code = 31010408;
				break;
			}
			if (!titleRangeValid) {
				code = 31010405;
				break;
			}
			
			// The identity and title checks above have already passed, so only the launch step
			// remains.
			switch (currentSignObj.getSignatureType()) {
				case SIGN_TYPE_SIGN: {
					if (this.sealMemcache == null) {
						code = 31000412;
						break;
					}
					// The privacy protocol dialog takes priority and receives the identity data;
					// the verifier runs only when no dialog is due, and otherwise the signature
					// activity opens directly. This branch does not set inProgress.
					if (AnySignBuild.privacyTold){
						ProtocolDialog protocolDialog = new ProtocolDialog(context, signIndex, "sds",bjcaid2f,uname,idno);
						protocolDialog.show();
					} else if(bjcaid2f){
						IdentityVerifier identityVerifier = new IdentityVerifier(context,uname,idno,signIndex,"sds");
						identityVerifier.startIdentify();
					} else {
						ActivityUtils.startSignatureActivity(context, signIndex, "sds");
					}
					break;
				}
				case SIGN_TYPE_SIGN_COMMENT: {

					sealResultListener = this.sealMemcache.getOnSignatureResultListener();

					// A comment-type seal reuses the comment screen. The adapter routes its result
					// back to this core for signIndex, and the CommentObj copies the seal's pen,
					// line and recognition settings.
					SignatureResultAdapter culd_adapter = new SignatureResultAdapter(this, signIndex);
					CommentObj commentObj = new CommentObj(signIndex,null,null);
					commentObj.penColor = currentSignObj.penColor;
					commentObj.commitment = currentSignObj.Content;
					commentObj.lineMax = currentSignObj.lineMax;
					commentObj.mass_dlg_type = CommentInputType.WhiteBoard;
					commentObj.signature = currentSignObj.signature;// 如果 加入时签名意味着第三方批注直接签
					commentObj.single_height = currentSignObj.single_height;
					commentObj.single_width = currentSignObj.single_width;
					commentObj.distinguishErrorText = currentSignObj.distinguishErrorText;
					commentObj.isdistinguish = currentSignObj.isdistinguish;
					commentObj.penSize = currentSignObj.penSize;

					AnySignMemcache bMemcache = AnySignMemcache.getInstance();
					bMemcache.setOnSignatureResultListener(culd_adapter);
					// The comment screen finds this entry by Cid, which here is the signIndex.
					bMemcache.getCommentObjs().add(commentObj);// faked commentobj

					// Launched with signIndex, matching the Cid of the entry added above.
					ActivityUtils.startCommentActivity(context, signIndex);
					inProgress = true;
					break;
				}
				default:
					break;
			}

		} while (false); // 伪块
		return code;
	}

	protected int startCommentSignature(int signIndex, int commentIndex) {
		int code = 0;
		do {
			long curTime = System.currentTimeMillis();
			if (curTime - lastCallTime < MIN_CALL_INTERVAL_MS) {
				code = 31000908;
				break;
			}
			lastCallTime = curTime;
			if (!initialized) {
				code = 31010101;
				break;
			}
			if (inProgress) {
				code = 31010403;
				break;
			}
			// Captures the seal listener registered through setSealResultListener so the comment
			// result can be forwarded.
			sealResultListener = this.sealMemcache.getOnSignatureResultListener();

			currentCommentObj = null;
			for (SealSignObj aSealObj : this.sealMemcache.getSealSignObjs()) {
				if (aSealObj.signIndex != signIndex)
					continue;
				if (aSealObj.RemarkArray == null) {
					aSealObj.RemarkArray = new ArrayList<>();
				}
				// The inner break leaves only the comment loop, so the outer loop keeps scanning
				// and a later matching seal would win. currentCommentObj is reset beforehand,
				// so only a match from this call can pass the null check.
				for (SealCommentObj aCommentObj : aSealObj.RemarkArray){
					if (aCommentObj.commentIndex != commentIndex)
							continue;
					currentSignObj = aSealObj;
					currentCommentObj = aCommentObj;
					break;
				}
			}
			if (currentCommentObj == null) {
				code = 31010406;
				break;
			}
			if(signatureListener == null){
				// Created once and reused on later comment signatures.
				signatureListener = new CommentResultAdapter(this);
			}
			// Relies on memcache having been fetched by cacheComment, which addComment calls.
			memcache.setOnSignatureResultListener(signatureListener);
			// The activity is keyed by commentIndex, which cacheComment used as the Cid of the
			// mirrored entry.
			ActivityUtils.startCommentActivity(context, commentIndex);
			inProgress = true;
		} while (false);
		return code;
	}

	/**
	 * <pre>
	 * 附加证据相关代码，需要通过index,byte[],dataType来进行入mapList
	 * </pre>
	 * 
	 * @param signIndex
	 * @param sha256Index
	 * @param data
	 * @param dataType
	 */
	protected int attachEvidence(int signIndex, int sha256Index, byte[] data, DataType dataType) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31010101;
				break;
			}
			SealSignObj aSealObj = null;
			ArrayList<SealSignObj> allSignObjs = this.sealMemcache.getSealSignObjs();
			for (int jj = 0; jj < allSignObjs.size(); jj++) {
				SealSignObj bSealObj = allSignObjs.get(jj);
				if (bSealObj.signIndex != signIndex)
					continue;
				aSealObj = bSealObj;
				break;
			}
			if (aSealObj == null) {
				code = 31010406;
				break;
			}
			// Evidence can be attached only while the seal has no signature content; once signed
			// it returns 31010501.
			if (aSealObj.Content != null) {
				code = 31010501;
				break;
			}
			if (data == null || data.length <= 0) {
				code = 31010502;
				break;
			}
			String hash = HashUtils.digest(data);
			String description = "hash/evidence";
			// The caller's index is shifted by 600 before storage, so index 3 is stored as 603.
			sha256Index = 600 + sha256Index;
			// Only the digest of data and a fixed description are passed on; the raw bytes are not
			// kept here.
			code = aSealObj.addEvidence(aSealObj, sha256Index, hash, dataType, description);
		} while (false);
		return code;
	}

	protected int addComment(SealCommentObj commentObj) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31010101;
				break;
			}
			if (commentObj == null) {
				code = 31010405;
				break;
			}
			// Defaults are applied before the index check, so the object is changed even when it
			// is then rejected.
			if (commentObj.single_width <= 0) {
				commentObj.single_width = commentObj.DEFAULT_SINGLE_WIDTH;
			}
			if (commentObj.single_height <= 0) {
				commentObj.single_height = commentObj.DEFAULT_SINGLE_HEIGHT;
			}
			if (commentObj.lines > 0) {
				commentObj.lineMax = commentObj.lines;
			}
			if (commentObj.lineMax <= 0 && commentObj.lines <= 0) {
				commentObj.lineMax = commentObj.lines = 25;
			}
			// The double-view scale is kept only within [0.5, 1] on a tablet; anything else
			// becomes 1.
			if (commentObj.doubleViewScale < 0.5 || commentObj.doubleViewScale > 1 || !ActivityUtils.isTablet(context)) {
				commentObj.doubleViewScale = 1;
			}
			if (commentObj.signIndex >= 0 && commentObj.commentIndex >= 0) {
			} else {
				code = 31010405;
				break;
			}
			ArrayList<SealSignObj> allSignObjs = this.sealMemcache.getSealSignObjs();
			int size = allSignObjs.size();
			// The seal must already be registered through addSignObj. Within it, a comment with
			// the same commentIndex is replaced, otherwise the comment is appended, and the result
			// is mirrored through cacheComment. No matching seal gives 31010405.
			for (int jj = 0; jj < size; jj++) {
				if (allSignObjs.get(jj).signIndex != commentObj.signIndex)
					continue;
				if (allSignObjs.get(jj).RemarkArray == null) {
					allSignObjs.get(jj).RemarkArray = new ArrayList<>();
				}
				ArrayList<SealCommentObj> commentList = allSignObjs.get(jj).RemarkArray;
				boolean isNewComment = true;
				for (int index = 0; index < commentList.size(); index++) {
					if(commentList.get(index).commentIndex == commentObj.commentIndex){
						commentList.set(index,commentObj);
						isNewComment = false;
						break;
					}
				}
				if(isNewComment) commentList.add(commentObj);
				cacheComment(commentObj);
				return 0;
			}
			code = 31010405;
		} while (false);
		return code;
	}

	protected int addSignObj(SealSignObj signObj, SignatureType type) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31010101;
				break;
			}
			if (signObj == null) {
				code = 31010405;
				break;
			}
			if (signObj.Signer == null) {
				code = 31010401;
				break;
			}
			// Non-positive sizes fall back to the dialog sizes, and negative OCR error counts
			// become 0.
			if (signObj.single_width <= 0) {
				signObj.single_width = signObj.single_dialog_width;
			}
			if (signObj.single_height <= 0) {
				signObj.single_height = signObj.single_dialog_height;
			}
			if (signObj.lines > 0) {
				signObj.lineMax = signObj.lines;
			}
			if (signObj.lineMax <= 0 && signObj.lines <= 0) {
				signObj.lineMax = signObj.lines = 25;
			}
			if (signObj.doubleViewScale < 0.5 || signObj.doubleViewScale > 1 || !ActivityUtils.isTablet(context)) {
				signObj.doubleViewScale = 1;
			}
			if (signObj.ocrErrorTime < 0) {
				signObj.ocrErrorTime = 0;
			}
			// The type is stored before the index check, so it is set even on a rejected object.
			signObj.setSignatureType(type);
			if (signObj.signIndex >= 0) {

			} else {
				code = 31010405;
				break;
			}
			// The identity type defaults to NoIdentity when unset, before the record is built.
			if (signObj.bjcaIdentityType == null) {
				signObj.bjcaIdentityType = BJCAIdentityType.NoIdentity;
			}
			ArrayList<SealSignObj> allSignObjs = this.sealMemcache.getSealSignObjs();
			ArrayList<IdentityRecord> identityObjs = this.sealMemcache.getIdenfityObjs();
			// Each seal gets an identity record with the same index; for CustomizeIdentity the
			// transaction id is kept in resultMessage.
			IdentityRecord identityRecord = new IdentityRecord();
			identityRecord.index = signObj.signIndex;
			identityRecord.identityType = signObj.bjcaIdentityType;
			if(signObj.bjcaIdentityType == BJCAIdentityType.CustomizeIdentity){
				identityRecord.resultMessage = signObj.customizeIdentityTransId;
			}
			int size = allSignObjs.size();

			// Replacement uses the same position jj in both lists, which holds because new seals
			// and records are always appended together below.
			for (int jj = 0; jj < size; jj++) {
				if (allSignObjs.get(jj).signIndex != signObj.signIndex)
					continue;
				identityObjs.set(jj,identityRecord);
				allSignObjs.set(jj, signObj);
				return 0;
			}
			allSignObjs.add(signObj);
			identityObjs.add(identityRecord);
			code = 0;
		} while (false);
		return code;
	}

	public int setOCRCapture2(BJCAAnySignOCRCapture ocrCapture) {
		// The OCR capture goes into a process-wide singleton, so it applies to every signature,
		// not only this core.
		BJCAAnySignOCRObj.getSingleton().setOCRCapture(ocrCapture);
		return 0;
	}

	/**
	 * <pre>
	 * 设置PIN，长度不超过20且不含字母，设定后允许签名
	 * </pre>
	 */
	protected int setPin(String pinCode) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31010101;
				break;
			}
			if (pinCode == null || pinCode.equals("")) {
				code = 31010202;
				break;
			}
			// Rejects PINs longer than 20 characters or containing any ASCII letter in either
			// case. "12ab" gives 31010201; "123456" or "12-34" is accepted.
			if (pinCode.length() > maxInputLength || Pattern.compile("(?i)[a-z]").matcher(pinCode).find()) {
				code = 31010201;
				break;
			}
            // The PIN is stored as the seal cache transaction id.
            sealMemcache.setTransId(pinCode);
			pinSet = true;// 设定后允许签名
		} while (false);
		return code;
	}

	/**
	 * 设置缓存用户并保存印章缓存数据 Set cache keys and store seal cached data
	 * 
	 * @param userName
	 * @param userKey
	 */
	@Deprecated
	protected int setCacheKeys(String userName, String userKey) {
		int code = 0;
		do {
			if (!initialized) {
				// This method and the other cache methods use the 31000xxx code family for
				// not-initialized, unlike the signing methods.
				code = 31000101;
				break;
			}
			if (userName == null || userKey == null || userName.equals("") || userKey.equals("")) {
				code = 31000901;
				break;
			}
			this.userName = userName;
			this.userKey = userKey;
			// The keys are kept even if the upload then fails; no seal with content also yields
			// 31000902.
			if (uploadCachedSeal()) {
				break;// success
			} else {
				code = 31000902;
				break;
			}
		} while (false);
		return code;
	}

	protected int setOriginalDocument(byte[] oData) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31010101;
				break;
			}
			// Checked before the null test, so a second call returns 31010302 even with null data.
			if (dataLoaded) {
				code = 31010302;
				break;// 仅一次import
			}
			if (oData == null) {
				code = 31010301;
				break;
			}
			sealMemcache.setOriginal(new SealOriginal(oData, null));
			dataLoaded = true;// 文件设置完成标记
		} while (false);
		return code;
	}

	/**
	 * <pre>
	 * 替换上下文
	 * </pre>
	 * 
	 * @param tempContext
	 */
	@Deprecated
	protected void setContext(Context tempContext) {
		// 替换上下文影响底层功能
		if (tempContext != null) {
			this.context = tempContext;
			// ConfigManager is switched too, so its resources resolve against the new context.
			configManager.setContext(tempContext);
		}
	}

	protected void setSealResultListener(OnSealSignResultListener tempSealSignResultListener) {
		sealMemcache.setOnSignatureResultListener(tempSealSignResultListener);
	}

	/**
	 * <pre>
	 * 设置身份核验服务地址
	 * </pre>
	 * @param btidCapture
	 */
	public void setIdentityCapture(BJCAIdentityCapture btidCapture) {
		// Must be called before a BJCAID2F signature, because startSignature rejects that type
		// when the URL is null or empty.
		IdentityManager.getInstance().setAuthServiceUrl(btidCapture.CTID_AuthServiceURL);
	}

	/** 准备获取CacheDatas */
	@Deprecated
	protected int restoreCache(String userName, String userKey) {
		try {
			int code = 0;
			do {
				if (!initialized) {
					code = 31000101;
					break;
				}
				if (userName == null || userKey == null) {
					code = 31000903;
					break;
				}
				CacheManager bCacheManager = CacheManager.getInstance(context);
				Gson bGson = new Gson();
				// The records come as alternating key and data arrays; the loop steps by 2 and
				// ignores a trailing unpaired element.
				byte[][] cacheDatas = bCacheManager.readRecords(userName);
				if (cacheDatas == null) {
					code = 31000903;
					break;
				}
				byte[] ud = userKey.getBytes();
				spanCache.clear();
				configManager.setBitmapBuffer(null);
				int aKey = 0;
				SealSignContainer mSignContainer = new SealSignContainer();
				for (int i = 0; i < cacheDatas.length - 1; i += 2) {

					aKey = ByteUtils.bytesToInt(cacheDatas[i]);

					// The key selects the class to rebuild, and each pair replaces mSignContainer,
					// so only the last decoded pair's container is kept.
					mSignContainer = (SealSignContainer) bGson.fromJson(new String(CryptoUtils.decrypt3Des(cacheDatas[i + 1], ud)), DataObjDescripter.getClassFromDescription(aKey));
				}
				if (!mSignContainer.getItems().isEmpty()) {
					ArrayList<SealSignObj> mSignObjs = mSignContainer.getItems();
					for (int k = 0; k < mSignObjs.size(); k++) {
						// Seals are overwritten by position. If the cache holds more items than
						// the current list, set throws and the catch returns 31000903.
						this.sealMemcache.getSealSignObjs().set(k, mSignObjs.get(k));

					}
				}
				this.userName = userName;
				this.userKey = userKey;
				initialized = true;
			} while (false);
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return 31000903;
		}
	}

	/**
	 * <pre>
	 * 必要数据完整时返回上传所需的数据包,否则返回null
	 * </pre>
	 */
	protected Object getUploadDataGram() {
		// Returns null whenever validation gives any nonzero code, so callers cannot tell which
		// check failed.
		return validateSealData() == 0 ? GenUtil.getMSDSUploadDataGram(configManager, sealMemcache) : null;
	}

	@Deprecated
	protected boolean existsCacheData(String userName) {
		CacheManager bCacheManager = CacheManager.getInstance(context);
		return bCacheManager.hasEntry(userName);
	}

	@Deprecated
	protected int removeCacheData(String userName) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31000101;
				break;
			}
			CacheManager bCacheManager = CacheManager.getInstance(context);
			// The result code comes straight from verifyCache with the delete flags set.
			code = bCacheManager.verifyCache(userName, true, true);
		} while (false);
		return code;
	}

	/**
	 * 导出缓存数据到Base64字符串
	 * 
	 * @param userKey
	 */
	protected String exportCacheData(String userKey) {
		// logInfo doubles as the status: "getCacheDatas0" means success, and any other suffix
		// makes the method log and return null.
		String logInfo = "getCacheDatas" + 0;
		String mCacheDatasResultStorBase64 = null;
		do {
			if (!initialized) {
				logInfo = "getCacheDatas" + 31000101;
				break;
			}
			boolean flag = false;
			ArrayList<SealSignObj> mSealObjs = this.sealMemcache.getSealSignObjs();
			if (!mSealObjs.isEmpty()) {
				for (int jj = 0; jj < mSealObjs.size(); jj++) {
					if (mSealObjs.get(jj).Content != null) {
						flag = true;
						break;
					} else {
						flag = false;
					}
				}
			} else {
				flag = false;
			}
			if (flag) {
				try {
					Gson bGson = new Gson();
					SealSignContainer mSignContainer = new SealSignContainer();
					if (!mSealObjs.isEmpty()) {
						for (int j = 0; j < mSealObjs.size(); j++) {
							mSignContainer.addItem(mSealObjs.get(j));
						}
					}

					// The same JSON and 3DES steps as uploadCachedSeal, then Base64 with flags 0,
					// which is Base64.DEFAULT and includes line breaks.
					mCacheDatasResultStorBase64 = Base64.encodeToString(CryptoUtils.encrypt3Des(bGson.toJson(mSignContainer).getBytes(), userKey.getBytes()), 0);
				} catch (Exception e) {
					e.printStackTrace();
					logInfo = "getCacheDatas" + 31000902;
				}
			} else {
				logInfo = "getCacheDatas" + 31000905;
			}
		} while (false);
		if (!logInfo.equals("getCacheDatas0")) {
			AnySignLogger.w(logInfo);
			mCacheDatasResultStorBase64 = null;
		}
		return mCacheDatasResultStorBase64;
	}

	/**
	 * <pre>
	 * 导入缓存数据
	 * </pre>
	 *
	 */
	protected int restoreCacheFromBase64(String memBase64, String userKey) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31000101;
				break;
			}
			if (memBase64 == null || userKey == null) {
				code = 31000903;
				break;
			}
			try {
				Gson bGson = new Gson();
				byte[] keyByte = userKey.getBytes();
				spanCache.clear();
				configManager.setBitmapBuffer(null);
				SealSignContainer mSignContainer = new SealSignContainer();
				// Reverses exportCacheData: Base64 decode, 3DES decrypt with the key, then Gson
				// into a container.
				mSignContainer = bGson.fromJson(new String(CryptoUtils.decrypt3Des(Base64.decode(memBase64,0), keyByte)), SealSignContainer.class);
				if (!mSignContainer.getItems().isEmpty()) {
					ArrayList<SealSignObj> mSignObjs = mSignContainer.getItems();
					for (int k = 0; k < mSignObjs.size(); k++) {
						// 防止将签名数据清空
						mSignObjs.get(k).customSignature = this.sealMemcache.getSealSignObjs().get(k).customSignature;
						// get(k) on the current list throws when the import holds more seals than
						// registered, and the catch returns 31000903.
						this.sealMemcache.getSealSignObjs().set(k, mSignObjs.get(k));

					}
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				code = 31000903;
				break;
			}
		} while (false);
		return code;
	}

	/**
	 * Reset the ready state of SignatureCore. After this operation, setOriginalDocument,
	 * setPin may be called again.
	 * 
	 */
	protected void resetSignState() {
		// Leaves initialized and the cache keys as they are, so a new document and PIN can be set
		// without a new core.
		dataLoaded = false;
		pinSet = false;
		sealMemcache.clearAll();
		spanCache.clear();
		configManager.setBitmapBuffer(null);
		currentSignObj = null;
		currentCommentObj = null;
		sealResultListener = null;
	}

	@Deprecated
	protected int deleteCacheByKey(String key) {
		int code = 0;
		do {
			if (!initialized) {
				code = 31000101;
				break;
			}
			CacheManager bCacheManager = CacheManager.getInstance(context);
			// The result code comes from CacheManager.verifyEntries for this key.
			code = bCacheManager.verifyEntries(key);
		} while (false);
		return code;
	}

	/** Empty all state of SignatureCore.*/
	protected void release() {
		// After this, every method that checks initialized returns its not-initialized code until
		// restoreCache sets the flag again.
		initialized = false;
		dataLoaded = false;
		pinSet = false;
		titleRangeValid = true;
		sealMemcache.clearAll();
		spanCache.clear();
		configManager.setBitmapBuffer(null);
		currentSignObj = null;
		currentCommentObj = null;
		sealResultListener = null;
		context = null;
	
		if(configManager != null){
			// Recycled after setBitmapBuffer(null) above, so ConfigManager is released last.
			configManager.recycle();
		}

	}

	protected String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Minimum gap in milliseconds between accepted calls to either start method.
	 */
	private static final int MIN_CALL_INTERVAL_MS = 1000;

}
