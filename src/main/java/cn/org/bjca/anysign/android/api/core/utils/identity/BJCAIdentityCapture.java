/*
 * Holds one public string field for an authentication service address.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

/**
 * 创建BJCAIdentityCapture对象
 */
public class BJCAIdentityCapture {

    public String CTID_AuthServiceURL; //活体认证服务地址
}
