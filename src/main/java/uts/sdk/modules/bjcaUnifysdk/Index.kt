/*
 * Bridges a JavaScript-facing plugin to the CossApi certificate and signing SDK on Android.
 * initCoss stores the app id and server URL in cossConst, and every other function reads both back
 * from there when it calls CossApi.getInstance, so initCoss has to run first. Each operation
 * passes the current uni activity and its arguments to one SDK method. The SDK result object goes
 * to the caller's function, either from an SDK callback or directly after a call that returns a
 * value. The ByJs variants wrap a UTSCallback in a cached Kotlin function, convert JSON option
 * objects into plain info objects and then delegate.
 */
package uts.sdk.modules.bjcaUnifysdk

import cn.org.bjca.signet.coss.bean.CossBatchSignResult
import cn.org.bjca.signet.coss.bean.CossClearCertResult
import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult
import cn.org.bjca.signet.coss.bean.CossModifyPinResult
import cn.org.bjca.signet.coss.bean.CossReqCertResult
import cn.org.bjca.signet.coss.bean.CossResultBase
import cn.org.bjca.signet.coss.enums.BioType
import cn.org.bjca.signet.coss.enums.CertType
import cn.org.bjca.signet.coss.enums.CossSetFingerType
import cn.org.bjca.signet.coss.enums.SetSignImgType
import cn.org.bjca.signet.coss.interfaces.CossBatchSignCallBack
import cn.org.bjca.signet.coss.interfaces.CossCertProcessCenterCallBack
import cn.org.bjca.signet.coss.interfaces.CossGetUserStateCallBack
import cn.org.bjca.signet.coss.interfaces.CossModifyPinCallBack
import cn.org.bjca.signet.coss.interfaces.CossReqCertCallBack
import cn.org.bjca.signet.coss.interfaces.CossSetFingerCallBack
import cn.org.bjca.unifysdk.bean.UserListResult
import cn.org.bjca.unifysdk.coss.CossApi
import cn.org.bjca.unifysdk.coss.bean.GetCertResult
import cn.org.bjca.unifysdk.coss.bean.SignDataResult
import cn.org.bjca.unifysdk.coss.bean.SignImageResult
import cn.org.bjca.unifysdk.coss.callback.GetCertCallBack
import cn.org.bjca.unifysdk.coss.callback.GetSignImageCallBack
import cn.org.bjca.unifysdk.coss.callback.SetSignImageCallBack
import cn.org.bjca.unifysdk.coss.callback.SignDataCallBack

import io.dcloud.uts.numberEquals
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.console

import java.util.ArrayList

/**
 * Calls getInstance with the current activity and then records both values in cossConst, where
 * every later function reads them. The status string goes to result directly, before this function
 * returns, and it does not depend on any SDK response.
 */
fun initCoss (
    appId:String,
    servURL:String,
    result: (res: String) -> Unit
) {
     CossApi.getInstance(UTSAndroid.getUniActivity(), appId, servURL)
     cossConst.url = servURL
     cossConst.aapid = appId
     console.log(cossConst.url)
     console.log(cossConst.aapid)
     result("sucess")
}

/**
 * Returns before the request finishes. result fires only when the SDK invokes onCossReqCert, and
 * it receives the whole CossReqCertResult typed as Any, after its msspID is logged.
 */
fun reqCert (
    authCode:String,
    pin:String,
    result: (res: Any) -> Unit
) {
    CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).reqCert(
        UTSAndroid.getUniActivity(),
        authCode,
        pin,
        object : CossReqCertCallBack {
            override fun onCossReqCert(res: CossReqCertResult) {
                console.log("msspid====="+res.getMsspID())
                result(res)
            }
        }
    )
}

/**
 * Follows the same flow as reqCert but takes no auth code and calls the SDK's QR variant, with the
 * same callback type and result type.
 */
fun qrReqCert (
    pin:String,
    result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).qrReqCert(
    UTSAndroid.getUniActivity(),
    pin,
    object : CossReqCertCallBack {
      override fun onCossReqCert(res: CossReqCertResult) {
        console.log("msspid====="+res.getMsspID())
        result(res)
      }
    }
  )
}

/**
 * Passes the four option fields to the SDK in a fixed order. The SignDataResult arrives later
 * through onSignData.
 */
