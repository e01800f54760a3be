/*
 * Adds no members; it fixes BaseResponse's type parameter to GetSignImageData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class GetSignImageResponse extends BaseResponse<GetSignImageData> {
}
