/*
 * JSON-object form of the single-job sign inputs; its three lateinit strings throw if read before
 * they are assigned.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.UTSJSONObject

@Suppress("invisible_member", "invisible_reference")
open class BJCAUniSignDataInfoJSONObject : UTSJSONObject() {
  public lateinit var msspID: String
  public lateinit var signJobId: String
  public lateinit var pin: String
  public var isBackPin: Boolean = false

}
