// Stand-in for the uni-app runtime (the host program, absent here): only what the plug-in calls.
package io.dcloud.uts

annotation class JsonNotNull

open class UTSObject

open class UTSJSONObject

open class UTSArray<E> : ArrayList<E>()

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()
