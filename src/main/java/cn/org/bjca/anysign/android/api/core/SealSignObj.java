/*
 * Describes one seal signature: its index and signer, settings for the handwriting dialog, camera
 * and identity capture, and the payload marked @Expose for Gson. addEvidence lazily builds the
 * Points/CertOID structure and appends evidence to it. setSignatureType and getSignatureType map
 * the signature type to the strings "0" and "1". encodeSignature stores the captured bitmap as
 * Base64 PNG in Content. getWriteObj copies the dialog settings into a BJCAAnySignSignatureObj
 * used by the input view.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealCertOID;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealEvidenceObj;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealPlainData;
import cn.org.bjca.anysign.android.api.core.core.bean.signature.Script;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.BJCAAnySignAVType;
import cn.org.bjca.anysign.android.api.core.domain.BJCAIdentityType;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignAbsSingleInputApi;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;
import cn.org.bjca.anysign.core.domain.BJCASignatureBoardType;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SealSignObj {

    /**
     * The value -1 means unset: getWriteObj replaces any value of zero or less with
     * single_dialog_width/height.
     */
    public float single_width                 = -1F;
    public float single_height                = -1F;

    /**
     * 设置签章类型的微笔迹输入框的款式
     */
    public BJCASignatureBoardType signatureBoardType = BJCASignatureBoardType.BJCAAnySignWordNumberTransformType;


    /**
     * 设置签章类型的微笔迹输入框最多可输入的行数
     * 该属性已废弃
     */
    @Deprecated
    public int lines = 0;


    /**
     * 设置签章类型的微笔迹输入框的缩放系数
     */
    public double doubleViewScale = 1;


    /**
     * 设置签章类型的微笔迹输入框显示的最多行数
     */
    public int lineMax = -1;

    /**
     * 设置签章签名笔迹的颜色
     */
    public int penColor                       = Color.BLACK;
    /**
     * 设置签章签名笔迹的厚度
     */
    public int penSize                        = 6;

    //设置签章是否必签项
    public boolean nessesary = true;

    /**
     * Captured handwriting image; encodeSignature consumes it and releases it.
     */
    protected Bitmap signature = null;

    //默认签名弹窗的宽高
    private static final int defaultDialogWidth                  = 800;
    /**
     * These defaults seed the deprecated single_dialog_width/height fields, so an unset size
     * becomes 800 by 600.
     */
    private static final int defaultDialogHeight                 = 600;

    /**
     * 设置签章签名识别之后出错显示的提示文字
     */
    public String distinguishErrorText   = "识别失败";

    /**
     * 设置签章微笔迹识别
     */
    public boolean isdistinguish   = false;

    /**
     * 设置微笔迹连续识别失败的次数，
     */
    public int ocrErrorTime = 0;

    /**
     * 设置签章是否生成无笔迹签章，默认生成带有笔迹的签章
     */
    public boolean isNoBrushes = false;

    /**
     * 设置微笔迹个人身份交互页面中是否开启相机，默认不开启
     */
    public boolean openCamera = false;

    /**
     * 设置微笔迹个人身份交互页面中相机图像轮廓的是否开启人脸区域检测，默认不开启
     */
    public boolean openFaceDetection = false;


    /**
     * 人脸检测失败时显示的提示文字
     */
    public String checkfaceMarkedwords = "系统检测不到人脸图像或照片模糊，请重新拍照";

    /**
     * 设置是否添加证据
     */
    public boolean isAddEvidence  = true;

    /**
     * 设置微笔迹个人身份交互页面中，控制调用摄像头拍摄，还是录制视频，默认拍照
     */
    public BJCAAnySignAVType bjcaAnySignAVType = BJCAAnySignAVType.BJCAAnySign_AVType_PHOTO;

    /**
     * 设置图像采集页面采集图像框的宽度
     */
    public int cameraPreviewWidth = 0;

    /**
     * 设置图像采集页面采集图像框的X坐标原点
     */
    public int cameraPreview_X = 0;

    /**
     * 设置图像采集页面采集图像框的Y坐标原点，根据需要自行配置
     */
    public int cameraPreview_Y = 0;

    /**
     * 录制结束后，询问是否重新开始的标题显示文字
     */
    public String VideoMsg = "录制结束是否重新开始";

    //视频录制的时长
    public int VideoTime = 30;

    /**
     * 设置个人身份交互页面采集的证件类型，默认不采集证件信息
     */
    public BJCAIdentityType bjcaIdentityType       = BJCAIdentityType.NoIdentity;

    /**
     * 设置自定义身份交互的标识
     */
    public String customizeIdentityTransId  = "";
    /**
     * @deprecated
     */
    @Deprecated
    public int single_dialog_width            = defaultDialogWidth;
    /**
     * @deprecated
     */
    @Deprecated
    public int single_dialog_height           = defaultDialogHeight;
    /**
     * @deprecated
     */
    @Expose
    @Deprecated
    public boolean IsTSS = false;
    /**
     * @deprecated
     */
    @Deprecated
    public boolean antialias = true;
    /**
     * @deprecated
     */
    @Deprecated
    public boolean enableSignatureRecording = false;

    @Expose public int signIndex;
    @Expose public Signer Signer;

    @Expose public Script Script;
    @Expose public ArrayList<SealEvidenceObj> PhotoArray;
    /**
     * Created lazily by addEvidence; it stays null until the first piece of evidence is added.
     */
    @Expose protected SealPlainData Points;
    @Expose protected ArrayList<SealCommentObj> RemarkArray;


    /**
     * 设置签章类型的微笔迹输入框显示的标题文字
     */
    public String title;

    /**
     * 设置签章类型的微笔迹输入框标题中文字字体颜色的起始下标,包括起始下标
     */
    public int titleSpanFromOffset;

    /**
     * 设置签章类型的微笔迹输入框标题中文字字体颜色的结束下标,不包括结束下标
     */
    public int titleSpanToOffset;

    @Expose protected String Format;
    @Expose protected String Content;
    @Expose protected String SignType;

    /**
     * Signer must be non-null before getWriteObj or addEvidence, since both read its fields.
     */
    public SealSignObj(int signIndex,Signer Signer){
        this.signIndex = signIndex;
        this.Signer = Signer;
    }

    /**
     * 设置自定义签章笔迹输入框，可传入自定义的view，或者传入null
     */
    public transient BJCAAnySignAbsSingleInputApi customSignature;

    /**
     * Works on obj, not necessarily this. On first use it creates Points and a CertOID header with
     * model "MSDS", the point version, a hash algorithm and the signer's identity. Later calls
     * reuse that header and only append evidence.
     */
    protected int addEvidence(SealSignObj obj, int evidenceIndex, String evidenceMeta, DataType datatype, String sessionKey){
        if(obj.Points == null){
            obj.Points = new SealPlainData();
        }
        if(obj.Points.CertOID == null){
            obj.Points.CertOID = new SealCertOID();
            obj.Points.CertOID.PROModel = "MSDS";
            obj.Points.CertOID.Version = Constants.SealSign_Point_version;
            // A non-empty seal-specific algorithm overwrites the static
            // AnySignBuild.Default_Cert_EncAlg, which changes the value for every later reader of
            // that field.
            if(!AnySignBuild.SealSign_Default_Cert_EncAlg.equals("")){
                AnySignBuild.Default_Cert_EncAlg = AnySignBuild.SealSign_Default_Cert_EncAlg;
            }
            // The match ignores case: "rsa" picks the SHA1 constant and "sm2" picks the SM3
            // constant. Any other algorithm leaves Hashalg unassigned.
            if(AnySignBuild.Default_Cert_EncAlg.equalsIgnoreCase("RSA") || AnySignBuild.Default_Cert_EncAlg == "RSA"){
                obj.Points.CertOID.Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;
            }else if(AnySignBuild.Default_Cert_EncAlg.equalsIgnoreCase("SM2") || AnySignBuild.Default_Cert_EncAlg == "SM2"){
                obj.Points.CertOID.Hashalg = Constants.SealSign_Default_Point_HashAlg_SM3;
            }
            obj.Points.CertOID.IDType = obj.Signer.IDType;
            obj.Points.CertOID.IDNumber = obj.Signer.IDNumber;
        }
        // The null check comes after the header is built, so a null evidenceMeta still creates
        // Points/CertOID before returning ERROR_ADD_EVIDENCE_NULL_CONTENT (31010502).
        synchronized (this){
            if(evidenceMeta == null){
                return SealSignAPI.ERROR_ADD_EVIDENCE_NULL_CONTENT;
            }
            // The evidence is recorded under the EVIDENCEHASH mode of SealCertOID, keyed by
            // evidenceIndex and tagged with the session key.
            obj.Points.CertOID.addEvidence(evidenceIndex, evidenceMeta, datatype, sessionKey, SealCertOID.EVIDENCEHASH);
            return 0;
        }
    }

    /**
     * SignType must already be set through setSignatureType, because equals is called on it. "0"
     * maps to SIGN_TYPE_SIGN, "1" to SIGN_TYPE_SIGN_COMMENT, and anything else returns null.
     */
    protected SignatureType getSignatureType(){
        if(this.SignType.equals("0")|| this.SignType == "0"){
            return SignatureType.SIGN_TYPE_SIGN;
        }
        if(this.SignType.equals("1")|| this.SignType == "1"){
            return SignatureType.SIGN_TYPE_SIGN_COMMENT;
        }

        return null;
    }

    /**
     * Enum values other than the two handled cases leave SignType as it was.
     */
    protected void setSignatureType(SignatureType type){
        switch (type){
            case SIGN_TYPE_SIGN:
                this.SignType = "0";
                break;
            case SIGN_TYPE_SIGN_COMMENT:
                this.SignType = "1";
                break;
        }
    }

    /**
     * Encodes the bitmap as lossless PNG into single-line Base64 in Content, then recycles and
     * clears the bitmap, so repeat calls do nothing.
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
            this.Content = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            this.Format = "image/png";
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until Content is set; otherwise it returns the decoded bytes, which are PNG
     * after encodeSignature.
     */
    protected byte[] decodeContent(){
        if(this.Content == null){
            return null;
        }
        return Base64.decode(this.Content, Base64.NO_WRAP);
    }

    /**
     * Starts at 1000, and nothing in this class changes it; getEviIndex only reads it.
     */
    private int eviIndex = 1000;

    public int getEviIndex() {
        return eviIndex;
    }

    /**
     * Reads every value from sign rather than this. As a side effect, it writes a clamped
     * ocrErrorTime back into sign.
     */
    public BJCAAnySignSignatureObj getWriteObj(SealSignObj sign) {
        BJCAAnySignSignatureObj bjcaAnySignSignatureObj = new BJCAAnySignSignatureObj();
        bjcaAnySignSignatureObj.signName = sign.Signer.UName;
        bjcaAnySignSignatureObj.penColor = sign.penColor;
        // The title is copied only when it is non-null and non-empty, so the view keeps its own
        // default otherwise.
        if (!"".equals(sign.title) && sign.title != null) {
            bjcaAnySignSignatureObj.title = sign.title;
        }
        // The colour span is copied only when its end offset is positive. For example, 2 and 5
        // colour characters 2 to 4 of the title, and an end of 0 disables the span.
        if (sign.titleSpanToOffset > 0) {
            bjcaAnySignSignatureObj.titleSpanFromOffset = sign.titleSpanFromOffset;
            bjcaAnySignSignatureObj.titleSpanToOffset = sign.titleSpanToOffset;
        }
        bjcaAnySignSignatureObj.penSize = sign.penSize;
        bjcaAnySignSignatureObj.distinguishErrorText = sign.distinguishErrorText;
        bjcaAnySignSignatureObj.isdistinguish = sign.isdistinguish;
        bjcaAnySignSignatureObj.single_width = sign.single_width;
        bjcaAnySignSignatureObj.single_height = sign.single_height;
        // A negative failure count becomes 0; for example, -3 is stored back into sign as 0.
        if (sign.ocrErrorTime < 0)
            sign.ocrErrorTime = 0;
        bjcaAnySignSignatureObj.ocrErrorTime = sign.ocrErrorTime;
        bjcaAnySignSignatureObj.isNoBrushes = sign.isNoBrushes;
        //签名宽高未设置，则使用弹窗的宽高
        if(bjcaAnySignSignatureObj.single_height <= 0){
            bjcaAnySignSignatureObj.single_height = sign.single_dialog_height;
        }
        if(bjcaAnySignSignatureObj.single_width <= 0){
            bjcaAnySignSignatureObj.single_width = sign.single_dialog_width;
        }
        return bjcaAnySignSignatureObj;
    }

}
