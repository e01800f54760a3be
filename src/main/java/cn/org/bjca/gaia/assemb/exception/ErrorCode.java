/*
 * Defines the component's string error codes and their matching Chinese messages, grouped into
 * nested interfaces with one group per module. Most codes are eight characters long and are built
 * by joining three parts: the shared HEADER, a two-digit module number and a three-digit action
 * number. For example, Init's OPEN_PROVIDER is "110" + "00" + "002" = "11000002". Each code
 * constant is usually paired with a message constant whose name ends in _DES, and some messages
 * have no code at all. The Provider group differs from the rest: it holds module prefixes and bare
 * action numbers separately, so callers must join them. All members are interface fields, so they
 * are implicitly public static final, and the nested interfaces are implicitly public static.
 */
package cn.org.bjca.gaia.assemb.exception;

/**
 * 错误码说明
 * Header: 110(组件接口)
 * Module: 2位(内部模块)
 * Action: 3位(分配)
 */
public interface ErrorCode {
    /**
     * Every code below starts with this value. Each code is a constant expression built by
     * concatenation, so the compiler folds it and inlines the resulting string into any class that
     * refers to it. Changing this value therefore means recompiling those callers, not only this
     * file.
     */
    String HEADER = "110";

    /**
     * Device initialisation errors use module number "00", which gives the codes "11000001" and
     * "11000002".
     */
    interface Init{
        String INIT_PROVIDER_DES = "初始化加密设备失败";
        String INIT_PROVIDER = HEADER + "00" + "001";
        String OPEN_PROVIDER_DES = "密码设备未进行初始化";
        String OPEN_PROVIDER = HEADER + "00" + "002";
    }

    /**
     * Unlike the other groups, Provider holds no complete codes. A full code is one of the
     * five-character provider prefixes plus one of the three-digit actions below. For example,
     * PROVIDER_SO + SIGN gives "11002" + "009" = "11002009", so the same action yields a different
     * code for each provider.
     */
    interface Provider{
        /**
         * module
         */
        String PROVIDER_SOFT = HEADER + "01";
        /**
         * The software provider above takes module 01, and these three take 02 to 04.
         */
        String PROVIDER_SO = HEADER + "02";
        String PROVIDER_CARD = HEADER + "03";
        String PROVIDER_JNI = HEADER + "04";

        /**
         * 操作
         */
        String SYM_KEY = "001";
        /**
         * Action numbers and their messages come in pairs. The values run from 001 to 015 and then
         * jump to 020–022. A new action needs an unused three-digit value so that combined codes
         * stay unique and eight characters long.
         */
        String SYM_KEY_DES = "产生对称密钥操作失败";
        String KEY_PAIR = "002";
        String KEY_PAIR_DES = "产生非对称密钥对失败";
        String RANDOM = "003";
        String RANDOM_DES = "产生随机数失败";
        String ENCRYPT = "004";
        String ENCRYPT_DES = "加密操作失败";
        String DECRYPT = "005";
        String DECRYPT_DES = "解密操作失败";
        String DIGEST = "006";
        String DIGEST_DES = "摘要操作失败";
        String MAC = "007";
        String MAC_DES = "MAC操作失败";
        String VERIFY_MAC = "008";
        String VERIFY_MAC_DES = "验证MAC操作失败";
        String SIGN = "009";
        String SIGN_DES = "签名操作失败";
        String VERIFY_SIGN = "010";
        String VERIFY_SIGN_DES = "验证签名操作失败";
        String HMAC_MSG = "011";
        String HMAC_MSG_DES = "Hmac消息摘要失败";
        String COLLABORATE_SM2_SIGN = "012";
        String COLLABORATE_SM2_SIGN_DES = "SM2协同签名,合成签名失败";
        String WRAP_SM9 = "013";
        String WRAP_SM9_DES = "SM9密钥封装失败";
        String UNWRAP_SM9 = "014";
        String UNWRAP_SM9_DES = "SM9密钥解封失败";
        String EXCHANGE_SM9 = "015";
        String EXCHANGE_SM9_DES = "SM9密钥协商失败";
        String BACK_ALL_KEY = "020";
        String BACK_ALL_KEY_DES = "备份设备内所有密钥失败";
        String RESTORE_ALL_KEY = "021";
        String RESTORE_ALL_KEY_DES = "恢复设备内所有密钥失败";
        String ED25519 = "022";
        /**
         * ED25519 is paired with a not-supported message rather than a failure message like the
         * other actions.
         */
        String ED25519_DES_NOT_IMPL = "ED25519算法暂不支持";

