/*
 * Carries an SSL channel URL alongside the inherited error and certificate-state fields.
 */
package cn.org.bjca.signet.coss.bean;

public class CossCreateSSLChannelResult extends CossResultBase {




    private String sslUrl;

    public String getSslUrl() {
        return sslUrl;
    }

    public void setSslUrl(String sslUrl) {
        this.sslUrl = sslUrl;
    }

    @Override
    public String toString() {
        // Unlike its siblings, it prints its own field first and appends the base text after the
        // closing brace.
        return "CossCreateSSLChannelResult{" +
                "sslUrl='" + sslUrl + '\'' +
                "} " + super.toString();
    }
}
