/*
 * Collects the sign-up form and posts it as JSON to "register". On success it opens OtpActivity
 * with the email, where the new account is verified. Every field but the sponsor must be non-empty
 * before anything is sent. The button is disabled and relabelled while the request runs, and
 * restored when the answer comes.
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

class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Maps each JSON key of the request body to its input field, so the body's field names
        // come from this map.
        val fields = mapOf(
            "first_name" to R.id.firstName, "last_name" to R.id.lastName, "email" to R.id.email,
            "phone" to R.id.phone, "password" to R.id.password, "sponsor" to R.id.sponsor
        ).mapValues { findViewById<TextInputEditText>(it.value) }
        val btn = findViewById<Button>(R.id.registerBtn)

        btn.setOnClickListener {
            val body = JSONObject()
            // As on the login screen, the password is sent as typed and the rest trimmed.
            fields.forEach { (key, field) ->
                val v = field.text?.toString().orEmpty()
                // Only the password keeps its spaces; every other value is trimmed, so a field of
                // blanks counts as empty in the check below.
                body.put(key, if (key == "password") v else v.trim())
            }
            // The sponsor code is optional.
            if (fields.keys.any { it != "sponsor" && body.getString(it).isEmpty() }) {
                toast("Fill in your name, email, phone and password."); return@setOnClickListener
            }
            // Disabling the button keeps a second tap from sending another registration while the
            // first is pending.
            btn.isEnabled = false; btn.text = getString(R.string.creating)

            ApiClient.post("register", body) { r ->
                btn.isEnabled = true; btn.text = getString(R.string.create_account)
                // The server sends a code to the new account's email, which OtpActivity verifies.
                if (r.ok) {
                    // The email comes from the body that was sent, so it is the trimmed value.
                    startActivity(Intent(this, OtpActivity::class.java).putExtra("email", body.getString("email")))
                } else toast(r.error ?: "Registration failed.")
            }
        }

        // Finishing returns to whichever screen opened this one.
        findViewById<TextView>(R.id.toLogin).setOnClickListener { finish() }
    }

    /**
     * Toasts here use the long duration, and the callers use them for every validation and server
     * error.
     */
    private fun toast(m: String) = Toast.makeText(this, m, Toast.LENGTH_LONG).show()
}
