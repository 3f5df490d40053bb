/*
 * Outcome of one ApiClient call: success flag, status, body, error text.
 */
package com.solletec.merchant

import org.json.JSONObject

data class ApiResult(
    val ok: Boolean,
    val code: Int,
    val json: JSONObject?,
    val error: String?
)
