/*
 * Describes where a signature goes in a batch, in a form Gson can serialize: by keyword, by fixed
 * rectangle or by a named server-side configuration. A rule is made only through getInstance,
 * which records the type and its wire code in RuleType. The caller then supplies the matching
 * content through setKWRule, setXYZRule or setServerConfigRule, and each of these throws
 * IllegalStateException for the wrong type. For rectangle rules, setXYZIfExists later resizes the
 * rectangle from its Left/Top corner using the page size in the rule's unit. KWRule and XYZRule
 * hold the content.
 */
package cn.org.bjca.anysign.android.R3.api;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 批量签名设置的最小类。
 */
public class SignRule implements Serializable {

    /**
     * Changing this breaks Java deserialization of rules serialized earlier.
     */
    private static final long serialVersionUID = -977463391317413602L;
    @Expose
    protected String Tid;
    @Expose
    protected KWRule kwRule;
    @Expose
    protected XYZRule XYZRule;

    @Expose
    protected String RuleType;
    protected SignRuleType mSignRuleType;

    /**
     * Private so every rule passes through getInstance and gets its type set.
     */
    private SignRule() {
    }

    /**
     * 获取这个签名规则的实例。
     * 
     * @param type ，SignRuleType类型。
     */
    public static SignRule getInstance(SignRuleType type) {
        // mSignRuleType has no @Expose, so RuleType is what a serialized rule carries for its
        // type; the switch matches by constant, so reordering SignRuleType does not change the
        // codes.
        SignRule signRule = new SignRule();
        signRule.mSignRuleType = type;
        switch (type) {
            case TYPE_KEY_WORD:
                signRule.RuleType = "0";
                break;
            case TYPE_XYZ:
                signRule.RuleType = "1";
                break;
            case TYPE_USE_SERVER_SIDE_CONFIG:
                signRule.RuleType = "2";
                break;
            default:
                break;
        }
        return signRule;
    }

    /**
     * 遍历SignRule返回的实例，提取其关键字。
     */
    public KWRule getKWRule() {
        return this.kwRule;
    }

    /**
     * Returns the same Tid as getTid.
     */
    public String getServerConfigRule() {
        return this.Tid;
    }

    /**
     * 遍历SignRule返回的实例，提取其签名规则类型。
     */
    public SignRuleType getSignRuleType() {
        return this.mSignRuleType;
    }

    /**
     * 遍历SignRule返回的实例，提取其自定义配置名。
     */
    public String getTid() {
        return this.Tid;
    }

    /**
     * 遍历SignRule返回的实例，提取XYZRule。
     */
    public XYZRule getXYZRule() {
        return this.XYZRule;
    }

    /**
     * 遍历SignRule返回的实例，提取其签名规则类型。
     */
    public SignRuleType getmSignRuleType() {
        // Same value as getSignRuleType; checkSignRules uses this one.
        return this.mSignRuleType;
    }

    /**
     * 设置关键字规则。
     * 
     * @throws IllegalStateException
     *             , createSignRule's signRuleType is not TYPE_KEY_WORD.
     * @throws IllegalArgumentException
     *             , kwRule is null or its KW is null or empty
     */
    public void setKWRule(KWRule kwRule) {
        // The type check runs before the argument check, so a keyword rule given to a TYPE_XYZ
        // rule fails with IllegalStateException even if it is valid.
        if (SignRuleType.TYPE_KEY_WORD != this.mSignRuleType) {
            throw new IllegalStateException(
                    "SignRuleType mis-match, only TYPE_KEY_WORD is permitted. See if getInstance(SignRuleType) is correctly called.");
        }

        // KW must be non-empty, e.g. new KWRule("", 0, 0, 1, 1) is refused here even though its
        // constructor accepted it.
        if (kwRule == null || kwRule.KW == null || kwRule.KW.length() == 0) {
            throw new IllegalArgumentException(
                    "parameter KWRule could not be null and KWRule's KW field could not be null or empty, see KWRule's construsor.");
        }

        this.kwRule = kwRule;
    }

    /**
     * 设置服务器端规则。若设置此签名规则，签名时将使用服务器端的规则配置。 规则配置名不能为空。
     * 
     * @throws IllegalStateException
     *             , SignRuleType mis-match.
     * @throws IllegalArgumentException
     *             , illegal parameter
     */
    public void setServerConfigRule(String rule) {
        if (SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG != this.mSignRuleType) {
            throw new IllegalStateException(
                    "SignRuleType mis-match, only TYPE_USE_SERVER_SIDE_CONFIG is permitted. See if getInstance(SignRuleType) is correctly called.");
        }

        // With empty names refused here, the null check on Tid in checkSignRules catches only
        // rules whose setter was never called.
        if (rule == null || rule.length() == 0) {
            throw new IllegalArgumentException("parameter rule could not be null or empty.");
        }

        // Tid is the exposed field that a server-config rule is serialized with.
        this.Tid = rule;
    }

