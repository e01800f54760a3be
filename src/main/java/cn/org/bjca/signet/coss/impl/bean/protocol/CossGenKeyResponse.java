package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * Response whose payload is a GenKeyData.
 */
public class CossGenKeyResponse extends BaseResponse<GenKeyData> {
}
