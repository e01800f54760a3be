/*
 * Adds no members; it fixes BaseResponse's type parameter to CossSignInitData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossSignInitResponse extends BaseResponse<CossSignInitData> {
}
