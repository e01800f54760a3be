/*
 * Describes one cachet: a signer plus a single sign rule, built from a keyword rule, an XYZ rule
 * or a server-side configuration id. The fields marked @Expose are the ones Gson writes when it is
 * set to honour that annotation.
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

public class CachetObj {
    // **** Cachet_Warpper Attributes ****//
    @Expose
    public boolean IsTSS = false;
    @Expose
    protected SignRule SignRule_2;
    @Expose
    protected String Image;
    @Expose
    protected String AppName = "";

    @Expose
    public Signer Signer;

    /**
     * A null rule throws IllegalArgumentException before any field is set.
     */
    protected CachetObj(SignRule.KWRule kw, Signer signer) {
        if (kw == null) {
            throw new IllegalArgumentException("addCachet parameter kwRule is null");
        }
        Signer = signer;
        SignRule_2 = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        SignRule_2.setKWRule(kw);
    }

    protected CachetObj(SignRule.XYZRule xyz, Signer signer) {
        if (xyz == null) {
            throw new IllegalArgumentException("addCachet parameter xyzRule is null");
        }
        Signer = signer;
        SignRule_2 = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        SignRule_2.setXYZRule(xyz);
    }

    /**
     * A null or empty id returns early, leaving both SignRule_2 and Signer null.
     */
    public CachetObj(String serverRuleId, Signer signer) {
        if (null == serverRuleId || 0 == serverRuleId.length() || serverRuleId.equals("")) {
            return;
        }
        Signer = signer;
        SignRule_2 = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        SignRule_2.setServerConfigRule(serverRuleId);
    }

    /**
     * Changes the rule already held, so the rule keeps the type the constructor chose.
     */
    protected void setKWRule(SignRule.KWRule kw) {
        SignRule_2.setKWRule(kw);
    }

    protected void setXYZRule(SignRule.XYZRule xyz) {
        SignRule_2.setXYZRule(xyz);
    }

    public void setSigner(Signer signer) {
        this.Signer = signer;
    }

    /**
     * Replaces the held rule with a new server-config rule, dropping any keyword or XYZ content
     * set earlier.
     */
    public void setTid(String Tid) {
        SignRule_2 = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
        SignRule_2.setServerConfigRule(Tid);
    }
}
