/*
 * Finishes login by sending the emailed code together with the address passed in by the previous
 * screen. On success it saves the token and merchant details through Session and opens
 * HomeActivity, closing the earlier screens beneath it. The address is read once from the intent
 * and reused by both the verify and resend requests.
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

class OtpActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener can read it; an absent extra becomes an empty
     * string.
     */
    private lateinit var email: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        email = intent.getStringExtra("email").orEmpty()
        findViewById<TextView>(R.id.sentTo).text = getString(R.string.sent_to, email)

        val code = findViewById<TextInputEditText>(R.id.code)
        val btn = findViewById<Button>(R.id.verifyBtn)

        btn.setOnClickListener {
            val c = code.text?.toString()?.trim().orEmpty()
            // Only the minimum length is checked: "12345" is rejected, while "1234567" or a code
            // with non-digits still goes to the server.
            if (c.length < 6) { toast("Enter the 6-digit code."); return@setOnClickListener }
            btn.isEnabled = false; btn.text = getString(R.string.verifying)

            val body = JSONObject().put("email", email).put("code", c).put("device", "android")
            ApiClient.post("verify", body) { r ->
                val json = r.json
                // Success needs both an ok result and a JSON body. A missing token or merchant
                // field is saved as an empty string instead of failing.
                if (r.ok && json != null) {
                    Session.save(this,
                        json.optString("token"),
                        json.optJSONObject("merchant")?.optString("name").orEmpty(),
                        json.optJSONObject("merchant")?.optString("affiliate_code").orEmpty())
                    startActivity(Intent(this, HomeActivity::class.java))
                    finishAffinity()
                } else {
                    // The button is restored only on failure, because on success the activity is
                    // closed instead.
                    btn.isEnabled = true; btn.text = getString(R.string.verify_login)
                    toast(r.error ?: "Verification failed.")
                }
            }
        }

        findViewById<TextView>(R.id.resend).setOnClickListener {
            // The confirmation appears once the request succeeds; a failure shows its error instead.
            ApiClient.post("resend", JSONObject().put("email", email)) { r ->
                toast(if (r.ok) "A new code has been sent." else r.error ?: "Could not resend the code.")
            }
        }
    }

    private fun toast(m: String) = Toast.makeText(this, m, Toast.LENGTH_LONG).show()
}
