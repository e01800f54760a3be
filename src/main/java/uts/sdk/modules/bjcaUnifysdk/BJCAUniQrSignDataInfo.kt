/*
 * Carries the inputs for a QR signing request; the constructor requires msspID and pin and leaves
 * isBackPin false unless it is given.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class BJCAUniQrSignDataInfo : UTSObject {
  @JsonNotNull
  public var msspID: String
  @JsonNotNull
  public var pin: String
  @JsonNotNull
  public var isBackPin: Boolean = false

  constructor(
    msspID: String,
    pin: String,
    isBackPin: Boolean = false
  ) : super() {
    this.msspID = msspID
    this.pin = pin
    this.isBackPin = isBackPin
  }
}
