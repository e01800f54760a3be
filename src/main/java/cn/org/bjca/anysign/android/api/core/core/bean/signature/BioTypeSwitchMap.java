/*
 * Lookup table that turns each BioType constant's ordinal into a fixed case number from 1 to 6, so
 * a switch can branch on a stable int even if the enum's order changes. The table is filled once,
 * when the class initializes. Ordinals not listed here keep the default 0.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;

class BioTypeSwitchMap {
    static final int[] $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType;

    static {
        int[] iArr = new int[BioType.values().length];
        $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType = iArr;
        try {
            // Each entry sits in its own try block. A constant absent from the runtime BioType
            // then skips only its own slot instead of failing class initialization.
            iArr[BioType.FACE_PHOTO_OF_SIGNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType[BioType.SIGNER_OTHER_CERTIFICATES.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType[BioType.SIGNATURE_ACTION_PHOTO.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType[BioType.SIGNATURE_SITE_ENVIRONMENT_PHOTO.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType[BioType.OTHER_PHOTO.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$cn$org$bjca$anysign$android$api$core$domain$BioType[BioType.OTHER_TYPES_OF_EVIDENCE.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
