/*
 * Runs one Credential Manager request for the Sign in with Google option and returns either a
 * Google ID token or a readable message. signIn builds the request for WEB_CLIENT_ID and gives the
 * manager a new single-thread executor, which runs the callback. Both result paths shut that
 * executor down. Each path hands the caller exactly one of onToken or onError, always on the
 * activity's UI thread, because the callback itself runs on the executor thread.
 */
package com.solletec.merchant

import android.app.Activity
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executors

/**
 * Native Google sign-in via Credential Manager. On success, hands back a Google
 * ID token.
 */
object GoogleAuth {
    /**
     * Server client ID passed to the sign-in option; the returned ID token is issued for this
     * client.
     */
    const val WEB_CLIENT_ID =
        "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    fun signIn(
        activity: Activity,
        onToken: (idToken: String) -> Unit,
        onError: (message: String) -> Unit
    ) {
        val credentialManager = CredentialManager.create(activity)
        val option = GetSignInWithGoogleOption.Builder(WEB_CLIENT_ID).build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        // A new executor per call. It is shut down inside whichever callback fires, so its thread
        // can end once that callback returns.
        val executor = Executors.newSingleThreadExecutor()

        // The null cancellation signal means this request cannot be cancelled from the caller's
        // side.
        credentialManager.getCredentialAsync(
            activity,
            request,
            null,
            executor,
            object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                override fun onResult(result: GetCredentialResponse) {
                    executor.shutdown()
                    val credential = result.credential
                    // Only a CustomCredential whose type is the Google ID token type is accepted.
                    // Any other credential reports "Unexpected credential type."
                    if (credential is CustomCredential &&
                        credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                    ) {
                        try {
                            // createFrom parses the credential's data bundle. If parsing throws,
                            // the caller gets a fixed message instead of the exception.
                            val google = GoogleIdTokenCredential.createFrom(credential.data)
                            activity.runOnUiThread { onToken(google.idToken) }
                        } catch (e: Exception) {
                            activity.runOnUiThread { onError("Could not read Google credential.") }
                        }
                    } else {
                        activity.runOnUiThread { onError("Unexpected credential type.") }
                    }
                }

                override fun onError(e: GetCredentialException) {
                    executor.shutdown()
                    // Cancellation and the no-account case get fixed user-facing texts. Other
                    // failures use the exception message, or a generic text when it is null.
                    val msg = when (e) {
                        is GetCredentialCancellationException -> "Google sign-in was cancelled."
                        is NoCredentialException ->
                            "No Google account found on this phone. Add one in Settings → Accounts, then try again."
                        else -> e.message ?: "Google sign-in failed."
                    }
                    activity.runOnUiThread { onError(msg) }
                }
            }
        )
    }
}
