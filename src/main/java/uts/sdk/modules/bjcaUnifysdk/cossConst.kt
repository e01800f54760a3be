/*
 * Shares one mutable url and aapid across all code through the companion object.
 */
package uts.sdk.modules.bjcaUnifysdk

open class cossConst {
    companion object{
        public var url : String = ""
        public var aapid : String = ""
    }
}
