/*
 * Shows a screen of cards loaded from the server. onCreate needs a saved session token, sends a
 * GET to [path] with it, and when the answer comes clears the content column and adds one card per
 * element of the answer's array of the same name. Each subclass supplies only the title, path and
 * empty text to the constructor, and a card() that turns one item into a view, usually through
 * cardOf. A missing or empty array gives a single grey line instead.
 */
package com.solletec.merchant

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject

/**
 * A list screen in OrdersActivity's way: GET [path] and a card per item of the answer's [path] array.
 */
abstract class CardListActivity(
    private val titleRes: Int,
    private val path: String,
    private val empty: String
) : AppCompatActivity() {
    /**
     * Called once per array element, in array order; the returned view is added straight to the
     * content column.
     */
    abstract fun card(item: JSONObject): LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.title).text = getString(titleRes)
        val content = findViewById<LinearLayout>(R.id.content)
        // Without a token the screen finishes at once and sends no request.
        val token = Session.token(this) ?: return finish()

        ApiClient.get(path, token) { r ->
            content.removeAllViews()
            // The key is the request path itself, so GET "settlements" reads the answer's
            // "settlements" array; a null json gives null here.
            val arr = r.json?.optJSONArray(path)
            if (arr == null || arr.length() == 0) {
                // An error from the call takes precedence over the empty text, so a rejected
                // session shows the server's message rather than "No ... yet.".
                content.addView(UiKit.muted(this, r.error ?: empty))
                return@get
            }
            // getJSONObject throws if an element is not a JSON object.
            for (i in 0 until arr.length()) content.addView(card(arr.getJSONObject(i)))
        }
    }

    /**
     * Builds a card with the heading on top, then one row per pair, label on the left and bold
     * value on the right.
     */
    protected fun cardOf(heading: String, vararg lines: Pair<String, String>) = UiKit.card(this).apply {
        addView(UiKit.heading(this@CardListActivity, heading))
        lines.forEach { (left, right) -> addView(UiKit.line(this@CardListActivity, left, right)) }
    }
}

/**
 * The status is capitalised for display, so "paid" shows as "Paid".
 */
class SettlementsActivity : CardListActivity(R.string.nav_settlements, "settlements", "No settlements yet.") {
    override fun card(item: JSONObject) = cardOf(
        item.optString("ref"),
        item.optString("period") to UiKit.peso(item.optDouble("amount")),
        "Status" to item.optString("status").replaceFirstChar { it.uppercase() }
    )
}

class ProductsActivity : CardListActivity(R.string.nav_products, "products", "No products yet.") {
    override fun card(item: JSONObject) = cardOf(
        item.optString("name"),
        item.optString("sku") to UiKit.peso(item.optDouble("price")),
        "Stock" to item.optInt("stock").toString()
    )
}

class ReportsActivity : CardListActivity(R.string.nav_reports, "reports", "No reports yet.") {
    override fun card(item: JSONObject) = cardOf(
        item.optString("month"),
        "Orders" to item.optInt("orders").toString(),
        "Delivered" to item.optInt("delivered").toString(),
        "Sales" to UiKit.peso(item.optDouble("sales"))
    )
}
