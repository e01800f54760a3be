/*
 * Error codes and the messages that go with them, kept as string constants. Most codes have a
 * matching _MSG constant. ERR_CODE_EXCEPTION and CERT_TEMPORARY have no message here.
 */
package cn.org.bjca.signet.coss.impl.consts;

public interface ErrCodeConsts {
    String SUCCESS_CODE="0x00000000";
    String SUCCESS_MSG = "成功";
    String ERR_CODE_EXCEPTION = "0x12200000";
    String PARAM_ILLEGAL = "0x12200001";
    /**
     * Ends with a colon so that a detail can be appended after it, for example the name of the bad
     * parameter.
     */
    String PARAM_ILLEGAL_MSG = "参数异常：";
    String USER_CANCEL = "0x11000001";
    String USER_CANCEL_MSG = "用户取消操作";
    String NET_UNUSEABLE = "0x14000001";
    String NET_UNUSEABLE_MSG = "网络不可用，请检查网络设置";
    String ERR_CODE_PRIVACY_DENEY = "0x14100002";
    String ERR_MSG_PRIVACY_DENEY = "用户不接受隐私协议，功能无法正常执行";
    String NO_CERT = "0x14300001";
    String NO_CERT_MSG = "本地无证书";
    String FINGER_NOT_SUPPORT = "0x14200004";
    String FINGER_NOT_SUPPORT_MSG = "设备不支持指纹";
    String DEVICE_NO_FINGER = "0x14200007";
    String DEVICE_NO_FINGER_MSG = "设备内无指纹";
    String PERMISSION_DENIED_CAMERA = "0x14200008";
    String PERMISSION_DENIED_CAMERA_MSG = "摄像头权限未开启";
    String BIO_TYPE_NOT_SUPPORT = "0x81400009";
    String BIO_TYPE_NOT_SUPPORT_MSG = "目前暂不支持人脸识别方式";

    String ERR_404_NOT_FOUND = "0x81400010";
    String ERR_404_NOT_FOUND_MSG = "ERR_404_NOT_FOUND";
    String CERT_TEMPORARY = "0x82400001";
    /**
     * Unlike the 0x-prefixed codes, the certificate codes from here on are eight plain digits.
     * Code that compares them must match them exactly as strings.
     */
    String WAITING_CERT_IMPORT = "89003038";
    String WAITING_CERT_IMPORT_MSG = "证书尚未生成,请等待证书导入";

    String CERT_EXPERIED_MORE_THAN_ONE_MONTH = "89004041";
    String CERT_EXPERIED_MORE_THAN_ONE_MONTH_MSG = "证书过期超过一个月，请去重新下载证书";
    String CERT_EXPERIED_LESS_THAN_ONE_MONTH= "89004042";
    String CERT_EXPERIED_LESS_THAN_ONE_MONTH_MSG = "证书已过期，请更新证书";
}
