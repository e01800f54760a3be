/*
 * Lookup table that maps each TimeTag.Position ordinal to a case number from 1 to 3 for switch
 * statements; it is filled once at class initialization, and unlisted ordinals stay 0.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

class TimeTagPositionSwitchMap {
    static final int[] $SwitchMap$cn$org$bjca$anysign$android$api$core$core$bean$signature$TimeTag$Position;

    static {
        int[] iArr = new int[TimeTag.Position.values().length];
        $SwitchMap$cn$org$bjca$anysign$android$api$core$core$bean$signature$TimeTag$Position = iArr;
        try {
            // NoSuchFieldError is caught separately for each slot, so one absent constant still
            // leaves the others filled.
            iArr[TimeTag.Position.above_sign_img.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$core$bean$signature$TimeTag$Position[TimeTag.Position.below_sign_img.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$core$bean$signature$TimeTag$Position[TimeTag.Position.to_right_of_sign_img.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
