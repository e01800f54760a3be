// Stand-in for the uni-app runtime (the host program, absent here): only what the plug-in calls.
package io.dcloud.uts

import android.app.Activity

/** The host sets the Activity it runs the plug-in in; the plug-in reads it. */
object UTSAndroid {
    private var uniActivity: Activity? = null

    @JvmStatic
    fun setUniActivity(activity: Activity?) {
        uniActivity = activity
    }

    @JvmStatic
    fun getUniActivity(): Activity? = uniActivity
}
