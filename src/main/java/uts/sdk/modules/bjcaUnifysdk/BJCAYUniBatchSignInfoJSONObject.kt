/*
 * JSON-object form of the batch sign inputs; signJobList, msspID and pin are lateinit and throw if
 * read unset.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

@Suppress("invisible_member", "invisible_reference")
open class BJCAYUniBatchSignInfoJSONObject : UTSJSONObject() {
    public lateinit var msspID: String
    public lateinit var pin: String
    public var isBackPin: Boolean = false
    public lateinit var signJobList: UTSArray<String>

}