        /**
         * PARAM_LACK uses 099, set apart from the operation numbers. The messages after it have no
         * code constant of their own in this interface.
         */
        String PARAM_LACK = "099";
        String PARAM_LACK_DES = "缺少操作参数错误";
        String PARAM_ERR_DES = "操作参数错误";
        String NOT_SUP_PROVIDER_DES = "不支持的Provider类型";
        String DATA_DEAL_ERR_DES = "数据处理失败";
        String CREAT_CIPHER_OBJECT_DES = "创建加密对象失败";
        String CREAT_HASH_OBJECT_DES = "创建摘要对象失败";
        String CREAT_SIGN_OBJECT_DES = "创建签名对象失败";

        /**
         * 不支持的算法类型
         */
        String NOT_SUP_ALG_DES = "不支持的算法类型";

        /**
         * 不支持的模块操作
         */
        String NOT_SUP_DES = "模块不支持此种操作";
    }

    /**
     * Module numbers across the groups are all distinct (00 to 14 and 20 to 23), which keeps every
     * eight-character code unique, so a new group needs a number not yet taken. JKS uses 12, so
     * GEN_JKS is "110" + "12" + "001" = "11012001".
     */
    interface JKS{
        String JKS_MODULE = HEADER + "12";
        String GEN_JKS = JKS_MODULE + "001";
        String GEN_JKS_DES = "构造JKS失败";
        String PARSE_PRIVITE = JKS_MODULE + "002";
        String PARSE_PRIVITE_DES = "从JKS中解析私钥失败";
        String PARSE_CERT =  JKS_MODULE + "003";
        String PARSE_CERT_DES = "从JKS中解析证书失败";
        String PARSE_ALIAS = JKS_MODULE + "004";
        String PARSE_ALIAS_DES = "从JKS中解析ALIAS别名失败";
    }

    /**
     * PKCS#12 uses module 10. Action numbers restart at 001 in each group, so only the module
     * digits separate Pkcs12.PARSE_PRIVITE ("11010002") from JKS.PARSE_PRIVITE ("11012002").
     */
    interface Pkcs12{
        String PKCS12_MODULE = HEADER + "10";
        String GEN_P12 = PKCS12_MODULE + "001";
        String  GEN_P12_DES = "构造P12失败";
        String PARSE_PRIVITE = PKCS12_MODULE + "002";
        String  PARSE_PRIVITE_DES = "从P12中解析私钥失败";
        String PARSE_CERT = PKCS12_MODULE + "003";
        String PARSE_CERT_DES = "从P12中解析证书";
    }

    /**
     * Certificate-chain errors use module 11, with actions 001 to 006 for getting, validating and
     * building chains.
     */
    interface P7b{
        String P7B_MODULE = HEADER + "11";
        String GET_CERT_CHAIN = P7B_MODULE + "001";
        String GET_CERT_CHAIN_DES = "获取证书链失败";
        String VALIDATE_CERT_CHAIN = P7B_MODULE + "002";
        String VALIDATE_CERT_CHAIN_DES = "验证证书链失败";
        String BUILD_CERT_CHAIN_NOT_FOUNT_ROOT = P7B_MODULE + "003";
        String BUILD_CERT_CHAIN_NOT_FOUNT_ROOT_DES = "构造证书链,未发现根证书";
        String BUILD_CERT_CHAIN_PARAM_ERR = P7B_MODULE + "004";
        String BUILD_CERT_CHAIN_PARAM_ERR_DES = "构造证书链,传入证书不能成链";
        String PARSE_CERT_ERR = P7B_MODULE + "005";
        String PARSE_CERT_ERR_DES = "构造证书链,解析证书失败";
        String BUILD_CERT_CHAIN_ERR = P7B_MODULE + "006";
        String BUILD_CERT_CHAIN_ERR_DES = "构造证书链,失败";
    }

    /**
     * PKCS#7 signing and verification errors use module 08 and run from "11008001" to "11008008".
     */
    interface Pkcs7{
        String PKCS7_MODULE = HEADER + "08";

