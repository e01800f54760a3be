package cn.org.bjca.anysign.core;

/**
 * 识别参数
 */
public class BJCAAnySignOCRCapture {

    /**
     * 语言类型枚举
     */
    public enum Language {
        CHS,//简体中文
        CHT,//繁体中文
    }

    /**
     * Encoded to Base64 in place when passed to setOCRCapture, so reading it back afterwards gives
     * the encoded form.
     */
    @Deprecated
    public String text = "a";//识别目标字符串

    /**
     * Used as the full post target by the recognition call, not just a host.
     */
    public String IPAddress = "";//服务器IP地址

    public String appID = "";//APPID

    public String serviceID = "";//服务ID

    @Deprecated
    public int resolution = 80;//相似度

    public Language language = Language.CHS;//语言类型,简体/繁体

    @Deprecated
    public int count = 10;//识别次数


    /**
     * 构造方法
     */
    public BJCAAnySignOCRCapture() {
    }

}
