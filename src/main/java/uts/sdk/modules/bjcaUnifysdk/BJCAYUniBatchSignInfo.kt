/*
 * Carries the inputs for signing several jobs in one request, with the jobs listed as strings in
 * signJobList.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class BJCAYUniBatchSignInfo : UTSObject {
    @JsonNotNull
    public var msspID: String
    @JsonNotNull
    public var pin: String
    @JsonNotNull
    public var isBackPin: Boolean = false
    @JsonNotNull
    public var signJobList: UTSArray<String>

    /**
     * isBackPin has a default but the later signJobList does not, so a caller who skips isBackPin
     * must pass signJobList by name.
     */
    constructor(
        msspID: String,
        pin: String,
        isBackPin: Boolean = false,
        signJobList: UTSArray<String>
    ) : super() {
        this.msspID = msspID
        this.pin = pin
        this.isBackPin = isBackPin
        this.signJobList = signJobList
    }
}
