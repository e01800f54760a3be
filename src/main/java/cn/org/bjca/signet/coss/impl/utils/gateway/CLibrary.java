/*
 * JNA binding to the native library loaded under the name srp. It covers environment setup, local
 * log settings, and creating or closing a TCP proxy. A proxy is created either from explicit
 * arguments plus a CertConfig structure, or from a JSON string. CertConfig mirrors the native
 * structure that carries the certificate and key inputs: file paths, passwords, in-memory buffers,
 * and an SKF driver path and pin.
 */
package cn.org.bjca.signet.coss.impl.utils.gateway;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

/**
 * JNA maps each method to the native export of the same name, so the names and argument types must
 * match the native signatures. String becomes a C string, int stays an int, and IntByReference
 * passes a pointer to an int that the native side can read and overwrite.
 */
public interface CLibrary extends Library {


    /**
     * Native.load runs when the interface is first initialized. If the library cannot be found,
     * JNA throws UnsatisfiedLinkError and every call through INSTANCE is unavailable.
     */
    CLibrary INSTANCE = Native.load("srp", CLibrary.class);

    /**
     * srp 接口定义
     *
     * 初始化密码库环境
     */
    int srp_proxy_init();

    /**
     * 本地日志等级设置
     */
    void srp_set_log_level(int log_level);

    void srp_set_log_flags(int log_flags);

    /**
     * 创建一个tcpProxy代理
     */
    int srp_tcp_proxy_create(String server, int port, IntByReference tcp_server_connect_timeout, IntByReference tcp_cdt_listen_connect_timeout, int thread_count, CertConfig.CertConfigByReference certConfig);

    /**
     * 通过json格式配置的参数，创建一个tcpProxy代理
     * @param json 配置参数的json格式
     */
    int srp_tcp_proxy_create_with_json(String json, IntByReference tcp_cdt_listen_connect_timeout);

    /**
     * 关闭代理
     */
    int srp_tcp_proxy_close(int tcp_cdt_listen_connect_timeout, int close_type);

    /**
     * 证书和密钥配置信息参数
     */

    class CertConfig extends Structure {
        /**
         * JNA lays out the native memory in exactly this order, so the list must name every public
         * field below, spelled identically, in the native structure's order.
         */
        private static List<String> FIELD_ORDER = Arrays.asList(
                "crlFile",
                "crlFormat",
                "caFile",
                "caPath",
                "caFormat",
                "caCertData",
                "caCertDataLen",
                "signCertFile",
                "signKeyFile",
                "signKeyPassword",
                "signCertData",
                "signCertDataLen",
                "signKeyData",
                "signKeyDataLen",
                "encCertFile",
                "encKeyFile",
                "encKeyPassword",
                "encCertData",
                "encCertDataLen",
                "encKeyData",
                "encKeyDataLen",
                "skfDriverPath",
                "skfPin");
        public String crlFile;
        public int crlFormat;
        public String caFile;
        public String caPath;
        public int caFormat;
        /**
         * Each Pointer field in this structure is paired with the int field declared right after
         * it, which holds that buffer's length.
         */
        public Pointer caCertData;
        public int caCertDataLen;
        public String signCertFile;
        public String signKeyFile;
        public String signKeyPassword;
        public Pointer signCertData;
        public int signCertDataLen;
        public Pointer signKeyData;
        public int signKeyDataLen;
        public String encCertFile;
        public String encKeyFile;
        public String encKeyPassword;
        public Pointer encCertData;
        public int encCertDataLen;
        public Pointer encKeyData;
        public int encKeyDataLen;
        public String skfDriverPath;
        public String skfPin;
        /**
         * Returns the shared static list. Adding, removing or reordering a field means editing
         * both the list and the declarations.
         */
        @Override
        /**
         * 因为Structure使用反射获取域ID，域顺序可能和你定义的顺序不一致，此处必须重写该方法返回域的顺序
         */
        protected List<String> getFieldOrder() {
            return FIELD_ORDER;
        }
        /**
         * Marking the subclass ByReference makes JNA pass a pointer to the structure, which is how
         * srp_tcp_proxy_create receives its certificate configuration.
         */
        public static class CertConfigByReference extends CertConfig implements Structure.ByReference{}
    }
}