        String PKCS7_SIGN = PKCS7_MODULE + "001";
        String PKCS7_SIGN_DES = "pkcs7签名失败";

        String PKCS7_VERIFY = PKCS7_MODULE + "002";
        String PKCS7_VERIFY_DES = "pkcs7验证签名失败";

        String PKCS7_SIGN_INIT = PKCS7_MODULE + "003";
        String PKCS7_SIGN_INIT_DES = "构造pkcs7签名失败";

        String PKCS7_PARSE_SING_CERT =  PKCS7_MODULE + "004";
        String PKCS7_PARSE_SING_CERT_DES = "解析pkcs7签名证书失败";

        String PKCS7_PARSE_HASH =  PKCS7_MODULE + "005";
        String PKCS7_PARSE_HASH_DES = "解析pkcs7属性签名摘要值失败";

        String PKCS7_PARSE_TIME =  PKCS7_MODULE + "006";
        String PKCS7_PARSE_TIME_DES = "解析pkcs7属性签名时间失败";

        String PKCS7_ASSEMB_PLAIN_TEXT =  PKCS7_MODULE + "007";
        String PKCS7_ASSEMB_PLAIN_TEXT_DES = "构造p7属性签名原文失败";

        String PKCS7_ASSEMB_UNAUTH_ATTRIBUTE =  PKCS7_MODULE + "008";
        String PKCS7_ASSEMB_UNAUTH_ATTRIBUTE_DES = "构造p7属性签名原文失败";
    }

    /**
     * PKCS#10 errors use module 09; for example, CHECK_DN is "11009004".
     */
    interface Pkcs10{
        String PKCS10_MODULE = HEADER + "09";
        String GEN_P10 = PKCS10_MODULE + "001";
        String GEN_P10_DES = "产生P10失败";
        String PARSE_PUBLIC = PKCS10_MODULE + "002";
        String PARSE_PUBLIC_DES = "从P10中解析公钥失败";
        String PARSE_DN = PKCS10_MODULE + "003";
        String PARSE_DN_DES = "从P10中解析证书主题失败";
		String CHECK_DN = PKCS10_MODULE + "004";
		String CHECK_DN_DES = "不是合法的证书主题";
    }

    /**
     * Encoder errors use module 07. Declaration order does not follow the numbers here:
     * PKCS7_ENCODING_ERR is 014 but is declared before PKCS1_DATA_ERR, which is 013. Check the
     * values rather than the positions before assigning a new number.
     */
    interface Encoder {
        String ENCODER_MODULE = HEADER + "07";

        String SPKI_TO_KEY = ENCODER_MODULE + "001";
        String SPKI_TO_KEY_DES = "主题公钥信息转换为公钥失败";
        String CONVERT_ALG_TO_P7_DATA_OID = ENCODER_MODULE + "002";
        String CONVERT_ALG_TO_P7_DATA_OID_DES = "算法名称转换PKCS7_DATA_OID失败";
        String CONVERT_ALG_TO_P7_SIGNDATA_OID = ENCODER_MODULE + "003";
        String CONVERT_ALG_TO_P7_SIGNDATA_OID_DES = "算法名称转换PKCS7_SIGNDATA_OID失败";
        String CONVERT_ALG_TO_ENCRYPT_OID = ENCODER_MODULE + "004";
        String CONVERT_ALG_TO_ENCRYPT_OID_DES = "算法名称转换ENCRYPT_OID失败";
        String CONVERT_ALG_TO_JNI_ID = ENCODER_MODULE + "005";
        String CONVERT_ALG_TO_JNI_ID_DES = "算法名称转换JNI_ID失败";
        String CONVERT_ALG_TO_JNI_PADDING_ID = ENCODER_MODULE + "006";
        String CONVERT_ALG_TO_JNI_PADDING_ID_DES = "算法名称转换JNI_PADDINIG_ID失败";
        String CONVERT_SING_ALG_TO_HASH_ALG = ENCODER_MODULE + "007";
        String CONVERT_SING_ALG_TO_HASH_ALG_DES = "签名算法名称转换为摘要算法名称失败";
        String CONVERT_HASH_ALG_TO_SIGN_ALG = ENCODER_MODULE + "008";
        String CONVERT_HASH_ALG_TO_SIGN_ALG_DES = "摘要算法名称转换为签名算法名称失败";
        String CONVERT_OID_TO_ALG = ENCODER_MODULE + "009";
        String CONVERT_OID_TO_ALG_DES = "算法标识OID转换为算法名称失败";
        String CONVERT_ALG_TO_OID = ENCODER_MODULE + "010";
        String CONVERT_ALG_TO_OID_DES = "算法名称转换为算法标识OID失败";

