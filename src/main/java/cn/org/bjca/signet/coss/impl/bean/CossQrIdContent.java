package cn.org.bjca.signet.coss.impl.bean;

/**
 * Decoded QR payload: its type (e.g. ACTIVEUSER) and the data it carries.
 */
public class CossQrIdContent {
    /**
     * There are no setters, so both fields stay null unless the parser fills them from the
     * payload.
     */
    private String type;
    private String data;

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
