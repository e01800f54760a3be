/*
 * Holds the inputs for changing a PIN: the new pin, the oldPin it replaces, and msspID.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class BJCAUniModifyPinInfo : UTSObject {
  @JsonNotNull
  public var msspID: String
  @JsonNotNull
  public var pin: String
  @JsonNotNull
  public var oldPin: String
  /**
   * Defaults to false both here and in the constructor, so callers may omit it.
   */
  @JsonNotNull
  public var isBackPin: Boolean = false

  constructor(
    msspID: String,
    pin: String,
    oldPin: String,
    isBackPin: Boolean = false
  ) : super() {
    this.msspID = msspID
    this.pin = pin
    this.oldPin = oldPin
    this.isBackPin = isBackPin
  }
}