        String CONVERT_SYMM_ALG_TO_KEY_ALG = ENCODER_MODULE + "011";
        String CONVERT_SYMM_ALG_TO_KEY_ALG_DES = "算法名称转换为密钥名称失败";

        String SM2_SIGN_DATA_BUILD_ERR = ENCODER_MODULE + "012";
        String SM2_SIGN_DATA_BUILD_ERR_DES = "SM2签名构造失败";

        String PKCS7_ENCODING_ERR = ENCODER_MODULE + "014";
        String PKCS7_ENCODING_ERR_DES = "PKCS7编码失败";

        String PKCS1_DATA_ERR = ENCODER_MODULE + "013";
        String PKCS1_DATA_ERR_DES = "PKCS1数据结构错误";

        String ENCODING_GROUPING_ERR = ENCODER_MODULE + "015";
        String ENCODING_GROUPING_ERR_DES = "编码分组长度失败";

        String PKCS1_ENCODING_ERR = ENCODER_MODULE + "016";
        String PKCS1_ENCODING_ERR_DES = "PKCS7编码失败";

        String PKCS_PARAMS_ERR = ENCODER_MODULE + "017";
        String PKCS_PARAMS_ERR_DES = "PKCS填充参数错误";

        /**
         * A message only; it has no code constant.
         */
        String NOT_SUPPORT_ALG_DES = "数据转换不支持";
    }

    /**
     * Certificate errors use module 06, with actions 001 to 007.
     */
    interface Cert {
        String CERT_MODULE = HEADER + "06";

        String INIT_CERT = CERT_MODULE + "001";
        String INIT_CERT_DES = "解析证书时初始化证书失败";
        String ENCODED_CERT = CERT_MODULE + "002";
        String ENCODED_CERT_DES = "获得证书编码失败";
        String VILADATE_CERT = CERT_MODULE + "003";
        String VILADATE_CERT_DES = "验证证书失败";
        String GET_PUBLIC_KEY = CERT_MODULE + "004";
        String GET_PUBLIC_KEY_DES = "从证书获取公钥失败";
        String GET_CERT_INFO = CERT_MODULE + "005";
        String GET_CERT_INFO_DES = "获取证书基本信息失败";
        String GET_CERT_INFO_BY_OID = CERT_MODULE + "006";
        String GET_CERT_INFO_BY_OID_DES = "获取证书扩展信息失败";
        /**
         * The message constant paired with this code is GET_CERT_PUB_KEY_DES, whose name lacks the
         * _ALG suffix.
         */
        String GET_CERT_PUB_KEY_ALG = CERT_MODULE + "007";
        String GET_CERT_PUB_KEY_DES = "获取证书公钥信息失败";

        /**
         * A message only; it has no code constant.
         */
        String NOT_SUPPORT_CERT_TYPE_DES = "证书类型不支持";
    }

    /**
     * Key conversion errors use module 05. Values are not in declaration order: DEROBJ_BYTES is
     * 007 but BYTES_DEROBJ is 008, and COV_CERT_ERR (012) is declared after 015. Scan every value
     * before adding a new one.
     */
    interface KeyConvert {
        String COV_MODULE = HEADER + "05";

