/*
 * Loads the merchant's orders with the session token and shows one card per order: order number,
 * customer and amount, then platform, date and a colored status. The screen closes before any
 * request when no token is stored, and the callback clears the container before rebuilding it.
 */
package com.solletec.merchant

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Orders list — card view of your submitted orders. */
class OrdersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.title).text = getString(R.string.nav_orders)
        val content = findViewById<LinearLayout>(R.id.content)
        val token = Session.token(this) ?: return finish()

        ApiClient.get("orders", token) { r ->
            content.removeAllViews()
            val arr = r.json?.optJSONArray("orders")
            if (arr == null || arr.length() == 0) {
                // A failed request and an empty list both end here, showing the error text when
                // there is one and otherwise the empty-list message.
                content.addView(UiKit.muted(this, r.error ?: "No orders yet."))
                return@get
            }
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val card = UiKit.card(this)
                card.addView(UiKit.heading(this, o.optString("order_no")))
                // A blank customer shows a dash; optDouble yields NaN for a missing amount, and
                // that value goes to UiKit.peso unchanged.
                card.addView(UiKit.line(this, o.optString("customer").ifBlank { "—" }, UiKit.peso(o.optDouble("amount"))))
                val status = o.optString("status")
                // "delivered" gets one color, "returned" and "cancelled" share a second, and every
                // other status, blank included, takes the third.
                val statusColor = when (status) {
                    "delivered" -> "#137A4B"
                    "returned", "cancelled" -> "#C0392B"
                    else -> "#B4690E"
                }
                card.addView(UiKit.line(
                    this,
                    "${o.optString("platform").replaceFirstChar { it.uppercase() }} · ${o.optString("date")}",
                    status.replaceFirstChar { it.uppercase() }, statusColor,
                ))
                content.addView(card)
            }
        }
    }
}
