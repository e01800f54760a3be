/*
 * Holds the state of one signing session and checks everything callers put into the shared
 * AnySignMemcache: signatures, batch signatures, comments, cachets, data and original contents.
 * Each of these is keyed by a context ID shifted by an offset for its kind. The constructor clears
 * the cache and marks the instance initialized; most methods refuse to work until that flag is
 * set, and they return 0 or a numeric code instead of throwing. Capture methods check a stored
 * object and then open an activity, a dialog or an identity verifier for its shifted Cid. Upload
 * paths first need setPin and at least one captured image; they then serialize the signature and
 * comment lists with Gson and encrypt them, and the restore paths reverse this by overwriting
 * cache entries by position.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import cn.org.bjca.anysign.android.R3.api.core.AnysignMemcacheR3;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.cache.CacheManager;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.core.UI.ProtocolDialog;
import cn.org.bjca.anysign.android.api.core.core.bean.DataObjDescripter;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.BioType;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteEncodeUtil.HashUtils;
import cn.org.bjca.anysign.android.api.core.utils.ByteUtils;
import cn.org.bjca.anysign.android.api.core.utils.CryptoUtils;
import cn.org.bjca.anysign.android.api.core.utils.identity.BJCAIdentityCapture;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityManager;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityVerifier;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class AnySignCore {
    /**
     * Used to open activities and dialogs and to reach the CacheManager and ConfigManager
     * singletons; release sets it to null and setContext can replace it.
     */
    private Context context;
    /**
     * Config singleton; the constructor clears its buffer, and every restore, reset and release
     * drops its bitmap buffer.
     */
    private ConfigManager configManager;
    /**
     * 签章缓存对象
     */
    private AnySignMemcache mMemcache ;
    /**
     * Guards startCommentCapture against a second call while one runs; it is set before the lookup
     * and cleared again on every exit path of that method.
     */
    private boolean commentInProgress = false ;
    /**
     * Set only by the constructor and loadRemoteCache, and cleared by release; nearly every entry
     * point returns 31000101 or null while it is false.
     */
    private boolean initialized = false ;
    /**
     * Set by a successful setPin and cleared by reset and release; validateSignatures returns
     * 31000202 while it is false, so uploads need setPin first.
     */
    private boolean keyValid = false ;
    /**
     * Result of the last title-offset check in startSignature or startSignatureCapture; it is
     * recomputed for the matched object on each call.
     */
    private boolean titleRangeValid = true ;
    /**
     * Upper bound on PIN length in setPin: a 20-character PIN passes and a 21-character one
     * returns 31000201.
     */
    private final int maxKeyLength = 20 ;
    /**
     * Time of the last capture start that passed the throttle. startSignature,
     * startSignatureCapture and startCommentCapture all share it, so the one-second gap applies
     * across all three.
     */
    private long lastCallTime = 0 ;
    /**
     * Minimum gap in milliseconds: a call 500 ms after the last accepted one returns 31000908, and
     * a call 1000 ms after it passes.
     */
    private static final int minCallIntervalMs = 1000 ;
    /**
     * This class only ever clears it, on restore, reset and release, and each time together with
     * the config bitmap buffer.
     */
    private SparseArray<BJCAAnySignTaggedImageSpan[]> bitmapCache = new SparseArray<BJCAAnySignTaggedImageSpan[]>();

    /**
     * Set by setCredentials or loadRemoteCache; uploadCachedObjects uses it as the key of the
     * CacheManager entry it writes.
     */
    private String appId ;
    /**
     * Its bytes are the key uploadCachedObjects encrypts with, so it must be set before that
     * method runs.
     */
    private String appKey ;

    /**
     * 签名人姓名是否合法
     */
    private boolean nameValid = true;
    /**
     * Set to true when addBatchSignature appends a new Cid; getUploadDataGram then uses
     * GenUtil.getCoreMSPSUploadDataGram instead of getMSPSUploadDataGram. Nothing in this class
     * sets it back to false.
     */
    private boolean useCoreUpload;

    /**
     * Caller indices are shifted into a range per kind before lookup: signature index 3 is stored
     * as Cid 203, comment index 3 as 303 and data index 3 as 503.
     */
    private final int signatureIdOffset = 200 ;
    /**
     * Comment Cids are checked with ContextID.isMassInput on the shifted value.
     */
    private final int commentIdOffset = 300 ;
    /**
     * setDataInput checks ContextID.isDataInput on the shifted value, and removeData compares
     * stored Cids with cid + 500.
     */
    private final int dataIdOffset = 500 ;

    /**
     * Returned unchanged by getVersion.
     */
    private final String version = "AnySignMiniCoreV2.6.6";
    
    /**
     * 构造方法
     * @param context
     */
    protected AnySignCore(Context context) {
        // Starts a fresh session. It clears the singleton memcache and the config buffer so
        // objects from an earlier instance are gone, logs any missing permissions as a boxed
        // table, and hands the unsupported list to PermissionList before setting initialized.
        this.context = context ;
        mMemcache = AnySignMemcache.getInstance();
        mMemcache.clearAll();
        configManager = ConfigManager.getInstance(context) ;
        configManager.clearBuffer();
        ArrayList<String> unsupportedList = configManager.getUnsupportedPermissions() ;
        // The table is printed only when at least one permission is reported; PermissionList
        // receives the list either way, null included.
        if (unsupportedList != null && unsupportedList.size() != 0 ) {
            AnySignLogger.w("--------------------------------------------------------");
            // %-55s pads each text to 55 columns before the closing bar, so this 31-character
            // header gets 24 trailing spaces and all rows line up.
            AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
            AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
            AnySignLogger.w("--------------------------------------------------------");
            // The per-permission rows are joined into one string so the same text can be both
            // logged and passed to saveLogIfDebug.
            String v = "" ;
            for(String uPermission : unsupportedList){
                v += String.format("%-55s|\n", "| " + uPermission);
            }
            AnySignLogger.w(v);
            AnySignLogger.w("--------------------------------------------------------");
            AnySignLogger.saveLogIfDebug(v, true);
        }
        PermissionList.setUnsupportedList(unsupportedList);
        initialized = true ;
    }

    /**
     * Builds a lower-case type/subtype string from the first two underscore-separated parts of the
     * enum name: a name X_Y gives x/y, and X_Y_Z also gives x/y. A name with no underscore makes
     * index [1] throw ArrayIndexOutOfBoundsException.
     */
    private String toFormatString(DataType dataType){
        String formatString = dataType.toString().split("_")[0].toLowerCase() + "/" + dataType.toString().split("_")[1].toLowerCase();
        return formatString;
    }


    /**
     * Replaces the first data entry that has the same Cid in place, or appends the content
     * otherwise, so repeated calls with one Cid leave a single entry.
     */
    private void putOriginalContent(OriginalContent content){
        ArrayList<DataObj> temp = mMemcache.getDatas();
        int count = temp.size();

        int i = 0;
        boolean flag = false;
        for (i = 0; i < count; i++) {
            if (temp.get(i).Cid == content.Cid) {
                flag = true;
                temp.set(i, content);

                break;
            }

        }

        if (!flag)
            temp.add(content);
    }

    /**
     * Writes all cached signatures and comments to CacheManager as one encrypted record under
     * appId. It returns false without writing when no signature or comment has an Image yet.
     * Otherwise it serializes the whole lists to JSON, including entries that have no image,
     * encrypts them with appKey and stores them under the class description ID. Any exception
     * marks the appId entry through markSuccess and returns false.
     */
    private boolean uploadCachedObjects() {

        CacheManager cacheManager = CacheManager.getInstance(context) ;
        AnySignMemcache memcache = mMemcache ;
        boolean allSignatureNull = true ;
        boolean allCommentNull = true ;
        boolean signatureSuccess = false ;

        ArrayList<SignatureObj> signatures = memcache.getSignatureObjs() ;
        ArrayList<CommentObj> comments = memcache.getCommentObjs() ;

        // The loop stops at the first captured image; one image in either list is enough to go on.
        if (!signatures.isEmpty()) {
            for (int i = 0; i < signatures.size(); i++) {
                SignatureObj signatureObj = signatures.get(i);
                if (signatureObj.Image != null) {
                    allSignatureNull = false;
                    break;
                }
            }
        }

        if (!comments.isEmpty()) {
            for (int i = 0; i < comments.size(); i++) {
                CommentObj commentObj = comments.get(i);
                if (commentObj.Image != null) {
                    allCommentNull = false;
                    break;
                }
            }
        }

        // Example: two signatures and one comment, all with a null Image, return false and nothing
        // is stored.
        if (allSignatureNull && allCommentNull)
            return false ;

        try {
            Gson gson = new Gson();
            String app_id = appId;
            SignatureCommentList sscList = new SignatureCommentList();
            if (!signatures.isEmpty()) {
                for (int i = 0; i < signatures.size(); i++) {
                    SignatureObj signatureObj = signatures.get(i);
                    sscList.addSignature(signatureObj);
                }
            }
            if (!comments.isEmpty()) {
                for (int i = 0; i < comments.size(); i++) {
                    CommentObj commentObj = comments.get(i);
                    sscList.addComment(commentObj);
                }
            }
            cacheManager.verifyCache(app_id, true, false);

            // loadRemoteCache turns this description ID back into a class with
            // getClassFromDescription before it parses the data.
            cacheManager.storeKeyedData(app_id,
                    DataObjDescripter
                            .getDescriptionFromClass(sscList.getClass()),
                    CryptoUtils.encrypt3Des(gson.toJson(sscList).getBytes(), appKey.getBytes()), false, false);

            signatureSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            cacheManager.markSuccess(appId, false, true, true);
            return signatureSuccess;
        }

        return signatureSuccess;
    }

    /**
     * Internal method to validate the integrity of all tuple sets
     *
     */
    protected int validateSignatures(){
        // Checks that the session is ready for upload: initialized is set, a PIN has been set,
        // every signature flagged nessesary has an Image, and at least one single-input signature
        // has an Image. It returns 0 or the first failing code, and buildBatchUploadData and
        // getUploadDataGram return null on any non-zero result.
        if (!initialized)
            return 31000101 ;
        if (!keyValid)
            return 31000202 ;

        ArrayList<SignatureObj> signatureObjArrayList = mMemcache.getSignatureObjs() ;
        boolean tag = false ;

        // A required signature without an image fails at once, even if a later entry would meet
        // the single-input rule. Example: [required without image, single-input with image]
        // returns 31000601.
        for (int k = 0; k < signatureObjArrayList.size(); k++) {
            SignatureObj localSignatureObj = signatureObjArrayList.get(k);
            if (localSignatureObj.Image == null
                    && localSignatureObj.nessesary)
                return 31000601 ;
            if (localSignatureObj.Image != null
                    && ContextID.isSingleInput(localSignatureObj.Cid))
                tag = true;
        }
        // An empty signature list also ends here, because tag stays false.
        if (!tag)
            return 31000602 ;

        return 0;
    }

    /**
     * Checks the signature at index contextID and starts the capture UI for it. The identity
     * checks depend on the object's identity type, and the UI started is a protocol dialog, an
     * identity verifier or the signature activity, each given the shifted Cid.
     */
    protected int startSignature(int contextID) {

        // The throttle runs before the initialized check. Any call that passes it updates
        // lastCallTime even if it then fails validation.
        if (System.currentTimeMillis() - lastCallTime < minCallIntervalMs) {
            return 31000908 ;
        }
        lastCallTime = System.currentTimeMillis() ;

        if (!initialized)
            return 31000101 ;
        // Shifted before the lookup: index 2 is searched as Cid 202, and the UI receives this
        // shifted value.
        contextID += signatureIdOffset ;
        boolean validContextID = false ;
        boolean isAsyncCheck = false;
        String userName = "";
        String idNumber = "";
        ArrayList<SignatureObj> signatureObjs = mMemcache.getSignatureObjs() ;
        for (SignatureObj signatureObj : signatureObjs) {
            if (signatureObj.Cid == contextID) {
                validContextID = true ;
                // Both flags are reset for the matched object, so a result from an earlier call
                // cannot carry over.
                titleRangeValid = true ;
                nameValid = true ;

                if(signatureObj.title != null && !signatureObj.title.equals("")){
                    // Offsets must satisfy 0 <= from <= to < title.length(). For a 5-character
                    // title, 1..4 passes, while 1..5 and 3..2 fail.
                    if(signatureObj.titleSpanFromOffset < 0 || signatureObj.titleSpanFromOffset > signatureObj.titleSpanToOffset || signatureObj.titleSpanToOffset >= signatureObj.title.length()){
                        // titleRangeValid is reset for each matching signature, so when no title
                        // is set it stays true.
                        titleRangeValid = false;
                    } else {
                        titleRangeValid = true;
                    }
                }

                // A missing signer is replaced by an empty identity-card signer, so the later
                // reads of Signer fields have an object to work on.
                if (signatureObj.Signer == null) {
                    Signer signer =new Signer("","", Signer.SignerCardType.TYPE_IDENTITY_CARD);//构造身份证签名器
                    signatureObj.Signer = signer;
                }

                // This identity type needs a non-empty auth service URL and a signer whose IDType
                // is "1". After that, the name and ID number must pass the ActivityUtils checks,
                // and both are passed on to the dialog or verifier.
                if (signatureObj.bjcaIdentityType == BJCAIdentityType.BJCAID2F) {
                    if (IdentityManager.getInstance().getAuthServiceUrl()==null
                            || IdentityManager.getInstance().getAuthServiceUrl().equals("")
                            || !signatureObj.Signer.IDType.equals("1")) {
                        return 31000414 ;
                    } else {
                        isAsyncCheck = true;
                        if (ActivityUtils.isValidIdCard(signatureObj.Signer.IDNumber) && ActivityUtils.isChineseName(signatureObj.Signer.UName)) {
                            userName = signatureObj.Signer.UName;
                            idNumber = signatureObj.Signer.IDNumber;
                        }else {
                            return 31000413 ;
                        }
                    }
                }
                // A customized identity needs a transaction ID; a null or empty one returns
                // 31000414, the same code as a missing auth URL.
                if (signatureObj.bjcaIdentityType == BJCAIdentityType.CustomizeIdentity){
                    if (TextUtils.isEmpty(signatureObj.customizeIdentityTransId)){
                        return 31000414 ;
                    }
                }
                // nameValid is only recomputed for ID type "1"; for other types it stays
                // true.
                if (signatureObj.Signer.IDType.equals("1")) {
                    if (ActivityUtils.isChineseName(signatureObj.Signer.UName))
                        nameValid = true;
                    else{
                        nameValid = false;
                    }
                }

                break;
            }
        }
        // The checks run in this order, so an unknown index reports 31000406 before any title or
        // name result.
        if (!validContextID)
            return 31000406 ;
        if (!titleRangeValid)
            return 31000411 ;
        if (!nameValid)
            return 31000413 ;

        if(mMemcache == null){
            return 31000412 ;
        } else {
            // With privacyTold set, the protocol dialog is shown and receives the async flag and
            // the identity data. Otherwise, async checks go straight to IdentityVerifier and all
            // other signatures open the signature activity directly.
            if(AnySignBuild.privacyTold){
                ProtocolDialog dialog = new ProtocolDialog(context, contextID, "sps", isAsyncCheck,userName,idNumber);
                dialog.show();
            } else {
                if (isAsyncCheck){
                    IdentityVerifier iv = new IdentityVerifier(context, userName, idNumber ,contextID, "sps");

                    iv.startIdentify();
                } else {
                    ActivityUtils.startSignatureActivity(context, contextID, "sps");
                }
            }
        }

        // A result of 0 means the UI was started, not that a signature was captured.
        return 0;
    }

    /**
     * Finds the signature at signatureIndex + 200 and asks it to remove the evidence at
     * evidenceIndex for the given data type. The evidence index comes first in the arguments here,
     * unlike in setBiometricSignature.
     */
    protected int setSignatureData(int evidenceIndex,int signatureIndex,DataType dataType){

        if(!initialized)
            return 31000101;

        ArrayList<SignatureObj> signatureObjArrayList = mMemcache
                .getSignatureObjs();
        SignatureObj signatureObj = null;
        int contextID = signatureIndex + signatureIdOffset;

        for (SignatureObj localSignatureObj : signatureObjArrayList) {
            if (localSignatureObj.Cid == contextID) {
                signatureObj = localSignatureObj;
                break;
            }
        }
        if (signatureObj == null) {
            return 31000406;
        }

        signatureObj.removeEvidence(signatureObj,evidenceIndex,dataType);
        return 0;
    }

    /**
     * 为签名添加字符串形式的生物特征数据
     * @param signatureIndex
     * @param evidenceIndex
     * @param bioValue
     * @param bioType
     * @param dataType
     * @return
     */
    protected int setBiometricSignature(int signatureIndex,int evidenceIndex,String bioValue,BioType bioType,DataType dataType){

        // Adds a string evidence value to an existing signature. It returns 31000501 once the
        // signature has an Image and 31000504 for a null or empty value; otherwise it returns the
        // result of SignatureObj.addEvidence as is.
        if(!initialized)
            return 31000101;

        ArrayList<SignatureObj> signatureObjArrayList = mMemcache
                .getSignatureObjs();
        SignatureObj signatureObj = null;
        int contextID = signatureIndex + signatureIdOffset;

        for (SignatureObj localSignatureObj : signatureObjArrayList) {
            if (localSignatureObj.Cid == contextID) {
                signatureObj = localSignatureObj;
                break;
            }
        }
        if (signatureObj == null) {
            return 31000406;
        }

        // Evidence can only be attached while the signature has no image.
        if (signatureObj.Image != null) {
            return 31000501;
        }

        if (bioValue != null && bioValue.length() > 0) {
            return signatureObj.addEvidence(signatureObj,evidenceIndex,bioValue,bioType,dataType);
        }
        return 31000504;
    }

    /**
     * 为签名添加字节形式的生物特征数据
     * @param signatureIndex
     * @param evidenceIndex
     * @param signatureData
     * @param bioType
     * @param dataType
     * @return
     */
    protected int setBiometricSignatureBytes(int signatureIndex,int evidenceIndex,byte[] signatureData,BioType bioType,DataType dataType){

        // Byte version of setBiometricSignature: the raw data is reduced with HashUtils.encode and
        // only that string goes to addEvidence. Null or zero-length data returns 31000502 instead
        // of 31000504.
        if(!initialized)
            return 31000101;

        int contextID = signatureIndex + signatureIdOffset;
        ArrayList<SignatureObj> signatureObjArrayList = mMemcache
                .getSignatureObjs();
        SignatureObj signatureObj = null;
        for (SignatureObj localSignatureObj : signatureObjArrayList) {
            if (localSignatureObj.Cid == contextID) {
                signatureObj = localSignatureObj;
                break;
            }
        }

        if (signatureObj == null) {
            return 31000406;
        }

        if (signatureObj.Image != null) {
            return 31000501;
        }

        if (signatureData != null && signatureData.length > 0) {
            String signatureHash = HashUtils.encode(signatureData);

            return signatureObj.addEvidence(signatureObj,evidenceIndex,signatureHash,bioType,dataType);
        } else
            return 31000502 ;
    }

    /**
     * Capture start without identity checks. It shares the one-second throttle, stores the camera,
     * face-detection and evidence flags on the matched signature, checks the title range and opens
     * the signature activity.
     */
    protected int startSignatureCapture(int contextID, boolean openCamera, boolean openFaceDetection, boolean isAddEvidence) {
        if (System.currentTimeMillis() - lastCallTime < minCallIntervalMs)
        {
            return 31000908 ;
        }
        lastCallTime = System.currentTimeMillis();

        if (!initialized)
            return 31000101;

        boolean validContextID = false;

        contextID += signatureIdOffset;
        ArrayList<SignatureObj> signatureObjs = mMemcache.getSignatureObjs();
        for (SignatureObj signatureObj : signatureObjs) {
            if (signatureObj.Cid == contextID) {
                validContextID = true;
                titleRangeValid = true;
                // The flags are written before the title check, so they stay on the object even
                // when 31000411 is returned.
                signatureObj.openCamera = openCamera;
                signatureObj.openFaceDetection = openFaceDetection;
                signatureObj.isAddEvidence = isAddEvidence;

                // Unlike startSignature, an empty title is checked here too; with length 0 the
                // range test fails whatever the offsets are.
                if(signatureObj.title != null){
                    if(signatureObj.titleSpanFromOffset < 0 || signatureObj.titleSpanFromOffset > signatureObj.titleSpanToOffset || signatureObj.titleSpanToOffset >= signatureObj.title.length()){
                        titleRangeValid = false;
                    } else {
                        titleRangeValid = true;
                    }
                }

                break;
            }
        }
        if (!validContextID)
            return 31000406;
        if (!titleRangeValid)
            return 31000411 ;

        if(mMemcache == null){
            return 31000412 ;
        } else
            ActivityUtils.startSignatureActivity(context, contextID, "sps");
        return 0;
    }

    /**
     * 设置数据输入项，数据以Base64形式缓存
     * @param contextID
     * @param data
     * @return
     */
    protected int setDataInput(int contextID,byte[] data,DataType dataType){
        // Stores raw bytes as Base64 (NO_WRAP) under index + 500, with a format from
        // toFormatString. An existing entry with that Cid gets Data and Format overwritten;
        // otherwise a new DataObj marked nessesary is appended. An index whose shifted Cid is not
        // a data input returns 31000801.
        if (!initialized)
            return 31000101;

        // The shift comes before isDataInput, so the check sees the stored Cid: index 4 is checked
        // as 504.
        contextID += dataIdOffset ;
        String formatText = toFormatString(dataType);

        if (ContextID.isDataInput(contextID)) {
            ArrayList<DataObj> temp = mMemcache
                    .getDatas();
            int count = temp.size();

            // Updating in place keeps the entry's position and its nessesary flag.
            for (int i = 0; i < count; i++) {
                if (temp.get(i).Cid == contextID) {
                    temp.get(i).Data = Base64.encodeToString(data,
                            Base64.NO_WRAP);
                    temp.get(i).Format = formatText;
                    return 0;
                }
            }

            DataObj dobj = new DataObj() ;
            dobj.Cid = contextID ;
            dobj.Format = formatText ;
            dobj.nessesary = true ;
            dobj.Data = Base64.encodeToString(data, Base64.NO_WRAP);
            temp.add(dobj);
            return 0;
        }
        return 31000801 ;
    }

    /**
     * Registers a batch signature. Its sign rules are checked one by one, the first rule becomes
     * SignRule, missing single sizes fall back to the dialog sizes, and the object is upserted
     * into the signature list under Cid + 200. No IdentityRecord is added here.
     */
    public int addBatchSignature(BatchSignatureObj sobj){
        if (!initialized)
            return 31000101;

        /** 验证签署规则（SignRule）是否设置 **/
        if (sobj.getSignRules() == null) {
            return 31000402;
        }

        // A width or height of 0 or less falls back to the dialog value.
        if (sobj.single_width <= 0)
            sobj.single_width = sobj.single_dialog_width;
        if (sobj.single_height <= 0)
            sobj.single_height = sobj.single_dialog_height;

        /** 取第一个SignRule **/
        sobj.SignRule=sobj.getSignRules().get(0);

        // Every rule is checked and the first invalid one sets the code; rule types not named in
        // the switch pass.
        for (int i=0;i<sobj.getSignRules().size();i++) {
            SignRule tempSignRule=sobj.getSignRules().get(i);
            switch (tempSignRule.mSignRuleType){
                case TYPE_USE_SERVER_SIDE_CONFIG:
                    if (tempSignRule.Tid == null || tempSignRule.Tid.length() == 0)
                        return 31000410;
                    break;
                case TYPE_KEY_WORD:
                    if (tempSignRule.KWRule == null || tempSignRule.KWRule.KW == null
                            || tempSignRule.KWRule.KW.length() == 0) {
                        return 31000408;
                    }
                    break;
                // XYZ rectangles need all four edges >= 0, with Top >= Bottom and Right >= Left.
                // Left 10, Right 50, Bottom 20, Top 80 passes; Top 10 with Bottom 20 returns
                // 31000409.
                case TYPE_XYZ:
                    if (tempSignRule.XYZRule == null || tempSignRule.XYZRule.Bottom < 0
                            || tempSignRule.XYZRule.Left < 0 || tempSignRule.XYZRule.Top < 0
                            || tempSignRule.XYZRule.Right < 0
                            || tempSignRule.XYZRule.Top < tempSignRule.XYZRule.Bottom
                            || tempSignRule.XYZRule.Right < tempSignRule.XYZRule.Left) {
                        return 31000409;
                    }
                    break;
            }
        }

        boolean validCid = false;
        // The range check uses the shifted value without changing sobj, so a rejected object keeps
        // the caller's index.
        if (!ContextID.isSingleInput(sobj.Cid + signatureIdOffset))
            return 31000405;

        ArrayList<SignatureObj> arrSignatures = mMemcache.getSignatureObjs();
        sobj.Cid += signatureIdOffset;
        for (int i = 0; i < arrSignatures.size(); i++) {
            if (arrSignatures.get(i).Cid == sobj.Cid) {
                validCid = true;
                arrSignatures.set(i,sobj);
                break;
            }
        }
        // Only appending a new Cid turns on core upload; replacing an existing entry leaves
        // useCoreUpload as it was.
        if (!validCid) {
            arrSignatures.add(sobj);
            this.useCoreUpload = true;//启用新的上传
        }
        return 0;
    }

    /**
     * Upserts a cachet keyed by AppName instead of Cid: the first entry with an equal AppName is
     * replaced, otherwise the cachet is appended. Signer and SignRule_2 must be present, or
     * 31000701 is returned.
     */
    protected int addCachet(CachetObj cobj) {
        if (!initialized)
            return 31000101;
        if (cobj == null || cobj.Signer == null || cobj.SignRule_2 == null)
            return 31000701;
        boolean isValid = false;
        ArrayList<CachetObj> cachetObjArrayList = mMemcache.getCachets();
        for (int i = 0; i < cachetObjArrayList.size(); i++) {
            if (cachetObjArrayList.get(i).AppName.equals(cobj.AppName)) {
                isValid = true;
                cachetObjArrayList.set(i, cobj);
                break;
            }
        }
        if (!isValid) {
            mMemcache.getCachets().add(cobj);
        }
        return 0;
    }

    /**
     * Checks and normalizes a comment before upserting it under Cid + 300. Defaults are applied
     * first, then the commitment and index ranges are checked, then the sign rule, and last the
     * Cid range.
     */
    protected int addComment(CommentObj cobj) {
        if (!initialized)
            return 31000101 ;

        if (cobj.SignRule == null) {
            return 31000402;
        }

        if (cobj.Signer == null) {
            return 31000401;
        }

        // A lineMax of 0 or less becomes 25.
        if (cobj.lineMax <= 0)
            cobj.lineMax = 25;
        if (cobj.mass_words_in_single_line > 0 && cobj.lineMax <= 0)
            cobj.lineMax = cobj.mass_words_in_single_line;

        if (cobj.single_width <= 0)
            cobj.single_width = cobj.mass_word_width;
        if (cobj.single_height <= 0)
            cobj.single_height = cobj.mass_word_height;

        // doubleViewScale is kept only within [0.5, 1] and only when isTablet is true; 0.4, 1.2 or
        // any value with isTablet false become 1.
        if (cobj.doubleViewScale < 0.5 ||
                cobj.doubleViewScale > 1 ||
                !ActivityUtils.isTablet(context))
            cobj.doubleViewScale = 1;

        if (cobj.ocrErrorTime < 0)
            cobj.ocrErrorTime = 0;

        // Scrollable and Normal input types need a non-empty commitment; other types may leave it
        // empty.
        if (cobj.commitment == null || cobj.commitment.equals("")){
            if (cobj.mass_dlg_type == CommentInputType.Scrollable
                    || cobj.mass_dlg_type == CommentInputType.Normal){
                return 31000415;
            }
        }
        // Optional requires index ranges, and any type that supplies ranges has them checked.
        if (CommentInputType.Optional == cobj.mass_dlg_type
                && cobj.indexObjs == null) {
            return 31000910 ;
        }
        else if (cobj.indexObjs != null) {
            // Sorting first means overlaps can be found by comparing neighbours only; the order
            // comes from IndexObj's own Comparable implementation.
            Arrays.sort(cobj.indexObjs);

            for (int i = 1; i < cobj.indexObjs.length; i++) // 下标合法性
            {
                IndexObj o1 = cobj.indexObjs[i - 1];
                IndexObj o2 = cobj.indexObjs[i];

                // Each adjacent pair needs start <= end, and the earlier end must come strictly
                // before the next start. [0,2] then [3,5] passes; [0,3] then [3,5] returns
                // 31000910.
                if (o1.getStart() > o1.getEnd() || o2.getStart() > o2.getEnd()
                        || o1.getEnd() >= o2.getStart())
                    return 31000910 ;
            }

            // The last range must end inside the commitment: for a 10-character commitment the
            // highest allowed end is 9.
            if (cobj.indexObjs[cobj.indexObjs.length - 1].getEnd() > cobj.commitment
                    .length() - 1)
                return 31000910 ;
        }

        switch (cobj.SignRule.mSignRuleType){
            case TYPE_USE_SERVER_SIDE_CONFIG:
                if (cobj.SignRule.Tid == null || cobj.SignRule.Tid.length() == 0)
                    return 31000410 ;
                break;
            case TYPE_KEY_WORD:
                if (cobj.SignRule.KWRule == null || cobj.SignRule.KWRule.KW == null
                        || cobj.SignRule.KWRule.KW.length() == 0) {
                    return 31000408 ;
                }
                break;
            case TYPE_XYZ:
                if (cobj.SignRule.XYZRule == null || cobj.SignRule.XYZRule.Bottom < 0
                        || cobj.SignRule.XYZRule.Left < 0 || cobj.SignRule.XYZRule.Top < 0
                        || cobj.SignRule.XYZRule.Right < 0
                        || cobj.SignRule.XYZRule.Top < cobj.SignRule.XYZRule.Bottom
                        || cobj.SignRule.XYZRule.Right < cobj.SignRule.XYZRule.Left) {
                    return 31000409;
                }
                break;
        }

        // The Cid range check comes after all field checks and uses the value shifted by 300.
        if (!ContextID.isMassInput(cobj.Cid + commentIdOffset))
            return 31000405 ;

        ArrayList<CommentObj> arrComments = mMemcache.getCommentObjs();
        cobj.Cid += commentIdOffset;
        int arrSize = 0;
        boolean validCid = false;
        arrSize = arrComments.size();
        for (int i = 0; i < arrSize; i++) {
            if (arrComments.get(i).Cid == cobj.Cid) {
                validCid = true;
                arrComments.set(i, cobj);
                break;
            }
        }

        if (!validCid) {
            arrComments.add(cobj);
        }
        return 0;
    }

    /**
     * 添加数据对象
     * @param data
     * @return
     */

    public int addData(DataObj data){

        // Upserts a data object by its raw Cid, without the 500 shift that setDataInput and
        // removeData use. When the list is empty the object is added first and then found by the
        // loop, so it is stored only once.
        if (!initialized)
            return 31000101;

        ArrayList<DataObj> temp = mMemcache.getDatas();
        boolean flag = false;
        if (temp==null||temp.size()==0){
            temp.add(data);
        }
        for (int i = 0; i < temp.size(); i++) {
            if (data.Cid==temp.get(i).Cid){
                flag = true;
                temp.set(i,data);
                break;
            }
        }

        if (!flag){
            temp.add(data);
        }
        return 0;
    }

    /**
     * 设置原文件并且缓存
     * @param orgconent
     * @return
     */
    protected int addOriginalContent(OriginalContent orgconent) {

        // Caches one original content. PDFCrdRule and the content must be present, else 31000302.
        // The content name goes to setServerConfig, a hash of the content is stored when getData
        // is non-empty, and the object is upserted into the data list by Cid.
        if (!initialized)
            return 31000101 ;

        if(orgconent.PDFCrdRule == null){
            return 31000302 ;
        }

        if (orgconent != null) {
            // setServerConfig runs before the content check, so it takes effect even when 31000302
            // is returned next.
            mMemcache.setServerConfig(orgconent.getContentName());
            if (orgconent.getOriginalContent() == null)
                return 31000302 ;
            else if (!TextUtils.isEmpty(orgconent.getData()))
            {
                orgconent.setDataHash(HashUtils.hash(orgconent.getOriginalContent()));
            }

            putOriginalContent(orgconent);
        } else
            return 31000301 ;//缓存失败
        return 0;
    }

    /**
     * 添加印章
     * @param sobj
     */
    protected int addSignature(SignatureObj sobj){
        // 向缓存中添加签名对象
        if (!initialized)
            return 31000101;

        // Checks and upserts a signature under Cid + 200 and keeps a matching IdentityRecord at
        // the same list position. The defaults and sign-rule checks follow addComment, except that
        // single sizes fall back to the dialog sizes and no commitment is checked.
        if (sobj.SignRule == null) {
            return 31000402;
        }

        if (sobj.single_width <= 0)
            sobj.single_width = sobj.single_dialog_width;
        if (sobj.single_height <= 0)
            sobj.single_height = sobj.single_dialog_height;

        if (sobj.lineMax <= 0)
            sobj.lineMax = 25;
        if (sobj.mass_words_in_single_line > 0 && sobj.lineMax <= 0)
            sobj.lineMax = sobj.mass_words_in_single_line;

        if (sobj.doubleViewScale < 0.5 ||
                sobj.doubleViewScale > 1 ||
                !ActivityUtils.isTablet(context))
            sobj.doubleViewScale = 1;

        if (sobj.ocrErrorTime < 0)
            sobj.ocrErrorTime = 0;

        switch (sobj.SignRule.mSignRuleType){
            case TYPE_USE_SERVER_SIDE_CONFIG:
                if (sobj.SignRule.Tid == null || sobj.SignRule.Tid.length() == 0)
                    return 31000410;
                break;
            case TYPE_KEY_WORD:
                if (sobj.SignRule.KWRule == null
                        || sobj.SignRule.KWRule.KW == null
                        || sobj.SignRule.KWRule.KW.length() == 0) {
                    return 31000408;
                }
                break;
            case TYPE_XYZ:
                if (sobj.SignRule.XYZRule == null || sobj.SignRule.XYZRule.Bottom < 0
                        || sobj.SignRule.XYZRule.Left < 0 || sobj.SignRule.XYZRule.Top < 0
                        || sobj.SignRule.XYZRule.Right < 0
                        || sobj.SignRule.XYZRule.Top < sobj.SignRule.XYZRule.Bottom
                        || sobj.SignRule.XYZRule.Right < sobj.SignRule.XYZRule.Left) {
                    return 31000409;
                }
                break;
        }
        if (!ContextID.isSingleInput(sobj.Cid + signatureIdOffset))
            return 31000405;

        // The identity type defaults to NoIdentity when unset, before the record is built.
        if (sobj.bjcaIdentityType == null)
            sobj.bjcaIdentityType = BJCAIdentityType.NoIdentity;


        ArrayList<SignatureObj> arrSignatures = mMemcache.getSignatureObjs();

        // The identity list is kept parallel to the signature list: replacing signature i also
        // replaces record i, and a new signature appends to both lists.
        ArrayList<IdentityRecord> authList = mMemcache.getIdenfityObjs();
        IdentityRecord ir =new IdentityRecord();
        // The record holds the caller's index before the shift, for example 3 while the signature
        // becomes Cid 203.
        ir.index = sobj.Cid;
        ir.identityType = sobj.bjcaIdentityType;
        // For a customized identity, the transaction ID is carried in resultMessage.
        if(sobj.bjcaIdentityType == BJCAIdentityType.CustomizeIdentity)
            ir.resultMessage = sobj.customizeIdentityTransId;
        sobj.Cid += signatureIdOffset;
        boolean validCid = false;
        int arrSize = arrSignatures.size();
        for (int i = 0; i < arrSize; i++) {
            if (arrSignatures.get(i).Cid == sobj.Cid) {
                validCid = true;
                arrSignatures.set(i, sobj);
                authList.set(i, ir);
                break;
            }
        }
        if (!validCid) {
            arrSignatures.add(sobj);
            authList.add(ir);
        }

        return 0;
    }

    /**
     * Hands the OCR capture to the OCR singleton and returns 0 in every case.
     */
    public int setOcrCapture(BJCAAnySignOCRCapture capture){
        BJCAAnySignOCRObj.getSingleton().setOCRCapture(capture);
        return 0;
    }

    /**
     * Only the capture's auth service URL is used; startSignature reads it back to decide whether
     * the BJCAID2F identity type can go on.
     */
    public void setIdentityCapture(BJCAIdentityCapture capture){
        IdentityManager.getInstance().setAuthServiceUrl(capture.CTID_AuthServiceURL);
    }

    /**
     * Opens the comment activity for index + 300 after the shared one-second throttle.
     * commentInProgress blocks a second call while this one runs, and every return path after it
     * is set resets it, including the path after the activity is started.
     */
    protected int startCommentCapture(int contextID) {

        if (System.currentTimeMillis() - lastCallTime < minCallIntervalMs)
            return 31000908 ;
        lastCallTime = System.currentTimeMillis() ;
        if (!initialized)
            return 31000101 ;

        // A call that finds the flag set returns 31000403 and leaves the flag as it is.
        if (commentInProgress)
            return 31000403 ;
        commentInProgress = true;

        contextID += commentIdOffset ;
        boolean vcid = false;
        ArrayList<CommentObj> commentObjs = mMemcache
                .getCommentObjs();
        for (CommentObj cobj : commentObjs) {
            if (cobj.Cid == contextID) {
                vcid = true;
                break;
            }
        }
        if (!vcid) {
            commentInProgress = false;
            return 31000406 ;
        }

        if(mMemcache == null){
            commentInProgress = false;
            return 31000412 ;
        } else
            ActivityUtils.startCommentActivity(context, contextID) ;
        commentInProgress = false;

        return 0;
    }

    /**
     * Stores non-empty credentials and at once writes the cached signatures and comments through
     * uploadCachedObjects. It returns 31000902 when nothing was written, including when no image
     * has been captured.
     */
    @Deprecated
    protected int setCredentials(String appId, String appKey){

        if (!initialized)
            return 31000101 ;

        // Both values are checked before either field changes, so a rejected call keeps the
        // previous credentials.
        if (appId == null || appKey == null || appId.equals("")
                || appKey.equals(""))
            return 31000901;
        this.appId = appId ;
        this.appKey = appKey ;

        return (uploadCachedObjects() ? 0 : 31000902);
    }

    /**
     * Accepts a PIN of 1 to 20 characters with no Latin letters, stores it as the transaction ID
     * and marks the key valid. Examples: 123456 passes, 12a4 returns 31000201, and an empty PIN
     * returns 31000202.
     */
    protected int setPin(String pin) {
        if (!initialized)
            return 31000101 ;

        if (pin == null || pin.equals(""))
            return 31000202 ;

        // The (?i) flag makes [a-z] match upper-case letters as well, so 12A4 is rejected too.
        if (pin.length() > maxKeyLength || Pattern.compile("(?i)[a-z]").matcher(pin).find())
            return 31000201 ;

        mMemcache.setTransId(pin);

        keyValid = true ;
        return 0;
    }

    /**
     * 从加密的缓存数据恢复签名和批注
     * @param cacheDatas
     * @param trans_nonce
     * @return
     */
    protected int restoreCache(String cacheDatas, String trans_nonce) {

        // Reverses getCachedData: it Base64-decodes the data, decrypts it with the trans_nonce
        // bytes, parses a SignatureCommentList and writes its entries over the cache by position.
        // Any failure in decoding, decrypting or parsing returns 31000903.
        if (!initialized)
            return 31000101;

        if (cacheDatas == null || trans_nonce == null) {
            return 31000903 ;
        }

        try {
            Gson gson = new Gson();
            byte[] transNum = trans_nonce.getBytes();

            // The bitmap caches are dropped before decoding, so they stay empty even if the
            // restore then fails.
            bitmapCache.clear() ;
            configManager.setBitmapBuffer(null);

            SignatureCommentList sscList = new SignatureCommentList();
            byte[] encryptResult = Base64.decode(cacheDatas, Base64.DEFAULT);
            byte[] decryptData = CryptoUtils.decrypt3Des(encryptResult,
                    transNum);
            sscList = gson.fromJson(new String(decryptData),
                    SignatureCommentList.class);
            if (!sscList.getSignatures().isEmpty()) {
                ArrayList<SignatureObj> signatures = sscList.getSignatures();
                // Entries are replaced by index, not by Cid, so the restored list has to follow
                // the current cache order. Index i must already exist in the cache; otherwise get
                // or set throws and the catch returns 31000903.
                for (int i = 0; i < signatures.size(); i++) {
                    // 保留当前缓存中的自定义签名
                    signatures.get(i).customSignature = mMemcache.getSignatureObjs().get(i).customSignature ;
                    mMemcache.getSignatureObjs().set(i, signatures.get(i));
                }
            }
            if (!sscList.getComments().isEmpty()) {
                ArrayList<CommentObj> comments = sscList.getComments();
                for (int i = 0; i < comments.size(); i++) {
                    mMemcache.getCommentObjs().set(i, comments.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 31000903;
        }

        return 0;
    }

    /**
     * Replaces the whole original-content list after checking that it is non-empty and that no
     * element lacks content; on 31000302 the cache is left unchanged.
     */
    protected int setOriginalContents(ArrayList<OriginalContent> orgContents) {
        if (!initialized)
            return 31000101 ;

        if (orgContents == null || orgContents.size() == 0){
            return 31000907 ;
        }
        for (int i = 0; i < orgContents.size(); i++) {
            if (orgContents.get(i).getOriginalContent() == null)
                return 31000302 ;
        }

        mMemcache.setOriginalContents(orgContents);

        return 0;
    }

    /**
     * Returns null when validateSignatures fails; otherwise returns the batch datagrams that
     * GenUtil builds from the R3 cache, the config and this cache.
     */
    protected List<String> buildBatchUploadData(AnysignMemcacheR3 mMemcacheR3){

        int err = validateSignatures() ;
        if (err != 0)
            return null ;

        return GenUtil.getBatchUploadDataGram(mMemcacheR3,configManager,mMemcache);
    }

    /**
     * A null context is ignored; otherwise both this class and the config manager switch to the
     * new one.
     */
    @Deprecated
    protected void setContext(Context context) {
        if (context == null)
            return ;

        this.context = context ;
        configManager.setContext(context);
    }

    /**
     * The listener is stored in the memcache, not in this class.
     */
    protected void setSignatureResultListener(OnSignatureResultListener listener) {
        mMemcache.setOnSignatureResultListener(listener);
    }

    /**
     * After validateSignatures passes, useCoreUpload picks the datagram builder; any validation
     * error gives null.
     */
    protected Object getUploadDataGram() {

        int err = validateSignatures() ;
        if (err != 0)
            return null ;

        return useCoreUpload ? GenUtil.getCoreMSPSUploadDataGram(
                configManager, mMemcache)
                : GenUtil.getMSPSUploadDataGram(configManager, mMemcache);
    }

    /**
     * Exports the cached signatures and comments as Base64 (DEFAULT, with line breaks) of the
     * encrypted JSON, keyed by key, so that restoreCache can read them back. On failure it logs a
     * message with the code appended and returns null: 31000101 when not initialized, 31000905
     * when no image exists, and 31000902 on an exception.
     */
    protected String getCachedData(String key) {
        String errorMessage;

        if (!initialized){
            errorMessage = "getCacheDatas31000101";
        }else {
            ArrayList<SignatureObj> signatures = mMemcache.getSignatureObjs();
            ArrayList<CommentObj> comments = mMemcache.getCommentObjs();
            boolean allSignatureNull = true;
            boolean allCommentNull = true;
            if (!signatures.isEmpty()) {
                for (int i = 0; i < signatures.size(); i++) {
                    SignatureObj signatureObj = signatures.get(i);
                    if (signatureObj.Image != null) {
                        allSignatureNull = false;
                        break;
                    }
                }
            }
            if (!comments.isEmpty()) {
                for (int i = 0; i < comments.size(); i++) {
                    CommentObj commentObj = comments.get(i);
                    if (commentObj.Image != null) {
                        allCommentNull = false;
                        break;
                    }
                }
            }
            // Same rule as uploadCachedObjects: at least one signature or comment Image is needed
            // before anything is exported.
            if (allSignatureNull && allCommentNull) {
                errorMessage = "getCacheDatas31000905";
            } else {
                try {
                    Gson gson = new Gson();

                    SignatureCommentList sscList = new SignatureCommentList();
                    if (!signatures.isEmpty()) {
                        for (int i = 0; i < signatures.size(); i++) {
                            SignatureObj signatureObj = signatures.get(i);
                            sscList.addSignature(signatureObj);
                        }
                    }
                    if (!comments.isEmpty()) {
                        for (int i = 0; i < comments.size(); i++) {
                            CommentObj commentObj = comments.get(i);
                            sscList.addComment(commentObj);
                        }
                    }
                    String serializedData = gson.toJson(sscList);
                    // A null key throws inside the try and is reported as 31000902.
                    byte[] encryptResult = CryptoUtils.encrypt3Des(
                            serializedData.getBytes(), key.getBytes());
                    return Base64.encodeToString(encryptResult, Base64.DEFAULT);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    errorMessage = "getCacheDatas31000902";
                }
            }
        }

        AnySignLogger.w(errorMessage);
        return null;
    }

    /**
     * Removes the first data entry whose Cid equals cid + 500, or returns 31000906 when none
     * matches. The loop ends right after the remove, so the index shift caused by removal skips
     * nothing.
     */
    protected int removeData(int cid){
        if (!initialized)
            return 31000101;

        ArrayList<DataObj> temp = mMemcache.getDatas();
        int i = 0;
        boolean flag = false;
        for (i = 0; i < temp.size(); i++) {
            if (temp.get(i).Cid == cid+dataIdOffset) {
                flag = true;
                temp.remove(i);

                break;
            }
        }
        if(flag){
            return 0;
        } else {
            return 31000906;
        }
    }

    /**
     * Reads the records for transId from CacheManager and decrypts each one with the transNonce
     * bytes. On success it adopts transId and transNonce as appId and appKey and sets initialized.
     */
    @Deprecated
    protected int loadRemoteCache(String transId, String transNonce)
    {
        if (!initialized)
            return 31000101;

        if (transId == null || transNonce == null)
            return 31000903 ;

        try {
            CacheManager cacheManager = CacheManager.getInstance(context) ;
            Gson gson = new Gson() ;
            byte[][] response = cacheManager.readRecords(transId) ;
            if (response == null)
                return 31000903 ;
            byte[] key = transNonce.getBytes() ;

            bitmapCache.clear() ;
            configManager.setBitmapBuffer(null);

            SignatureCommentList sscList = new SignatureCommentList();

            // 偶数下标为描述ID，奇数下标为加密数据
            for (int i = 0; i < response.length - 1; i += 2)
            {
                int descriptionID = ByteUtils.toInt(response[i]);
                byte[] decryptData = CryptoUtils.decrypt3Des(response[i + 1],
                        key);
                // The description must map to SignatureCommentList; any other class makes the cast
                // throw, which the catch reports as 31000903.
                sscList = (SignatureCommentList) gson.fromJson(new String(
                                decryptData),
                        DataObjDescripter
                                .getClassFromDescription(descriptionID));
            }
            if (!sscList.getSignatures().isEmpty()) {
                ArrayList<SignatureObj> signatures = sscList.getSignatures();
                for (int i = 0; i < signatures.size(); i++) {
                    mMemcache.getSignatureObjs().set(i, signatures.get(i));
                }
            }
            if (!sscList.getComments().isEmpty()) {
                ArrayList<CommentObj> comments = sscList.getComments();
                for (int i = 0; i < comments.size(); i++) {
                    mMemcache.getCommentObjs().set(i, comments.get(i));
                }
            }
            // The credentials and initialized are set only after all records have been applied.
            this.appId = transId ;
            this.appKey = transNonce ;
            initialized = true ;
        } catch (Exception e) {
            e.printStackTrace();
            return 31000903 ;
        }
        return 0;
    }

    /**
     * Clears the session data and the PIN but keeps initialized, the context and useCoreUpload, so
     * the same instance can take new objects.
     */
    protected void reset() {
        keyValid = false ;
        mMemcache.clearAll();
        bitmapCache.clear() ;
        configManager.setBitmapBuffer(null);
    }

    /**
     * True when CacheManager has an entry for uuid; there is no initialized check.
     */
    @Deprecated
    protected boolean verifyCertificate(String uuid) {
        return CacheManager.getInstance(context).hasEntry(uuid) ;
    }

    @Deprecated
    protected int importCertificate(String uuid) {
        if (!initialized)
            return 31000101;
        return CacheManager.getInstance(context).verifyCache(uuid, true, true) ;
    }

    /**
     * Returns the captured signature for index + 200. An in-memory bitmap is returned as an
     * immutable ARGB_8888 copy; otherwise the Base64 Image is decoded. The result is null when not
     * initialized, when the index is unknown or when neither form exists.
     */
    public Bitmap getSignatureBitmap(int contextID)
    {
        if (!initialized)
            return null ;

        contextID += signatureIdOffset;

        SignatureObj tupleSignature = null;
        ArrayList<SignatureObj> signatureObjs = mMemcache
                .getSignatureObjs();
        for (SignatureObj localSignatureObj : signatureObjs) {
            if (localSignatureObj.Cid == contextID) {
                tupleSignature = localSignatureObj;
                break;
            }
        }

        if (tupleSignature == null)
            return null ;

        // Copying means the caller never holds the cached bitmap itself, so changing or recycling
        // the result leaves the cache as it was.
        if (tupleSignature.signature == null) {
            if (tupleSignature.Image == null)
                return null ;
        } else
            return tupleSignature.signature.copy(Bitmap.Config.ARGB_8888, false) ;

        byte[] encodeResult = Base64.decode(tupleSignature.Image,
                Base64.NO_WRAP);
        // BitmapFactory returns null when the bytes are not a decodable image.
        Bitmap signatureBitmap = BitmapFactory.decodeByteArray(encodeResult, 0,
                encodeResult.length);

        return signatureBitmap;
    }

    /**
     * Same lookup and fallback as getSignatureBitmap, for comments under index + 300.
     */
    public Bitmap getCommentBitmap(int contextID)
    {
        if (!initialized)
            return null ;
        contextID += commentIdOffset ;

        CommentObj tCommentObj = null;
        ArrayList<CommentObj> commentObjs = mMemcache
                .getCommentObjs();
        for (CommentObj cobj : commentObjs) {
            if (cobj.Cid == contextID) {
                tCommentObj = cobj;
                break;
            }
        }
        if (tCommentObj == null)
            return null ;

        if (tCommentObj.signature == null) {
            if (tCommentObj.Image == null)
                return null ;
        } else
            return tCommentObj.signature.copy(Bitmap.Config.ARGB_8888, false) ;

        byte[] encodeResult = Base64.decode(tCommentObj.Image,
                Base64.NO_WRAP);
        Bitmap commentBitmap = BitmapFactory.decodeByteArray(encodeResult, 0,
                encodeResult.length);
        return commentBitmap;
    }


    /**
     * Ends the session: the flags are reset, the cache and bitmaps cleared, the context dropped
     * and the config manager recycled. After this, every initialized check fails until
     * loadRemoteCache runs or a new instance is built.
     */
    protected void release() {
        initialized = false ;
        keyValid = false ;
        titleRangeValid = true ;
        mMemcache.clearAll() ;
        bitmapCache.clear() ;
        configManager.setBitmapBuffer(null);
        context = null ;
        if (configManager != null)
            configManager.recycle();
    }

    /**
     * Returns the result of CacheManager.verifyEntries for uuid after the initialized check.
     */
    @Deprecated
    protected int deleteCertificate(String uuid) {
        if (!initialized)
            return 31000101;
        return CacheManager.getInstance(context).verifyEntries(uuid) ;
    }

    protected String getVersion(){
        return this.version;
    }
}
