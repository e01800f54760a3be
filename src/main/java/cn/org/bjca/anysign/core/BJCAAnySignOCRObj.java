/*
 * Sends handwriting strokes to a remote recognition service and checks whether the returned text
 * matches an expected string. A lazily created singleton builds one request object
 * (BJCAAnySignHWRRoot wrapping BJCAAnySignHWRInfo) at construction. setOCRCapture later updates
 * that request's user, service and language fields. Each recognition call then fills in the
 * strokes, serialises the whole request with Gson, posts it to the capture's IPAddress and decodes
 * the reply. The request and capture are shared across calls, so each call sends whatever the
 * latest setOCRCapture left in place.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.org.bjca.anysign.component.signatureview.bean.BJCAAnySignHWRInfo;
import cn.org.bjca.anysign.component.signatureview.bean.BJCAAnySignHWRResult;
import cn.org.bjca.anysign.component.signatureview.bean.BJCAAnySignHWRRoot;
import cn.org.bjca.anysign.component.signatureview.util.TransactionIdGenerator;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * ocr识别对象
 */
public class BJCAAnySignOCRObj {

    /**
     * 单例对象
     */
    private volatile static BJCAAnySignOCRObj instance = null;

    /**
     * 识别参数
     */
    private BJCAAnySignOCRCapture ocrCapture;

    /**
     * 最终传参json结构
     */
    private BJCAAnySignHWRRoot hwrRoot;

    /**
     * 识别信息
     */
    private BJCAAnySignHWRInfo hwrInfo;

    /**
     * 输入数据格式错误"10001"
     */
    public String FORM_ERROR = "10001";

    /**
     * 参数缺失"10002"
     */
    public String INCOMPLETE_DATA_ITEM = "10002";

    /**
     * 数据解析失败
     */
    public String DATA_CANNOT_PARSED = "10003";

    /**
     * 服务系统异常
     */
    public String SERVICE_SYSTEM_EXCEPTION = "10011";

    /**
     * 识别结果为空
     */
    public String RECOGNITION_RESULT_EMPTY = "10100";

    /**
     * 连接识别服务超时
     */
    public String CONNECTION_SERVICE_TIMEOUT = "10101";

    /**
     * 连接识别服务异常
     */
    public String CONNECTION_RECOGNITION_EXCEPTION = "10102";

    /**
     * 识别不成功
     */
    public String RECOGNITION_FALSE = "-1";

    /**
     * 识别成功0
     */
    public String SUCCESS = "0";

    public boolean PHONE_DIS = true;
    public boolean PAD_DIS = true;


    /**
     * 构造方法
     */
    private BJCAAnySignOCRObj() {

        // The default capture supplies the initial request values; IPAddress stays empty until
        // setOCRCapture replaces this object.
        ocrCapture = new BJCAAnySignOCRCapture();

        // Request fields are copied from the default capture here; a capture set later
        // through setOCRCapture updates userID, serviceID and lang; similar and text, deprecated
        // in the capture, keep these defaults.
        hwrRoot = new BJCAAnySignHWRRoot();
        hwrInfo = new BJCAAnySignHWRInfo();

        hwrRoot.setVersion("1.0");

        // The transaction ID is generated only once, here, so every request sent by this singleton
        // carries the same ID.
        hwrRoot.setTransID(TransactionIdGenerator.generate());

        hwrRoot.setEncKey("enckey");

        hwrRoot.setUserID(ocrCapture.appID);

        hwrRoot.setServiceID(ocrCapture.serviceID);

        hwrInfo.setType(1);

        // Language maps to the service's code: CHS sends "1" and CHT sends "2"; a null language
        // leaves lang unset.
        if (ocrCapture.language == BJCAAnySignOCRCapture.Language.CHS) {
            hwrInfo.setLang("1");
        } else if (ocrCapture.language == BJCAAnySignOCRCapture.Language.CHT) {
            hwrInfo.setLang("2");
        }

        hwrInfo.setSimilar(ocrCapture.resolution);//相似度

        hwrInfo.setText(ocrCapture.text);//需识别的文字信息

        hwrInfo.setHwrNum(ocrCapture.count);//识别结果个数

        hwrRoot.setHwrInfo(hwrInfo);

    }


    /**
     * 获取ocr识别单例对象
     *
     * @return 单例对象
     */
    public static BJCAAnySignOCRObj getSingleton() {
        // Double-checked locking: the unsynchronised check skips the lock once the instance
        // exists, and the volatile field makes the fully built object visible to other threads
        // before they can see it as non-null.
        if (instance == null) {
            synchronized (BJCAAnySignOCRObj.class) {
                if (instance == null) {
                    instance = new BJCAAnySignOCRObj();
                }
            }
        }

        return instance;
    }


