/*
 * Holds the inputs for signing one job, named by signJobId, together with msspID and pin; the
 * constructor requires all three strings.
 */
package uts.sdk.modules.bjcaUnifysdk

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class BJCAUniSignDataInfo : UTSObject {
  @JsonNotNull
  public var msspID: String
  @JsonNotNull
  public var signJobId: String
  @JsonNotNull
  public var pin: String
  /**
   * Optional in the constructor, where it defaults to false.
   */
  @JsonNotNull
  public var isBackPin: Boolean = false

  constructor(
    msspID: String,
    signJobId: String,
    pin: String,
    isBackPin: Boolean = false
  ) : super() {
    this.msspID = msspID
    this.signJobId = signJobId
    this.pin = pin
    this.isBackPin = isBackPin
  }
}
