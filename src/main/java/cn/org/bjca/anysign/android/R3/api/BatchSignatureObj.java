/*
 * Attaches a list of sign rules to one signature object and tracks which rule is current in the
 * inherited SignRule_2. The public constructors first run checkSignRules on the list, which throws
 * BadFormatException at the first bad entry. The protected constructor instead returns early on a
 * null or empty list. switchSignRule later moves SignRule_2 to another position, and
 * getSignRulesSize gives the number of valid positions.
 */
package cn.org.bjca.anysign.android.R3.api;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.R3.api.exceptions.BadFormatException;

import java.util.ArrayList;

public class BatchSignatureObj extends SignatureObj {
    /**
     * 这个域不应该使用@Expose注解。
     */
    private ArrayList<SignRule> mSignRules;

    /**
     * A null or empty list makes this constructor return before setting anything, so mSignRules
     * stays null and getSignRulesSize reports 0.
     */
    protected BatchSignatureObj(int Cid, ArrayList<SignRule> signRules, Bitmap signature, String Name,
            boolean Nessesary) {
        if (signRules == null || signRules.size() == 0) {
            // illegal
            return;
        }

        this.Cid = Cid;
        this.signature = signature;
        this.name = Name;

        this.nessesary = Nessesary;

        this.mSignRules = signRules;
    }

    public BatchSignatureObj(int Cid, ArrayList<SignRule> signRules, String commitment)
            throws BadFormatException {
        checkSignRules(signRules);

        // checkSignRules has already ensured that index 0 exists and holds a non-null rule, so the
        // first rule becomes the current one.
        this.SignRule_2 = signRules.get(0);

        this.Cid = Cid;
        this.commitment = commitment;

        this.nessesary = true;

        this.mSignRules = signRules;
    }

    public BatchSignatureObj(int Cid, ArrayList<SignRule> signRules, String Title, int titleSpanFrom,
            int titleSpanTo) throws BadFormatException {
        checkSignRules(signRules);

        this.Cid = Cid;
        this.title = Title;
        this.titleSpanFromOffset = titleSpanFrom;
        this.titleSpanToOffset = titleSpanTo;

        this.nessesary = true;

        if (this.checkSpanRange()) {
            // 在高亮区间两侧各插入一个空格，并相应移动区间
            StringBuffer sb = new StringBuffer(this.title);
            sb.insert(this.titleSpanFromOffset, " ");
            // The second position is to+2 because the first insert already moved the text one
            // place right. Example: title "abcdef", from 1, to 3: the first insert gives "a
            // bcdef", the second goes at 1+(3-1+2)=5 giving "a bcd ef", and the offsets become 2
            // and 4, still on 'b' and 'd'.
            sb.insert(this.titleSpanFromOffset + (this.titleSpanToOffset - this.titleSpanFromOffset + 2), " ");
            this.title = sb.toString();
            this.titleSpanFromOffset += 1;
            this.titleSpanToOffset += 1;
        }

        this.mSignRules = signRules;
    }

    /**
     * Each entry must be non-null and carry the content its type needs, checked in list order;
     * e.g. a TYPE_XYZ rule whose setXYZRule was never called throws with its index.
     */
    private void checkSignRules(ArrayList<SignRule> signRules) throws BadFormatException {
        if (signRules == null || signRules.size() == 0) {
            throw new BadFormatException("parameter signRules could not be null or empty.");
        }

        int size = signRules.size();
        SignRule progressiveRule = null;
        for (int i = 0; i < size; i++) {
            progressiveRule = signRules.get(i);
            if (progressiveRule == null) {
                throw new BadFormatException(String.format(
                        "SignRule in ArrayList<SignRule>'s index:%d is null, please check add method", i));
            }

            SignRule.SignRuleType type = progressiveRule.getmSignRuleType();
            switch (type) {
                case TYPE_KEY_WORD:
                    if (progressiveRule.getKWRule() == null) {
                        throw new BadFormatException(String.format(
                                "SignRule at index %d need content, please call setKWRule(KWRule rule) to specify content",
                                i));
                    }
                    break;
                case TYPE_XYZ:
                    if (progressiveRule.getXYZRule() == null) {
                        throw new BadFormatException(String.format(
                                "SignRule at index %d need content, please call setXYZRule(XYZRule rule) to specify content",
                                i));
                    }
                    break;
                case TYPE_USE_SERVER_SIDE_CONFIG:
                    if (progressiveRule.getTid() == null) {
                        throw new BadFormatException(
                                String.format(
                                        "SignRule at index %d need content, please call setServerConfigRule(String configName) to specify content",
                                        i));
                    }
                default:
                    break;
            }
        }
    }

    protected int getSignRulesSize() {
        if (this.mSignRules == null) {
            return 0;
        }

        return this.mSignRules.size();
    }

    public ArrayList<SignRule> getmSignRules() {
        return mSignRules;
    }

    /**
     * 成功会返回0。
     */
    protected int switchSignRule(int position) {
        ArrayList<SignRule> signRules = this.mSignRules;
        int length = signRules.size();
        // An out-of-range position leaves the current rule as it was and returns the list size
        // instead, e.g. position 3 or -1 with three rules returns 3.
        if (position >= 0 && position < length) {
            this.SignRule_2 = signRules.get(position);
            return 0;
        } else {
            // ignore the illegal position
            return length;
        }
    }
}
