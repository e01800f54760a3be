/*
 * JSON-object form of the challenge sign inputs; lateinit msspID and pin throw if read before they
 * are assigned.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.UTSJSONObject

@Suppress("invisible_member", "invisible_reference")
open class BJCAUniChallengeSignDataInfoJSONObject : UTSJSONObject() {
  public lateinit var msspID: String
  public lateinit var pin: String
  public var isBackPin: Boolean = false

}
