/*
 * Bundles msspID, pin and a numeric stateType for a biometric request; the constructor requires
 * all three, and none has a default.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class BJCAUniCossBiometricInfo : UTSObject {
    @JsonNotNull
    public var msspID: String
    @JsonNotNull
    public var pin: String
    @JsonNotNull
    public var stateType: Number

    constructor(msspID: String, pin: String, stateType: Number) : super() {
        this.msspID = msspID
        this.pin = pin
        this.stateType = stateType
    }
}