fun signData (
    option:BJCAUniSignDataInfo,
    result: (res: Any) -> Unit
) {
    CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).signData(
        UTSAndroid.getUniActivity(),
        option.msspID,
        option.signJobId,
        option.pin,
        option.isBackPin,
        object: SignDataCallBack {
            override fun onSignData(signDataResult: SignDataResult) {
                result(signDataResult)
            }
        }
    )
}
/**
 * Works like signData without a sign job id; it uses the same SignDataCallBack, so callers receive
 * a SignDataResult here too.
 */
fun qrSignData (
    option:BJCAUniQrSignDataInfo,
    result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).qrSignData(
    UTSAndroid.getUniActivity(),
    option.msspID,
    option.pin,
    option.isBackPin,
    object: SignDataCallBack {
      override fun onSignData(signDataResult: SignDataResult) {
        result(signDataResult)
      }
    }
  )
}

/**
 * The SDK takes a java.util.ArrayList, so signJobList must be that class at run time, or the cast
 * throws ClassCastException before any SDK call is made.
 */
fun batchSign (
  option:BJCAYUniBatchSignInfo,
  result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).batchSign(
    UTSAndroid.getUniActivity(),
    option.msspID,
    option.pin,
    option.signJobList as ArrayList<String>,
    option.isBackPin,
    object: CossBatchSignCallBack {
      override fun onCossBatchSignResult(cossBatchSignResult: CossBatchSignResult) {
        result(cossBatchSignResult)
      }
    }
  )
}

/**
 * Calls the SDK's challengeSign but reuses SignDataCallBack, so the caller gets the same
 * SignDataResult shape as from signData.
 */
fun signChallenge (
  option:BJCAUniChallengeSignDataInfo,
  result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).challengeSign(
    UTSAndroid.getUniActivity(),
    option.msspID,
    option.pin,
    option.isBackPin,
    object: SignDataCallBack {
      override fun onSignData(signDataResult: SignDataResult) {
        result(signDataResult)
      }
    }
  )
}

/**
 * Requests SetSignImgType.SET_HANDWRITING from the SDK. The SignImageResult arrives through
 * SetSignImageCallBack, the same result type that getSignPic delivers.
 */
fun setSignPic (
  msspID: String,
  setSignImgType: Number,
  result: (res: Any) -> Unit
) {
 CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).setSignatureImage(
   UTSAndroid.getUniActivity(),
   msspID,
   SetSignImgType.SET_HANDWRITING,
   object: SetSignImageCallBack {
     override fun onSignImageResult(signImageResult: SignImageResult) {
       result(signImageResult)
     }
   }
 )
}
/**
 * The image comes back asynchronously as a SignImageResult through GetSignImageCallBack.
 */
fun getSignPic (
  msspID: String,
  result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).getSignPic(
    UTSAndroid.getUniActivity(),
    msspID,
    "",
    object: GetSignImageCallBack {
      override fun onSignImageResult(signImageResult: SignImageResult) {
        result(signImageResult)
      }
    }
  )
}
/**
 * getUserList returns its result directly instead of through a callback, so result runs on the
 * calling thread before this function returns.
 */
fun getUserList (
  result: (res: Any) -> Unit
) {
  val userList :UserListResult = CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).getUserList(
    UTSAndroid.getUniActivity(),
   )
  result(userList)
}

/**
 * Always asks for CertType.ALL_CERT. The GetCertResult arrives through onGetCertResult.
 */
fun getCert (
  msspID: String,
  result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).getCert(
    UTSAndroid.getUniActivity(),
    msspID,
    CertType.ALL_CERT,
    object: GetCertCallBack {
      override fun onGetCertResult(getCertResult: GetCertResult) {
        result(getCertResult)
      }
    }
  )
}

/**
 * Like getUserList, clearCert returns directly, so result is invoked synchronously with the
 * CossClearCertResult.
 */
fun clearCert (
 msspID: String,
 result: (res: Any) -> Unit
) {
  val result1 :CossClearCertResult = CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).clearCert(
    UTSAndroid.getUniActivity(),
    msspID,
  )
  result(result1)
}

/**
 * Switches fingerprint use for a user. The outcome arrives as a plain CossResultBase through
 * onSetFinger.
 */
