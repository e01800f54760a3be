/*
 * Builds a batch signature object from a list of sign rules and a signer. It rejects the list at
 * construction if the list is null or empty, holds a null entry, or holds a rule whose type needs
 * content that is missing. Validation runs in the constructor, so any instance that exists has
 * passed it.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.List;

/**
 * 批签动态签章实现
 */
public class BatchSignatureObj extends SignatureObj {
    private List<SignRule> signRules;

    /**
     * The fields are set before validation because the loop reads the rules through
     * this.signRules. On failure the constructor throws a plain Exception and no object is
     * returned.
     */
    public BatchSignatureObj(int cid, List<SignRule> signRules, Signer signer) throws Exception {
        this.signRules = signRules;
        this.Cid = cid;
        this.Signer = signer;
        validateSignRules(signRules);
    }


    /**
     * 签名规则信息验证
     *
     * @param signRules 签名规则列表
     */
    private void validateSignRules(List<SignRule> signRules) throws Exception {
        if (signRules == null || signRules.size() == 0) {
            throw new Exception("parameter signRules could not be null or empty.");
        }

        int ruleSize = signRules.size();
        SignRule signRule;
        // Checking stops at the first bad rule. For example, with a valid keyword rule at index 0
        // and an XYZ rule lacking setXYZRule at index 1, the message names index 1.
        for (int i = 0; i < ruleSize; i++) {
            signRule = this.signRules.get(i);
            if (signRule == null) {
                String format = String.format("SignRule in List<SignRule>'s index:%d is null, please check add method", i);
                throw new Exception(format);
            }
            // The switch has no default, so a rule type not listed here passes without a content
            // check.
            switch (signRule.getmSignRuleType()) {
                case TYPE_KEY_WORD:
                    if (signRule.getKWRule() == null) {
                        String format = String.format("SignRule at index %d need content, please call setKWRule(KWRule rule) to specify content", i);
                        throw new Exception(format);
                    }
                    break;
                case TYPE_XYZ:
                    if (signRule.getXYZRule() == null) {
                        String format = String.format("SignRule at index %d need content, please call setXYZRule(XYZRule rule) to specify content", i);
                        throw new Exception(format);
                    }
                    break;
                case TYPE_USE_SERVER_SIDE_CONFIG:
                    if (signRule.getTid() == null) {
                        String format = String.format("SignRule at index %d need content, please call setServerConfigRule(String configName) to specify content", i);
                        throw new Exception(format);
                    }
                    break;
            }
        }
    }

    public List<SignRule> getSignRules() {
        return signRules;
    }
}