        String COV_KEY = COV_MODULE + "001";
        String COV_KEY_DES = "密钥转换操作失败";
        String COV_SYM_KEY = COV_MODULE + "002";
        String COV_SYM_KEY_DES = "对称密钥转换失败";
        String COV_PRV_KEY = COV_MODULE + "003";
        String COV_PRV_KEY_DES = "私钥转换失败";
        String COV_PUB_KEY = COV_MODULE + "004";
        String COV_PUB_KEY_DES = "公钥转换失败";
        String KEY_SPKI = COV_MODULE + "005";
        String KEY_SPKI_DES = "公钥转换为主题公钥信息失败";
        String SPKI_KEY = COV_MODULE + "006";
        String SPKI_KEY_DES = "主题公钥信息转换为公钥失败";
        String BYTES_DEROBJ = COV_MODULE + "008";
        String BYTES_DEROBJ_DES = "使用byte构造DER对象失败";
        String DEROBJ_BYTES = COV_MODULE + "007";
        String DEROBJ_BYTES_DES = "获取DER对象byte编码失败";
        String COV_HARD_SOFT_KEY = COV_MODULE + "009";
        String COV_HARD_SOFT_KEY_DES = "加密机密钥转换软库密钥失败";
        String COV_SOFT_HARD_KEY = COV_MODULE + "010";
        String COV_SOFT_HARD_KEY_DES = "软库密钥转换加密机密钥失败";
        String ADD_ENTER_ERR = COV_MODULE + "011";
        String ADD_ENTER_ERR_DES = "单行数据转多行数据,添加回车换行失败";
        String OCTECT_DER_ERR = COV_MODULE + "013";
        String OCTECT_DER_ERR_DES = "使用OctetString构造DER对象失败";
        String COV_ECC_KEY_ERR = COV_MODULE + "014";
        String COV_ECC_KEY_ERR_DES = "不支持的ECC密钥长度";
        String COV_ECC_P10_ERR = COV_MODULE + "015";
        String COV_ECC_P10_ERR_DES = "转换ECC算法的PKCS10失败";

        String COV_CERT_ERR = COV_MODULE + "012";
        String COV_CERT_ERR_DES = "转换证书到X509Certificate失败";
        /**
         * These two messages have no code of their own in this group.
         */
        String ERR_KEY_LEN_DES = "密钥长度不合法";
        String ERR_KEY_TYPE_DES = "密钥类型不合法";
    }


    /**
     * File read and write errors use module 21.
     */
    interface FileOper {
        String FILE_MODULE = HEADER + "21";

        String READ_FILE = FILE_MODULE + "001";
        String READ_FILE_DES = "读取文件错误";
        String WRITE_FILE = FILE_MODULE + "002";
        String WRITE_FILE_DES = "写文件错误";
    }

    /**
     * Collaborate errors use module 22. The code constants here end in _FILE, while their messages
     * end in _DES with a shorter stem; for example, PROTECTION_KEY_FILE pairs with
     * PROTECTION_KEY_DES.
     */
    interface Collaborate {
        String COLLABORATE_MODULE = HEADER + "22";

        String PROTECTION_KEY_FILE = COLLABORATE_MODULE + "001";
        String PROTECTION_KEY_DES = "创建保护密钥失败";

        String DEC_PROTECTION_KEY_FILE = COLLABORATE_MODULE + "002";
        String DEC_PROTECTION_KEY_DES = "获取保护密钥失败";

        String CREATE_KEYPAIR_FILE = COLLABORATE_MODULE + "003";
        String CREATE_KEYPAIR_DES = "创建密钥对失败";

        String SIGN_DATA_FILE = COLLABORATE_MODULE + "004";
        String SIGN_DATA_DES = "签名失败";

        String KEYPAIR_LEN_FILE = COLLABORATE_MODULE + "005";
        String KEYPAIR_LEN_DES = "算法长度不支持";

        String COMBILE_SM2_SIGN_FILE = COLLABORATE_MODULE + "006";
        String COMBILE_SM2_SIGN_DES = "合并SM2签名值失败";

        String GEN_SM2_KEYPAIR_FILE = COLLABORATE_MODULE + "007";
        String GEN_SM2_KEYPAIR_DES = "构造SM2密钥对失败";

        String GEN_RSA_KEYPAIR_FILE = COLLABORATE_MODULE + "008";
        String GEN_RSA_KEYPAIR_DES = "构造RSA密钥对失败";

        /**
         * The numbers jump from 008 to 011 here; 009 and 010 are not assigned in this group.
         */
        String CHECK_KEK_FILE = COLLABORATE_MODULE + "011";
        String CHECK_KEK_DES = "校验托管密钥失败";
    }

    /**
     * CRL errors use module 23. The first code's message constant is named
     * VERIFY_CERT_FROM_ERR_DES, without CRL in its name.
     */
    interface Crl {
        String CRL_MODULE = HEADER + "23";

        String VERIFY_CERT_FROM_CRL_ERR = CRL_MODULE + "001";
        String VERIFY_CERT_FROM_ERR_DES = "解析CRL失败";

        String GET_REVOKE_REASON_ERR = CRL_MODULE + "002";
        String GET_REVOKE_REASON_ERR_DES = "获取注销原因失败";

    }