fun setBiometricFunc(
 option:BJCAUniCossBiometricInfo,
 result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).setFingerStatus(
    UTSAndroid.getUniActivity(),
    option.msspID,
    option.pin,
    if(!numberEquals(option.stateType, 0)){
      CossSetFingerType.DISABLE_FINGER
    } else { CossSetFingerType.ENABLE_FINGER },
    object : CossSetFingerCallBack {
      override fun onSetFinger(cossResultBase: CossResultBase) {
        result(cossResultBase)
      }
    }
);
}

/**
 * Queries only BioType.FINGER. The call returns its status object directly, and result receives it
 * before this function returns.
 */
fun getBiometricFunc(
  msspID:String,
  result: (res: Any) -> Unit
) {
 val  bioIDStatus  : CossGetBioStatusResult = CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).getBioIDStatus(
    UTSAndroid.getUniActivity(),
    msspID,
    BioType.FINGER,
  )
  result(bioIDStatus)
}

/**
 * The CossGetUserStateResult is delivered later through onGetUserState.
 */
fun getUserState(
  msspID: String,
  result: (res: Any)->Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).getUserState(
    UTSAndroid.getUniActivity(),
    msspID,
    object: CossGetUserStateCallBack {
      override fun onGetUserState(cossGetUserStateResult: CossGetUserStateResult) {
         result(cossGetUserStateResult)
      }
    }
  )
}

/**
 * Reports nothing back: it has no result parameter and ignores any outcome of setShowPrivacy.
 */
fun setShowPrivacyMode(
  mode: Number
) {
  val instance = CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url)
  // Both branches below assign isShow, so this initial value is never the one passed on.
  var isShow  =  true
  // A mode of 0 shows the privacy prompt and any other value hides it; for example, mode 1 logs
  // the message and passes false.
  if(!numberEquals(mode, 0)){
    isShow  = false
    console.log("mode=====false");
  } else {
    isShow  = true
  }
  instance.setShowPrivacy(
    UTSAndroid.getUniActivity(),
    isShow
  )
}

/**
 * Hands the msspID and pin to the SDK. Its CossResultBase comes back through
 * onCertProcessCenterResult.
 */
fun certProcessCenter(
  msspID:String,
  pin: String,
  result: (res: Any) -> Unit
) {
   CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).certProcessCenter(
     UTSAndroid.getUniActivity(),
     msspID,
     pin,
       object: CossCertProcessCenterCallBack {
         override fun onCertProcessCenterResult(cossResultBase: CossResultBase) {
           result(cossResultBase)
         }
       },
   )
}
/**
 * Passes the old pin before the new one, as modifyPin's argument order requires. The outcome
 * arrives as a CossModifyPinResult.
 */
fun modifyUserPin(
 option:BJCAUniModifyPinInfo,
 result: (res: Any) -> Unit
) {
  CossApi.getInstance(UTSAndroid.getUniActivity(), cossConst.aapid, cossConst.url).modifyPin(
    UTSAndroid.getUniActivity(),
    option.msspID,
    option.oldPin,
    option.pin,
    option.isBackPin,
    object: CossModifyPinCallBack {
      override fun onModifyPinResult(cossModifyPinResult: CossModifyPinResult) {
            result(cossModifyPinResult)
      }
    },
  )
}

// The JS-facing variants reuse a cached native function on the callback, creating it once on first use.
fun initCossByJs(
  appId:String,
  servURL:String,
  result: UTSCallback,
){
  // Builds the forwarding wrapper only when fnJS is null. Later calls with the same UTSCallback
  // reuse the stored function, which still forwards through result.invoke.
  if (result.fnJS == null) {
    result.fnJS = fun(data: String){
      result.invoke(data);
    }
  }
  // fnJS is stored without a function type, so it is cast back. This wrapper takes a String,
  // matching initCoss, while every other ByJs wrapper takes Any.
  initCoss(appId, servURL, result.fnJS as (res: String) -> Unit)
}

fun reqCertByJs(
  authCode: String,
  pin: String,
  result: UTSCallback){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  reqCert(authCode,pin,result.fnJS as (res: Any) -> Unit)
}

fun qrReqCertByJs(
  pin: String,
  result: UTSCallback){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  qrReqCert(pin,result.fnJS as (res: Any) -> Unit)
}

fun signDataByJs(
  option: BJCAUniSignDataInfoJSONObject,
  result: UTSCallback,
){
  // Builds the info object from the JSON fields by position, so the argument order has to match
  // the BJCAUniSignDataInfo constructor's parameter order.
  val info = BJCAUniSignDataInfo(option.msspID,option.signJobId,option.pin,option.isBackPin)
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  signData(info, result.fnJS as (res: Any) -> Unit)
}

