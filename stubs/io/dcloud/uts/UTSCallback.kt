// Stand-in for the uni-app runtime (the host program, absent here): only what the plug-in calls.
package io.dcloud.uts

/** A JS function handed in by the host; fnJS caches the native function made for it. */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?)
}
