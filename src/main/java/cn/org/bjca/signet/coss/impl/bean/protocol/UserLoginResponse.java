/*
 * Adds no members; it fixes BaseResponse's type parameter to UserLoginData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class UserLoginResponse extends BaseResponse<UserLoginData> {
}
