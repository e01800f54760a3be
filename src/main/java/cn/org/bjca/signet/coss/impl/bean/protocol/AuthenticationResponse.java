/*
 * Adds no members; it fixes BaseResponse's type parameter to AuthenticationData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AuthenticationResponse extends BaseResponse<AuthenticationData> {
}
