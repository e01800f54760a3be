/*
 * Enumerates cryptographic providers, each carrying a name string exposed through getName, such as
 * BJCAJE for the first constant.
 */
package cn.org.bjca.gaia.assemb.enums;

public enum ProviderEnum {
    BJCA_JE_PROVIDER("BJCAJE", "JAVA软实现"),
    BJCA_SO_PROVIDER("BJCASO", "C软实现"),
    SANSEC_CARD_PROVIDER("SANSEC_CARD", "三未信安-密码卡"),
    FISHMAN_CARD_PROVIDER("FISHMAN_CARD", "渔翁密码卡"),
    BJCA_CARD_PROVIDER("BJCA_CARD", "北京CA密码卡");

    ProviderEnum(String name, String desc) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }
}
