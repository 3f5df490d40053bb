/*
 * The app's start here, hosted by Robolectric against Backend, with a seed merchant's Google account.
 * It opens the launcher activity and prints each screen; each line of input then types into a view
 * (`id=text`) or taps one (`id`, or a tile's label); `back` goes back, an empty line stops it.
 */
package stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.solletec.merchant.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val backend = Backend()
        ApiClient.baseUrl = backend.baseUrl
        val app = RuntimeEnvironment.getApplication()
        GoogleAccountStub.install(app, "ana@shop.test")
        val screens = mutableListOf(Host.open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        val input = System.`in`.bufferedReader()
        var toast: String? = null
        while (true) {
            Host.until(1500) { false }
            generateSequence { Host.next() }.forEach { screens += it }
            val top = screens.last { !it.isFinishing }
            println("== ${top.javaClass.simpleName}")
            show(top.window.decorView)
            ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let { toast = it; println("(toast) $it") }
            val line = input.readLine()?.trim()
            if (line.isNullOrEmpty()) break
            val view = find(top, line.substringBefore("="))
            when {
                // `back` only finishes the top activity, unlike the Android back key, which first
                // goes through onBackPressed and any back handler the activity has registered, so
                // this step skips any such handler.
                line == "back" -> top.finish()
                view == null -> println("(no such view)")
                "=" in line -> (view as TextView).text = line.substringAfter("=")
                else -> view.performClick()
            }
        }
        backend.stop()
    }

    private fun show(v: View) {
        if (v.visibility != View.VISIBLE) return
        when (v) {
            is WebView -> println("  (web) ${v.url}")
            is ViewGroup -> (0 until v.childCount).forEach { show(v.getChildAt(it)) }
            is TextView -> {
                val id = if (v.id > 0) "[${v.resources.getResourceEntryName(v.id)}] " else ""
                println("  $id${v.text.ifEmpty { v.hint ?: "" }.toString().replace("\n", " ")}")
            }
        }
    }

    private fun find(top: Activity, name: String): View? =
        top.findViewById(top.resources.getIdentifier(name, "id", top.packageName)) ?: ArrayList<View>().also {
            top.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT)
        }.firstOrNull { it.isClickable }
}
