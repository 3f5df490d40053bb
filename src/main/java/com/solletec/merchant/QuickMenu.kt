package com.solletec.merchant

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** Tile grids: the menu sections of HomeActivity and MenuActivity, and the dashboard's KPIs. */
object QuickMenu {
    class Item(val icon: String, val label: String, val action: () -> Unit)

    /** A titled group of tiles, each showing its icon and label and running its action when tapped. */
    fun section(activity: Activity, parent: LinearLayout, title: String, items: List<Item>) {
        parent.addView(TextView(activity).apply {
            text = title
            setTextColor(Color.parseColor("#64748B"))
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, UiKit.dp(activity, 16), 0, UiKit.dp(activity, 8))
        })
        grid(activity, parent, items.map { item ->
            tile(activity, "${item.icon}\n${item.label}", "#FFFFFF", "#1E293B").apply {
                setOnClickListener { item.action() }
            }
        })
    }

    /** Coloured tiles of a value over its label; each triple is value, label and colour hex. */
    fun kpiGrid(activity: Activity, parent: LinearLayout, kpis: List<Triple<String, String, String>>) =
        grid(activity, parent, kpis.map { (value, label, colour) -> tile(activity, "$value\n$label", colour, "#FFFFFF") })

    private fun tile(activity: Activity, text: String, colour: String, textColour: String) = TextView(activity).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor(textColour))
        val pad = UiKit.dp(activity, 12)
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(Color.parseColor(colour))
            setStroke(UiKit.dp(activity, 1), Color.parseColor("#E2E8F0"))
            cornerRadius = pad.toFloat()
        }
    }

    /** Three tiles a row, of equal width. */
    private fun grid(activity: Activity, parent: LinearLayout, tiles: List<View>) =
        tiles.chunked(3).forEach { chunk ->
            val row = LinearLayout(activity).apply { weightSum = 3f }
            chunk.forEach { tile ->
                row.addView(tile, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    val m = UiKit.dp(activity, 4)
                    setMargins(m, m, m, m)
                })
            }
            parent.addView(row)
        }
}
