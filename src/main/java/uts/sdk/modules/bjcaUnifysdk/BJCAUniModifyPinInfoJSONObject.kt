/*
 * JSON-object form of the PIN change inputs; the three lateinit strings throw if read unset, while
 * isBackPin starts false.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.UTSJSONObject

@Suppress("invisible_member", "invisible_reference")
open class BJCAUniModifyPinInfoJSONObject : UTSJSONObject() {
  public lateinit var msspID: String
  public lateinit var pin: String
  public lateinit var oldPin: String
  public var isBackPin: Boolean = false

}
