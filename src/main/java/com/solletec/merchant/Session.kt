package com.solletec.merchant

import android.content.Context

/** The signed-in merchant, kept in SharedPreferences so that a saved session survives a restart. */
object Session {
    private fun prefs(context: Context) = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    /** Null when signed out. */
    fun token(context: Context): String? = prefs(context).getString("token", null)

    fun name(context: Context): String = prefs(context).getString("name", null).orEmpty()

    fun save(context: Context, token: String, name: String, affiliateCode: String) =
        prefs(context).edit()
            .putString("token", token)
            .putString("name", name)
            .putString("affiliate_code", affiliateCode)
            .apply()

    fun clear(context: Context) = prefs(context).edit().clear().apply()
}
