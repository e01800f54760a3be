/*
 * Pairs a keyId with a data string; both are plain references that are null until set, and nothing
 * here enforces any link between them.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

public class GenKeyData {
    private String keyId;
    private String data;

    public String getData() {
        return data;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