fun qrSignDataByJs(
  option: BJCAUniQrSignDataInfoJSONObject,
  result: UTSCallback,
){
  // Copies the three JSON fields into a BJCAUniQrSignDataInfo by position before delegating to
  // qrSignData.
  val info = BJCAUniQrSignDataInfo(option.msspID,option.pin,option.isBackPin)
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  qrSignData(info, result.fnJS as (res: Any) -> Unit)
}

fun batchSignByJs(
  option: BJCAYUniBatchSignInfoJSONObject,
  result: UTSCallback,
){
  // signJobList is passed last here, while batchSign reads it by name. The list's run-time class
  // still has to satisfy the ArrayList cast in batchSign.
  val info = BJCAYUniBatchSignInfo(option.msspID,option.pin,option.isBackPin,option.signJobList)
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  batchSign(info, result.fnJS as (res: Any) -> Unit)
}

fun signChallengeByJs(
  option:BJCAUniChallengeSignDataInfoJSONObject,
  result: UTSCallback
){
  // Converts the JSON option into the plain challenge info. The rest of the flow matches
  // signDataByJs.
  val infos = BJCAUniChallengeSignDataInfo(option.msspID,option.pin,option.isBackPin)
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  signChallenge(infos, result.fnJS as (res: Any) -> Unit)
}

fun setSignPicByJs(
  msspID: String,
  setSignImgType: Number,
  result: UTSCallback,
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  // Forwards setSignImgType unchanged to setSignPic.
  setSignPic(msspID,setSignImgType,result.fnJS as (res: Any) -> Unit)
}

fun getSignPicByJs(
  msspID: String,
  result: UTSCallback
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  getSignPic(msspID, result.fnJS as (res: Any) -> Unit)
}

fun getUserListByJs (
  result: UTSCallback
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  // result.fnJS becomes getUserList's callback, which runs synchronously, so the JS callback fires
  // before this function returns.
  getUserList( result.fnJS as (res: Any) -> Unit)
}

fun getCertByJs (
  msspID: String,
  result: UTSCallback,
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  getCert( msspID ,result.fnJS as (res: Any) -> Unit )
}

fun clearCertByJs(
  msspID: String,
  result: UTSCallback,
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  // clearCert also returns synchronously, so the JS callback receives the CossClearCertResult
  // within this call.
  clearCert( msspID ,result.fnJS as (res: Any) -> Unit )
}

fun setBiometricFuncByJs (
  option: BJCAUniCossBiometricInfoJSONObject,
  result: UTSCallback
 ){
  // stateType is copied through unchanged. The 0 test in setBiometricFunc decides between enabling
  // and disabling.
  val infos = BJCAUniCossBiometricInfo(option.msspID,option.pin,option.stateType);
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  setBiometricFunc( infos ,result.fnJS as (res: Any) -> Unit )
}

fun getBiometricFuncByJs (
  msspID: String,
  result: UTSCallback
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  // getBiometricFunc is synchronous as well, so the cached wrapper is invoked before this function
  // returns.
  getBiometricFunc(msspID, result.fnJS as (res: Any) -> Unit)
}

fun getUserStateByJs (
  msspID: String,
  result: UTSCallback
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  getUserState(msspID,result.fnJS as (res: Any) -> Unit)
}

fun setShowPrivacyModeByJs (
  mode: Number
){
  // Needs no wrapper because setShowPrivacyMode takes no callback.
  setShowPrivacyMode(mode)
}

fun certProcessCenterByJs(
  msspID:String,
  pin: String,
  result: UTSCallback
){
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  certProcessCenter(msspID,pin,result.fnJS as (res: Any) -> Unit)
}

fun modifyUserPinByJs(
  option:BJCAUniModifyPinInfoJSONObject,
  result: UTSCallback
){
  // Passes pin before oldPin by position. modifyUserPin then reads the fields by name, so this
  // order must match the BJCAUniModifyPinInfo constructor's parameters.
  val infos = BJCAUniModifyPinInfo(option.msspID,option.pin,option.oldPin,option.isBackPin)
  if (result.fnJS == null) {
    result.fnJS = fun(data: Any){
      result.invoke(data);
    }
  }
  modifyUserPin(infos,result.fnJS as (res: Any) -> Unit)
}
