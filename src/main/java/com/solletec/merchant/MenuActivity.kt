/*
 * Builds a quick-access menu of titled sections, each a list of QuickMenu items whose actions
 * either open one screen and close the menu or sign the user out. Both close controls only finish
 * the menu.
 */
package com.solletec.merchant

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

/** Quick-access menu: every page grouped by section. */
class MenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        findViewById<TextView>(R.id.closeX).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.closeFab).setOnClickListener { finish() }

        val content = findViewById<LinearLayout>(R.id.content)

        // Full Web (everything)
        QuickMenu.section(this, content, "Full Web (everything)", listOf(
            QuickMenu.Item("\uD83D\uDDA5\uFE0F", "Full Web", go(WebActivity::class.java)),
        ))

        QuickMenu.section(this, content, "Operations", listOf(
            QuickMenu.Item("\uD83E\uDDFE", "Orders", go(OrdersActivity::class.java)),
            QuickMenu.Item("\uD83D\uDCB0", "Settlements", go(SettlementsActivity::class.java)),
        ))

        QuickMenu.section(this, content, "Catalog & Stock", listOf(
            QuickMenu.Item("\uD83D\uDCE6", "Products", go(ProductsActivity::class.java)),
            QuickMenu.Item("\uD83D\uDCCA", "Inventory", go(InventoryActivity::class.java)),
            QuickMenu.Item("\uD83D\uDCC8", "Reports", go(ReportsActivity::class.java)),
        ))

        QuickMenu.section(this, content, "Account", listOf(
            QuickMenu.Item("\u238B", "Logout") {
                // The logout request is sent only when a token exists and its result is ignored,
                // so the local session is cleared whether or not the server call succeeds.
                Session.token(this)?.let { t -> ApiClient.post("logout", JSONObject(), t) { } }
                Session.clear(this)
                startActivity(Intent(this, LoginActivity::class.java))
                // finishAffinity closes this menu along with the screens beneath it in the task,
                // so Back cannot return to signed-in pages.
                finishAffinity()
            },
        ))
    }

    /**
     * Returns a lambda instead of navigating now, so the screen opens only when its item is
     * tapped, and finish() keeps the menu out of the back stack.
     */
    private fun go(c: Class<*>): () -> Unit = { startActivity(Intent(this, c)); finish() }
}
