/*
 * Stand-in for the device's Google account, as Google's sign-in service can't be had here: a credential
 * provider that Credential Manager finds the pre-Android-U way once install() registers it. It answers
 * with an unsigned JWT holding [email] and the requested client ID, or NoCredentialException.
 */
package stubs

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.concurrent.Executor
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

@Suppress("UNUSED_PARAMETER")
class GoogleAccountStub(context: Context) : CredentialProvider {
    companion object {
        /** Null when the device has no Google account. */
        var email: String? = null

        fun install(context: Context, account: String?) {
            email = account
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
            shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
                packageName = context.packageName
                name = GoogleAccountStub::class.java.name
                metaData = Bundle().apply {
                    putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", GoogleAccountStub::class.java.name)
                }
            })
        }
    }

    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val account = email ?: return executor.execute { callback.onError(NoCredentialException()) }
        // Throws NoSuchElementException when the request has no GetSignInWithGoogleOption, e.g.
        // only a GetGoogleIdOption, which Google's own provider does answer.
        val option = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().first()
        val part = { json: JSONObject -> Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().toByteArray()) }
        // Unlike a Google ID token, which is signed and also carries claims such as iss, sub and
        // exp, this one has only email and aud.
        val idToken = part(JSONObject().put("alg", "none")) + "." +
            part(JSONObject().put("email", account).put("aud", option.serverClientId)) + "."
        val credential = GoogleIdTokenCredential.Builder().setId(account).setIdToken(idToken).build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    // The app never saves or clears credentials.
    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) = throw UnsupportedOperationException()

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) = throw UnsupportedOperationException()
}