    /**
     * Custom extension errors use module 20, with sparse action numbers declared in this order:
     * 001, 002, 014, 026, 025, 027. Check a new number against all of them.
     */
    interface Extensions {
        String EXTENSION_MODULE = HEADER + "20";

        String SELF_EXT_ENCODING_NULL = EXTENSION_MODULE + "001";
        String SELF_EXT_ENCODING_NULL_DES = "自定义扩展域编码类型为空";
        String SELF_EXT_ENCODING_UNSUP = EXTENSION_MODULE + "002";
        String SELF_EXT_ENCODING_UNSUP_DES = "自定义扩展域编码类型不支持";

        String CONSTRUCT_SELFDEF_EXTENSION_OIDERR = EXTENSION_MODULE + "014";
        String CONSTRUCT_SELFDEF_EXTENSION_OIDERR_DES = "构造自定义扩展域失败，扩展域OID不能为空";

        String CONSTRUCT_SELFDEF_EXTENSION_EXTENSIONERR = EXTENSION_MODULE + "026";
        String CONSTRUCT_SELFDEF_EXTENSION_EXTENSIONERR_DES = "构造自定义扩展域失败,扩展域值不能为空";

        String CONSTRUCT_SELFDEF_EXTENSION_STRINGERR = EXTENSION_MODULE + "025";
        String CONSTRUCT_SELFDEF_EXTENSION_STRINGERR_DES = "构造自定义扩展域失败,编码类型不能为空";

        String CONSTRUCT_SELFDEF_EXTENSION_ERR = EXTENSION_MODULE + "027";
        String CONSTRUCT_SELFDEF_EXTENSION_ERR_DES = "构造自定义扩展域失败";

    }

    /**
     * Time-stamp errors use module 14 and are numbered 001 to 004.
     */
    interface Tsp {
        String TSP_MODULE = HEADER + "14";

        String CREAT_TS_REQ = TSP_MODULE + "001";
        String CREAT_TS_REQ_DES = "产生时间戳请求失败";

        String CREAT_TS_RESP = TSP_MODULE + "002";
        String CREAT_TS_RESP_DES = "根据时间戳请求产生时间戳失败";

        String PARSE_TS_RESP = TSP_MODULE + "003";
        String PARSE_TS_RESP_DES = "解析时间戳失败";

        String VERIFY_TS_RESP = TSP_MODULE + "004";
        String VERIFY_TS_RESP_DES = "验证时间戳失败";

    }

    /**
     * Digital envelope errors use module 13. DEC_ENVELOP_SM2_KEY_ERR is 006 even though it is
     * declared after the 007 code, and the 005 and 006 codes share the same message text.
     */
    interface Envelop {
        String ENVELOP_MODULE = HEADER + "13";

        String ENCRYPT_ENVELOP = ENVELOP_MODULE + "001";
        String ENCRYPT_ENVELOP_DES = "数字信封加密失败";

        String DECRYPT_ENVELOP = ENVELOP_MODULE + "002";
        String DECRYPT_ENVELOP_DES = "数字信封解密失败";

        String ENVELOP_INIT = ENVELOP_MODULE + "003";
        String ENVELOP_INIT_DES = "构造数字信封对象失败";

        String ENVELOP_PARSE_ENCRYPT_REC = ENVELOP_MODULE + "004";
        String ENVELOP_PARSE_ENCRYPT_REC_DES = "解析数字信封失败";

        String ENVELOP_SM2_KEY_ERR = ENVELOP_MODULE + "005";
        String ENVELOP_SM2_KEY_ERR_DES = "SM2保护密钥解析失败";

        String ENVELOP_SM2_KEY_ALG_ERR = ENVELOP_MODULE + "007";
        String ENVELOP_SM2_KEY_ALG_ERR_DES = "SM2保护密钥算法标识不匹配";

        String DEC_ENVELOP_SM2_KEY_ERR = ENVELOP_MODULE + "006";
        String DEC_ENVELOP_SM2_KEY_ERR_DES = "SM2保护密钥解析失败";

        String ENC_ENVELOP_SM2_KEY_ERR = ENVELOP_MODULE + "008";
        String ENC_ENVELOP_SM2_KEY_ERR_DES = "SM2保护密钥组装失败";

    }
}
