/*
 * Adds no members; it fixes BaseResponse's type parameter to ChallengePinData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class ChallengePinResponse extends BaseResponse<ChallengePinData> {
}
