/*
 * JSON-object form of the biometric inputs; each lateinit field throws if read before it is set.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.UTSJSONObject

@Suppress("invisible_member", "invisible_reference")
open class BJCAUniCossBiometricInfoJSONObject : UTSJSONObject() {
    public lateinit var msspID: String
    public lateinit var pin: String
    public lateinit var stateType: Number

}
