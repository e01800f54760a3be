/*
 * Adds no members beyond declaring Serializable; it fixes BaseResponse's type parameter to
 * GetSignListData.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

import java.io.Serializable;

public class GetSignListResponse extends BaseResponse<GetSignListData> implements Serializable {
}
