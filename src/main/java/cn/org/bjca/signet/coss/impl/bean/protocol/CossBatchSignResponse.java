/*
 * Adds no members; it fixes BaseResponse's type parameter to CossBatchSignData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossBatchSignResponse extends BaseResponse<CossBatchSignData> {
}
