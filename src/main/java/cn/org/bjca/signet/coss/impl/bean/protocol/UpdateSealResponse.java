/*
 * Adds no members; it fixes BaseResponse's type parameter to UpdateSealData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class UpdateSealResponse extends BaseResponse<UpdateSealData> {
}
