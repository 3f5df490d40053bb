/*
 * Dashboard screen that needs a stored session token; without one it sends the user to
 * LoginActivity and closes the task. It hides the per-screen buttons and builds navigation through
 * a QuickMenu section instead. Then it calls "dashboard" with the token and fills the welcome
 * text, estimated payout and a KPI grid from the reply. A 401 reply or logout clears Session and
 * returns to login. Logout also posts to "logout" without waiting for the answer.
 */
package com.solletec.merchant

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // The logout handlers and load all capture this token, which is read once here.
        val token = Session.token(this)
        if (token == null) {
            goLogin()
            // Returning stops view wiring and the dashboard call for an activity that is already
            // finishing.
            return
        }
        // Shows the locally stored name at first. load overwrites it with the server's merchant
        // name.
        findViewById<TextView>(R.id.welcome).text =
            getString(R.string.welcome_name, Session.name(this))

        findViewById<Button>(R.id.ordersBtn).setOnClickListener {
            startActivity(Intent(this, OrdersActivity::class.java))
        }
        findViewById<Button>(R.id.settlementsBtn).setOnClickListener {
            startActivity(Intent(this, SettlementsActivity::class.java))
        }
        findViewById<Button>(R.id.productsBtn).setOnClickListener {
            startActivity(Intent(this, ProductsActivity::class.java))
        }
        findViewById<Button>(R.id.inventoryBtn).setOnClickListener {
            startActivity(Intent(this, InventoryActivity::class.java))
        }
        findViewById<Button>(R.id.reportsBtn).setOnClickListener {
            startActivity(Intent(this, ReportsActivity::class.java))
        }

        findViewById<Button>(R.id.logoutBtn).setOnClickListener {
            // The token is passed before Session.clear runs, and the reply is ignored. The local
            // session is cleared even if the server call fails.
            ApiClient.post("logout", JSONObject(), token) { /* fire and forget */ }
            Session.clear(this)
            goLogin()
        }

        // Hide the individual buttons; navigation goes through the quick menu below.
        listOf(R.id.ordersBtn, R.id.settlementsBtn, R.id.productsBtn, R.id.inventoryBtn, R.id.reportsBtn)
            .forEach { findViewById<Button>(it).visibility = View.GONE }
        // Each item's action mirrors the matching hidden button. Logout repeats the same post,
        // clear and redirect sequence.
        val menu = findViewById<LinearLayout>(R.id.menu)
        QuickMenu.section(this, menu, "Menu", listOf(
            QuickMenu.Item("🖥️", "Full Web") { startActivity(Intent(this, WebActivity::class.java)) },
            QuickMenu.Item("🧾", "Orders") { startActivity(Intent(this, OrdersActivity::class.java)) },
            QuickMenu.Item("💰", "Settlements") { startActivity(Intent(this, SettlementsActivity::class.java)) },
            QuickMenu.Item("📦", "Products") { startActivity(Intent(this, ProductsActivity::class.java)) },
            QuickMenu.Item("📊", "Inventory") { startActivity(Intent(this, InventoryActivity::class.java)) },
            QuickMenu.Item("📈", "Reports") { startActivity(Intent(this, ReportsActivity::class.java)) },
            QuickMenu.Item("⎋", "Logout") {
                ApiClient.post("logout", JSONObject(), token) { /* fire and forget */ }
                Session.clear(this)
                goLogin()
            }
        ))

        // The floating menu opens MenuActivity as a separate screen.
        findViewById<TextView>(R.id.menuFab).setOnClickListener {
            startActivity(Intent(this, MenuActivity::class.java))
        }

        load(token)
    }

    private fun load(token: String) {
        ApiClient.get("dashboard", token) { res ->
            if (res.code == 401) {
                Session.clear(this)
                goLogin()
                return@get
            }
            // On any other failure, or with no parsed body, the screen keeps what it already shows.
            val j = res.json?.takeIf { res.ok } ?: return@get
            // optJSONObject yields null for a missing key. The ?: fallbacks below then supply "0"
            // counts and a zero amount.
            val m = j.optJSONObject("merchant")
            val s = j.optJSONObject("stats")

            findViewById<TextView>(R.id.welcome).text =
                getString(R.string.welcome_name, m?.optString("name"))
            // The 0.0 fallback applies only when the stats object itself is absent.
            findViewById<TextView>(R.id.estPayout).text =
                peso(s?.optDouble("est_payout") ?: 0.0)
            val stats = findViewById<LinearLayout>(R.id.stats)
            // The container's own background and padding are removed so the grid's tiles supply
            // the styling. removeAllViews keeps a repeated load from stacking duplicate tiles.
            stats.background = null
            stats.setPadding(0, 0, 0, 0)
            stats.removeAllViews()
            // Each Triple holds the shown value, its label and a tile colour in hex.
            QuickMenu.kpiGrid(this, stats, listOf(
                Triple((s?.optInt("total_orders") ?: 0).toString(), "Total Orders", "#264653"),
                Triple((s?.optInt("delivered") ?: 0).toString(), "Delivered", "#3A7D44"),
                Triple(peso(s?.optDouble("total_sales") ?: 0.0), "Total Sales", "#457B9D")
            ))
        }
    }

    /**
     * Adds a label on the left (weight 1) and a bold value aligned to the end. Unless last is
     * true, it also adds a 1 dp divider below.
     */
    private fun row(parent: LinearLayout, label: String, value: String, last: Boolean = false) {
        val r = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dp(12), dp(11), dp(12), dp(11))
        }
        r.addView(TextView(this).apply {
            text = label
            setTextColor(Color.parseColor("#64748B"))
            textSize = 14f
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        r.addView(TextView(this).apply {
            text = value
            setTextColor(Color.parseColor("#1E293B"))
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.END
        })
        parent.addView(r)
        if (!last) parent.addView(TextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(1)
            )
            setBackgroundColor(Color.parseColor("#EEF1F5"))
        })
    }

    /**
     * Two decimals with grouping, e.g. 1234.5 gives "₱1,234.50" in an English locale. The default
     * locale decides the separators.
     */
    private fun peso(v: Double) = "₱" + String.format("%,.2f", v)
    /**
     * Converts dp to pixels, truncating: 12 dp at density 2.0 gives 24 px, and at 1.5 gives 18 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun goLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finishAffinity closes this activity and those below it in the task, so Back cannot
        // return to the dashboard after logout.
        finishAffinity()
    }
}
