package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * genkey and reqcert request: data is the JSON list of GenKeyParams.
 */
public class CossGenKeyRequest extends CossRequestBase {
    /**
     * Already serialised JSON text, sent as a string field rather than as an object.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
