/*
 * Fetches the signed-in merchant's inventory with the stored session token and shows it in the
 * list layout as two cards, stock levels first and recent adjustments second. The request runs
 * only when a token exists. The callback clears the container before it adds anything, so each
 * response replaces what was shown before.
 */
package com.solletec.merchant

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Stock levels + recent adjustments. */
class InventoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.title).text = getString(R.string.nav_inventory)
        val content = findViewById<LinearLayout>(R.id.content)
        // `return finish()` ends onCreate as well as the activity, so no request is sent without a
        // token.
        val token = Session.token(this) ?: return finish()

        ApiClient.get("inventory", token) { r ->
            content.removeAllViews()
            // A failed response, or one with no JSON body, shows only the error text, or "Error" if
            // there is none. Neither card is built.
            val j = r.json?.takeIf { r.ok } ?: return@get content.addView(UiKit.muted(this, r.error ?: "Error"))

            val stock = j.optJSONArray("stock")
            val sc = UiKit.card(this)
            sc.addView(UiKit.heading(this, "Stock Levels"))
            // A missing or empty array still gets the card with its heading, plus a placeholder
            // line.
            if (stock == null || stock.length() == 0) sc.addView(UiKit.muted(this, "No products."))
            else for (i in 0 until stock.length()) {
                val s = stock.getJSONObject(i)
                // Each row pairs "name (sku)" with its stock count; optInt gives 0 when the count
                // is missing or not numeric.
                sc.addView(UiKit.line(this, "${s.optString("name")} (${s.optString("sku")})", s.optInt("stock").toString()))
            }
            content.addView(sc)

            val adj = j.optJSONArray("adjustments")
            val ac = UiKit.card(this)
            ac.addView(UiKit.heading(this, "Recent Adjustments"))
            if (adj == null || adj.length() == 0) ac.addView(UiKit.muted(this, "No adjustments."))
            else for (i in 0 until adj.length()) {
                val a = adj.getJSONObject(i)
                val top = "${a.optString("date")} · ${a.optString("item")} (${a.optString("type")})"
                val st = a.optString("status").replaceFirstChar { it.uppercase() }
                // Only the exact status "approved" takes the first color, and any other value,
                // blank included, takes the second; the label capitalises only its first
                // character, so "pending" shows as "Pending".
                ac.addView(UiKit.line(this, top, st, if (a.optString("status") == "approved") "#137A4B" else "#B4690E"))
            }
            content.addView(ac)
        }
    }
}
