/*
 * Starts a merchant sign-in by email and password or by a Google ID token. Either path ends by
 * handing an email to OtpActivity, which finishes the login with a code. A stored session token
 * skips straight to HomeActivity. The sign-in button is disabled while its request is pending and
 * re-enabled on any result, which stops repeated taps from sending duplicate requests.
 */
package com.solletec.merchant

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Already signed in? Skip the login screen.
        if (Session.token(this) != null) {
            startActivity(Intent(this, HomeActivity::class.java)); finish(); return
        }
        setContentView(R.layout.activity_login)

        val email = findViewById<TextInputEditText>(R.id.email)
        val password = findViewById<TextInputEditText>(R.id.password)
        val btn = findViewById<Button>(R.id.loginBtn)

        btn.setOnClickListener {
            // The email is trimmed, but the password is sent exactly as typed, so leading or
            // trailing spaces count as part of it.
            val e = email.text?.toString()?.trim().orEmpty()
            val p = password.text?.toString().orEmpty()
            if (e.isEmpty() || p.isEmpty()) { toast("Enter your email and password."); return@setOnClickListener }
            btn.isEnabled = false; btn.text = getString(R.string.signing_in)

            val body = JSONObject().put("email", e).put("password", p)
            ApiClient.post("login", body) { r ->
                btn.isEnabled = true; btn.text = getString(R.string.sign_in)
                if (r.ok) {
                    // This activity is not finished here, so backing out of the code screen
                    // returns to the login form.
                    startActivity(Intent(this, OtpActivity::class.java).putExtra("email", e))
                } else toast(r.error ?: "Sign in failed.")
            }
        }

        findViewById<TextView>(R.id.toRegister).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        // Continue with Google.
        findViewById<Button>(R.id.googleBtn).setOnClickListener {
            // The trailing lambda shows whatever message GoogleAuth passes to it. On success, a
            // response without an email field hands OtpActivity an empty string.
            GoogleAuth.signIn(this, { idToken ->
                val body = JSONObject().put("id_token", idToken).put("device", "android")
                ApiClient.post("google", body) { r ->
                    if (r.ok) {
                        startActivity(Intent(this, OtpActivity::class.java)
                            .putExtra("email", r.json?.optString("email").orEmpty()))
                    } else toast(r.error ?: "Google sign-in failed.")
                }
            }) { msg -> toast(msg) }
        }

        // Full web portal.
        findViewById<Button>(R.id.webPortalBtn).setOnClickListener {
            startActivity(Intent(this, WebActivity::class.java))
        }
    }

    private fun toast(m: String) = Toast.makeText(this, m, Toast.LENGTH_LONG).show()
}
