/*
 * Adds no members; it fixes BaseResponse's type parameter to AskForCertData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class AskForCertResponse extends BaseResponse<AskForCertData> {
}
