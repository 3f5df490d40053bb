/*
 * Builds the plain views that the list screens put together. card() is a vertical container, and
 * heading, line and muted are the text views placed in it or in the content column. peso formats
 * amounts and dp turns density-independent sizes into pixels, so every spacing scales with the
 * screen density.
 */
package com.solletec.merchant

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** The views that the list screens build their cards from. */
object UiKit {
    /**
     * The card gets LinearLayout params with a 12dp bottom margin, so cards added one after
     * another to a vertical column are spaced apart.
     */
    fun card(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.card_bg)
        setPadding(dp(context, 14), dp(context, 12), dp(context, 14), dp(context, 12))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { bottomMargin = dp(context, 12) }
    }

    fun heading(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#1E293B"))
        textSize = 16f
        setTypeface(typeface, Typeface.BOLD)
    }

    /** A label on the left and a bold value on the right, as HomeActivity's rows. */
    fun line(context: Context, left: String, right: String, rightColour: String = "#1E293B") = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        setPadding(0, dp(context, 6), 0, dp(context, 6))
        addView(TextView(context).apply {
            text = left
            setTextColor(Color.parseColor("#64748B"))
            textSize = 14f
            // A width of 0 with weight 1 lets the label take all the room the value does not,
            // which pushes the value to the right edge.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        addView(TextView(context).apply {
            text = right
            setTextColor(Color.parseColor(rightColour))
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.END
        })
    }

    /**
     * Grey padded text, used for the empty and error messages of the list screens.
     */
    fun muted(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#64748B"))
        setPadding(0, dp(context, 8), 0, dp(context, 8))
    }

    /** As HomeActivity's: ₱1,234.50. */
    fun peso(v: Double) = "₱" + String.format("%,.2f", v)

    /**
     * Truncates toward zero; for example 14dp at density 2.75 is 38.5 and gives 38 px.
     */
    internal fun dp(context: Context, v: Int) = (v * context.resources.displayMetrics.density).toInt()
}