    /**
     * 需要把XYZRule的色块大小，根据这个页面的实际大小作匹配。
     */
    protected void setXYZIfExists(ConfigManager configManager, int sigPageWidthInPx,
                                  int sigPageHeightInPx) {
        // Only rectangle rules that already have content are changed. The page size in pixels is
        // passed through the configManager conversion for the rule's unit, and the result becomes
        // the rectangle's width and height, measured from Left and Top.
        XYZRule xyzRule = null;
        if (SignRuleType.TYPE_XYZ == this.mSignRuleType && (xyzRule = this.XYZRule) != null) {
            int x = 0;
            int y = 0;
            // Unit is compared case-sensitively, so "DP" takes the return branch.
            if ("dp".equals(xyzRule.Unit)) {
                x = configManager.pixelToDp(sigPageWidthInPx);
                y = configManager.pixelToDp(sigPageHeightInPx);
            } else if ("pt".equals(xyzRule.Unit)) {
                x = configManager.pixelToPt(sigPageWidthInPx);
                y = configManager.pixelToPt(sigPageHeightInPx);
            } else {
                // An unknown unit leaves the rectangle as the caller set it.
                return;
            }
            // Two int arguments select the protected set(int, int), not the five-argument
            // overload.
            xyzRule.set(x, y);
        }
    }

    /**
     * @throws IllegalStateException
     *             , createSignRule's signRuleType is not TYPE_XYZ.
     * @throws IllegalArgumentException
     *             , XYZRule is null, or if the value of XYZRule.Bottom < 0 || XYZRule.Left < 0 ||
     *             XYZRule.Right < 0 || XYZRule.Top < 0 || XYZRule.Right <
     *             XYZRule.Left|| XYZRule.Top < XYZRule.Bottom
     */
    public void setXYZRule(XYZRule XYZRule) {
        if (SignRuleType.TYPE_XYZ != this.mSignRuleType) {
            throw new IllegalStateException(
                    "SignRuleType mis-match, only TYPE_XYZ is permitted. See if getInstance(SignRuleType) is correctly called.");
        }

        if (XYZRule == null) {
            throw new IllegalArgumentException("parameter XYZRule could not be null.");
        }

        // Example: Left 10, Top 100, Right 60, Bottom 40 passes; swapping Top and Bottom fails
        // because Top would then be below Bottom.
        if (XYZRule.Bottom < 0 || XYZRule.Left < 0 || XYZRule.Top < 0 || XYZRule.Right < 0
                || XYZRule.Top < XYZRule.Bottom || XYZRule.Right < XYZRule.Left) {
            throw new IllegalArgumentException(
                    "XYZRule's Bottom, Right, Left, Top should be positive and Top >= Bottom, Right >= Left");
        }

        // The reference is stored as given, so later changes to the caller's object, including
        // those from setXYZIfExists, act on this same instance.
        this.XYZRule = XYZRule;
    }

    /**
     * Keyword anchor for a signature box: which occurrence of which text, on which page, plus
     * offsets and an alignment code. All fields are public, so values set after construction
     * bypass the constructors' checks on kwIndex and kwOffset.
     */
    public static class KWRule implements Serializable {
        /**
         * 帮助移动页岩的枚举。
         */

        public enum SigAlignMethod {
            overlap, // 文字关键字填充到线上
            below_keyword, // 底端，签名页岩出现在指定页岩的
            to_right_of_keyword, // 最右，签名页岩出现在指定页岩的右侧
            at_right_bottom_corner_of_keyword // 签名页岩出现在指定页岩右角
        }

        private static final long serialVersionUID = -1031136544507814433L;

        /**
         * 其实意思为，定位点(参考点，或称之为基点)的第几位。
         */
        @Expose
        public int KWIndex = 1;

        /**
         * 添加定位点内容。
         */
        @Expose
        public String KW;

        /**
         * 根据定位点位置添加X轴的偏移距离,单位为px.
         */
        @Expose
        public int XOffset = 0;

        /**
         * 根据定位点位置添加Y轴的偏移距离,单位为px.
         */
        @Expose
        public int YOffset = 0;

        /**
         * 定位点存在于页码对应的文档内。默认值为1，第一页。
         */
        @Expose
        public int Pageno = 1;

        /**
         * 设置定位点与签名页岩的对齐策略。
         */
        @Expose
        public int KWPos;

        /**
         * 设置这个偏移量，针对定位点位置添加偏移距离。 defaults to 0.
         */
        @Expose
        public int KWOffset = 0;

        /**
         * @param kwIndex
         *            , if 0 or smaller than 0 then 1, 指定签名框定位在第几个关键字。
         */
        public KWRule(String keyword, int xOffset, int yOffset, int pageno, int kwIndex) {
            // KWPos and KWOffset stay 0, since no alignment method is given.
            this.KW = keyword;
            this.XOffset = xOffset;
            this.YOffset = yOffset;
            this.Pageno = pageno;

            // Example: -3 and 0 both end as 1, while 2 is kept.
            if (kwIndex == 0)
                this.KWIndex = 1;
            else if (kwIndex > 0)
                this.KWIndex = kwIndex;
        }