    /**
     * 判断是否有网络连接
     *
     * @param context 上下文
     * @return true/false
     */
    public boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any network the system reports is CONNECTED, whatever its type.
        // Each inspected network's state and type name are printed to standard output first. A
        // null manager or an empty list gives false.
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    // 判断当前网络是否已经连接
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 识别
     *
     * @param strokes 笔画的坐标x,y
     * @param cary    期望的识别文字
     * @return 识别结果
     */
    public String recognition(StringBuilder strokes, String cary) {


        String reg = "";//txt中的识别结果

        // Strokes arrive as one comma-separated string of coordinates; split turns "10,20,11,21"
        // into four entries in order. Null or empty input returns an English message rather than
        // one of the code constants, and nothing is sent.
        if (strokes != null && !strokes.toString().equals("")) {

            hwrInfo.setStrokes(strokes.toString().split(","));


        } else {
            return "Identification parameter is empty";
        }

        // hwrNum is re-read from the current capture on each call, so a later capture's count
        // takes effect here even though the constructor's copy was fixed.
        hwrInfo.setHwrNum(ocrCapture.count);
        hwrRoot.setHwrInfo(hwrInfo);

        Gson gson = new Gson();
        String sai_chn_req_param = gson.toJson(hwrRoot, BJCAAnySignHWRRoot.class);


        // The post result is cast to String; a null result means no reply and is reported with the
        // connection-exception message.
        String response = (String) BJCAAnySignHttpUtil.post(ocrCapture.IPAddress, sai_chn_req_param);

        if (response != null) {
            BJCAAnySignHWRResult hwrResult = gson.fromJson(response, BJCAAnySignHWRResult.class);

            if (hwrResult != null) {

                // Return values mix codes and text. SUCCESS ("0") means a candidate equals cary.
                // RECOGNITION_FALSE ("-1") covers no match, an unknown error code or an unparsable
                // reply. Each known service error code gets its own Chinese message.
                if (hwrResult.getErrCode().equals(SUCCESS)) {
                    String[] result = hwrResult.getResult() == null ? new String[0] : hwrResult.getResult();

                    // 结果以"0"分隔各候选项，其余为字符编码
                    for (int i = 0; i < result.length; i++) {
                        // A "0" entry closes a candidate; e.g. ["25105","0"] builds one char and
                        // compares it with cary. A trailing candidate with no closing "0" is
                        // compared after the loop.
                        if (result[i].equals("0")) {
                            if (cary.equals(reg)) {
                                return SUCCESS;
                            }
                            reg = "";
                        } else {
                            if (result[i] != null && !result[i].equals("")) {
                                // Each non-"0" entry is a decimal character code appended to the
                                // current candidate; for example ["65","66","0"] builds "AB"
                                // before the "0" triggers the comparison. A non-numeric entry
                                // makes parseInt throw NumberFormatException.
                                reg += (char) Integer.parseInt(result[i]);
                            }
                        }
                    }
                    if (reg.length() > 0 && cary.equals(reg)) {
                        return SUCCESS;
                    }

                } else {
                    if (hwrResult.getErrCode().equals(FORM_ERROR)) {
                        return "输入数据格式错误";
                    }
                    if (hwrResult.getErrCode().equals(INCOMPLETE_DATA_ITEM)) {
                        return "输入数据项不完整";
                    }
                    if (hwrResult.getErrCode().equals(DATA_CANNOT_PARSED)) {
                        return "输入数据项无法解析";
                    }
                    if (hwrResult.getErrCode().equals(SERVICE_SYSTEM_EXCEPTION)) {
                        return "服务系统异常错误";
                    }
                    if (hwrResult.getErrCode().equals(RECOGNITION_RESULT_EMPTY)) {
                        return "识别结果为空";
                    }
                    if (hwrResult.getErrCode().equals(CONNECTION_SERVICE_TIMEOUT)) {
                        return "连接识别服务超时";
                    }
                    if (hwrResult.getErrCode().equals(CONNECTION_RECOGNITION_EXCEPTION)) {
                        return "连接识别服务异常";
                    }


                }
                return RECOGNITION_FALSE;
            } else {
                return RECOGNITION_FALSE;
            }

        } else {
            return "连接识别服务异常";
        }
    }


    /**
     * Replaces the shared capture and updates userID, serviceID and lang in the existing request.
     * The caller's object is changed in place: its text becomes the Base64 (no line breaks) of its
     * UTF-8 bytes, so passing the same capture again encodes the already-encoded text once more.
     */
    public void setOCRCapture(BJCAAnySignOCRCapture ocrCapture) {

        try {
            this.ocrCapture = ocrCapture;
            this.ocrCapture.text = Base64.encodeToString(ocrCapture.text.getBytes("UTF-8"), Base64.NO_WRAP);

            hwrRoot.setUserID(ocrCapture.appID);
            hwrRoot.setServiceID(ocrCapture.serviceID);
            if (ocrCapture.language == BJCAAnySignOCRCapture.Language.CHS) {
                hwrInfo.setLang("1");
            } else if (ocrCapture.language == BJCAAnySignOCRCapture.Language.CHT) {
                hwrInfo.setLang("2");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
