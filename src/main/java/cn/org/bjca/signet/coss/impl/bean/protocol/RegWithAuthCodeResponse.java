/*
 * Adds no members; it fixes BaseResponse's type parameter to RegWithAuthCodeData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class RegWithAuthCodeResponse extends BaseResponse<RegWithAuthCodeData> {
}