        /**
         * @deprecated suggested to use new constructor
         */
        @Deprecated
        public KWRule(String kw, SigAlignMethod sigAlignMethod, int kwOffset) {
            this.KW = kw;

            // The alignment method becomes a numeric KWPos from 1 to 4 in declaration order, e.g.
            // below_keyword gives 2; only that number is serialized.
            switch (sigAlignMethod) {
                case overlap:
                    this.KWPos = 1;
                    break;
                case below_keyword:
                    this.KWPos = 2;
                    break;
                case to_right_of_keyword:
                    this.KWPos = 3;
                    break;
                case at_right_bottom_corner_of_keyword:
                    this.KWPos = 4;
                    break;
                default:
                    break;
            }

            // A negative offset keeps the default 0, e.g. -5 gives 0.
            if (kwOffset >= 0)
                this.KWOffset = kwOffset;
        }

        /**
         * @deprecated suggested to use new constructor
         */
        @Deprecated
        public KWRule(String kw, SigAlignMethod sigAlignMethod, int kwOffset, int pageno) {
            this.KW = kw;

            // Repeats the mapping of the three-argument constructor; a change to one must be
            // copied to the other.
            switch (sigAlignMethod) {
                case overlap:
                    this.KWPos = 1;
                    break;
                case below_keyword:
                    this.KWPos = 2;
                    break;
                case to_right_of_keyword:
                    this.KWPos = 3;
                    break;
                case at_right_bottom_corner_of_keyword:
                    this.KWPos = 4;
                    break;
                default:
                    break;
            }

            if (kwOffset >= 0)
                this.KWOffset = kwOffset;

            this.Pageno = pageno;
        }

        /**
         * @param kwIndex
         *            , if 0 or smaller than 0 then 1, 指定签名框定位在第几个关键字。
         */
        public KWRule(String kw, SigAlignMethod sigAlignMethod, int kwOffset, int pageno, int kwIndex) {
            // Delegation supplies KW, KWPos and KWOffset; Pageno and KWIndex are then overwritten.
            this(kw, sigAlignMethod, kwOffset);

            this.Pageno = pageno;

            if (kwIndex == 0)
                this.KWIndex = 1;
            else if (kwIndex > 0)
                this.KWIndex = kwIndex;
        }
    }

    /**
     * 固定矩形区域。
     */
    public static class XYZRule implements Serializable {

        private static final long serialVersionUID = -6903920405450598857L;

        /**
         * Defaults to dp, may use pt. aka, point.
         */
        @Expose
        public String Unit = "dp";

        /**
         * left value.
         */
        @Expose
        public float Left;
        /**
         * top value. Should be larger than bottom.
         */
        @Expose
        public float Top;
        /**
         * right value.
         */
        @Expose
        public float Right;
        /**
         * bottom value. Should be smaller than top.
         */
        @Expose
        public float Bottom;

        /**
         * Not available currently.
         */
        @Expose
        public int Pageno;

        /**
         * 此项的长宽实际意义是指其四个方位(上下左右)距离(非负数)，x=left, y = top, z = right(-left), k
         * =bottom (-top)。
         * 
         * @deprecated 不推荐使用。
         */
        @Deprecated
        public XYZRule(float left, float top, float right, float bottom, int pageno) {
            // Unit stays at its "dp" default with this constructor.
            this.Left = left;
            this.Top = top;
            this.Right = right;
            this.Bottom = bottom;
            this.Pageno = pageno;
        }

        /**
         * @param left
         *            left value.
         * @param top
         *            top value. Should be larger than bottom.
         * @param right
         *            right value.
         * @param bottom
         *            bottom value. Should be smaller than top.
         * @param unit
         *            "dp" or "pt", otherwise the unit stays "dp".
         */
        public XYZRule(float left, float top, float right, float bottom, int pageno, String unit) {
            this.Left = left;
            this.Top = top;
            this.Right = right;
            this.Bottom = bottom;
            this.Pageno = pageno;

            if ("dp".equals(unit) || "pt".equals(unit)) {
                this.Unit = unit;
            }
        }

        /**
         * Assigns without the checks that setXYZRule applies, so values set here are not
         * validated.
         */
        public final void set(float left, float top, float right, float bottom, int pageno) {
            this.Left = left;
            this.Top = top;
            this.Right = right;
            this.Bottom = bottom;
            this.Pageno = pageno;
        }

        /**
         * 按给定宽高，由Left和Top推算Right和Bottom。
         */
        protected final void set(int x, int y) {
            // Right lies to the right of Left and Bottom below Top, matching the Top >= Bottom
            // layout; e.g. Left 10, Top 800, x 360, y 640 gives Right 370 and Bottom 160.
            this.Right = this.Left + x;
            this.Bottom = this.Top - y;
        }
    }

    /**
     * 枚举常量，签名规则的取值范围。
     */
    public enum SignRuleType implements Serializable {
        /**
         * 采用签章关键字的规则，支持换页批量签名。
         */
        TYPE_KEY_WORD,

        /**
         * 采用坐标的方式，支持换页批量签名。
         */
        TYPE_XYZ,

        /**
         * 使用服务器端配置。
         */
        TYPE_USE_SERVER_SIDE_CONFIG
    }
}
