/*
 * Sends JSON HTTP requests to the backend on a shared thread pool and delivers each outcome as an
 * ApiResult on the main thread. Both post and get go through request, which joins baseUrl and the
 * path, adds a bearer token when one is given, and writes a body only for calls that pass one. The
 * reply is read from the success or error stream. Exceptions never reach callers; failures become
 * non-ok results.
 */
package com.solletec.merchant

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject

object ApiClient {
    /**
     * The path is appended as is, so callers pass relative paths such as "dashboard", giving
     * ".../api/merchant/dashboard".
     */
    var baseUrl = "https://shop-backend.example/api/merchant/"

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private val io = Executors.newCachedThreadPool()
    /**
     * Results are posted through this main-looper handler so callbacks can update views directly.
     */
    private val main = Handler(Looper.getMainLooper())

    fun post(path: String, body: JSONObject, token: String? = null, cb: (ApiResult) -> Unit) =
        request("POST", path, body, token, cb)

    fun get(path: String, token: String? = null, cb: (ApiResult) -> Unit) =
        request("GET", path, null, token, cb)

    private fun request(
        method: String,
        path: String,
        body: JSONObject?,
        token: String?,
        cb: (ApiResult) -> Unit
    ) {
        io.execute {
            var code = 0
            val result = try {
                val conn = (URL(baseUrl + path).openConnection() as HttpURLConnection).apply {
                    requestMethod = method
                    connectTimeout = 15000
                    readTimeout = 20000
                    setRequestProperty("Accept", "application/json")
                    if (token != null) setRequestProperty("Authorization", "Bearer $token")
                    if (body != null) {
                        doOutput = true
                        setRequestProperty("Content-Type", "application/json")
                        outputStream.use { it.write(body.toString().toByteArray()) }
                    }
                }
                code = conn.responseCode
                // A 4xx or 5xx reply is read from errorStream, which may be null; the text then
                // becomes "" and json stays null.
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
                val json = if (text.isNotBlank()) JSONObject(text) else null
                // A server "ok" field overrides the status check, so 200 with {"ok":false} gives
                // ok=false, and an empty 204 gives ok=true with null json. A missing or blank
                // "error" becomes null.
                ApiResult(
                    ok = json?.optBoolean("ok", code in 200..299) ?: (code in 200..299),
                    code = code,
                    json = json,
                    error = json?.optString("error")?.ifBlank { null }
                )
            } catch (e: Exception) {
                // Any failure, including a body that is not valid JSON, yields the exception
                // message, with the status if one was read (else code 0).
                ApiResult(false, code, null, e.message ?: "Network error")
            }
            // Success and caught-failure results both reach the callback on the main thread.
            main.post { cb(result) }
        }
    }
}
