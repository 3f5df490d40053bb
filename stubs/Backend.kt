/*
 * Stand-in for the merchant backend (ApiClient.baseUrl), which can't be had here: an HTTP server on a
 * free loopback port answering the app's calls under /api/merchant/ with JSON, computed from the
 * merchants of stubs/seed.json. What a run changes stays in memory. Each one-time code is "sent" by
 * printing it, the stand-in for e-mail.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class Backend(seed: File = File("stubs/seed.json")) {
    private val merchants = JSONObject(seed.readText()).getJSONArray("merchants")
    private val random = SecureRandom()
    /** The one-time code last issued for each email. */
    val codes = HashMap<String, String>()
    private val sessions = HashMap<String, JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/api/merchant/"

    init {
        server.createContext("/api/merchant/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (status, out) = try {
            val path = ex.requestURI.path.removePrefix("/api/merchant/")
            val text = ex.requestBody.reader().readText()
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            synchronized(this) { answer(ex.requestMethod, path, JSONObject(text.ifBlank { "{}" }), token) }
        } catch (e: Exception) {
            500 to fail(e.toString())
        }
        val bytes = out.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(method: String, path: String, body: JSONObject, token: String?): Pair<Int, JSONObject> {
        if (method == "POST") when (path) {
            "login" -> {
                val m = find(body.optString("email"))
                return if (m == null || m.getString("password") != body.optString("password"))
                    401 to fail("Wrong email or password.") else sendCode(m)
            }
            "register" -> return register(body)
            "resend" -> return find(body.optString("email"))?.let { sendCode(it) } ?: (404 to fail("No account with that email."))
            "google" -> {
                // The ID token is a JWT; its middle part holds the account's email.
                val claims = JSONObject(String(Base64.getUrlDecoder().decode(body.optString("id_token").split(".")[1])))
                val m = find(claims.optString("email"))
                if (m == null) return 404 to fail("No merchant account for this Google account.")
                sendCode(m)
                return 200 to ok().put("email", m.getString("email"))
            }
            "verify" -> {
                val email = body.optString("email")
                if (codes[email] != body.optString("code")) return 400 to fail("Invalid or expired code.")
                codes.remove(email)
                val m = find(email)!!
                val t = UUID.randomUUID().toString()
                sessions[t] = m
                return 200 to ok().put("token", t).put("merchant", JSONObject()
                    .put("name", name(m)).put("affiliate_code", m.getString("affiliate_code")))
            }
            "logout" -> {
                sessions.remove(token)
                return 200 to ok()
            }
        }
        val m = sessions[token] ?: return 401 to fail("Your session has ended. Sign in again.")
        val orders = m.getJSONArray("orders").objects()
        val delivered = orders.filter { it.getString("status") == "delivered" }
        return 200 to when ("$method $path") {
            "GET dashboard" -> {
                val sales = delivered.sumOf { it.getDouble("amount") }
                val paid = m.getJSONArray("settlements").objects()
                    .filter { it.getString("status") == "paid" }.sumOf { it.getDouble("amount") }
                JSONObject().put("merchant", JSONObject().put("name", name(m))).put("stats", JSONObject()
                    .put("total_orders", orders.size).put("delivered", delivered.size)
                    .put("total_sales", sales).put("est_payout", sales - paid))
            }
            "GET orders", "GET settlements", "GET products" -> JSONObject().put(path, m.getJSONArray(path))
            "GET inventory" -> JSONObject().put("adjustments", m.getJSONArray("adjustments")).put("stock",
                JSONArray(m.getJSONArray("products").objects().map {
                    JSONObject().put("name", it.get("name")).put("sku", it.get("sku")).put("stock", it.get("stock"))
                }))
            "GET reports" -> JSONObject().put("reports", JSONArray(orders.groupBy { it.getString("date").take(7) }
                .toSortedMap().map { (month, list) ->
                    val done = list.filter { it.getString("status") == "delivered" }
                    JSONObject().put("month", month).put("orders", list.size).put("delivered", done.size)
                        .put("sales", done.sumOf { it.getDouble("amount") })
                }))
            else -> return 404 to fail("No such call: $method $path")
        }
    }

    private fun register(b: JSONObject): Pair<Int, JSONObject> {
        val required = listOf("first_name", "last_name", "email", "phone", "password")
        required.firstOrNull { b.optString(it).isBlank() }?.let { return 422 to fail("The $it field is required.") }
        if (find(b.getString("email")) != null) return 409 to fail("That email is already registered.")
        val sponsor = b.optString("sponsor")
        if (sponsor.isNotEmpty() && merchants.objects().none { it.getString("affiliate_code") == sponsor })
            return 422 to fail("Unknown sponsor code.")
        val m = JSONObject().put("affiliate_code", "M-%04d".format(1001 + merchants.length()))
        required.forEach { m.put(it, b.getString(it)) }
        listOf("orders", "products", "adjustments", "settlements").forEach { m.put(it, JSONArray()) }
        merchants.put(m)
        return sendCode(m)
    }

    private fun sendCode(m: JSONObject): Pair<Int, JSONObject> {
        val email = m.getString("email")
        codes[email] = "%06d".format(random.nextInt(1_000_000))
        println("[backend stand-in] one-time code for $email: ${codes[email]}")
        return 200 to ok()
    }

    private fun find(email: String) = merchants.objects().firstOrNull { it.getString("email") == email }
    private fun name(m: JSONObject) = "${m.getString("first_name")} ${m.getString("last_name")}"
    private fun ok() = JSONObject().put("ok", true)
    private fun fail(error: String) = JSONObject().put("ok", false).put("error", error)
    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }
}
