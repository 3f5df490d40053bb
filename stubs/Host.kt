/*
 * Robolectric as the app's host: it opens the activities that the app starts, as Android would, and
 * runs the main looper while ApiClient and GoogleAuth answer on their threads.
 */
package stubs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Host {
    /** Runs the main looper until [done] holds or [ms] have passed; tells whether it held. */
    fun until(ms: Int = 5000, done: () -> Boolean): Boolean {
        repeat(ms / 10) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Opens the activity that the app started last; null when it started none. */
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { open(it) }
}
