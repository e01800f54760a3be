/*
 * Adds no members; it fixes BaseResponse's type parameter to CossSignFinishData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class CossSignFinishResponse extends BaseResponse<CossSignFinishData> {
}
