/*
 * Stand-in for the Google account sign-in that Google Play services provides to androidx.credentials
 * (credentials-play-services-auth's CredentialProviderPlayServicesImpl and the account sheet behind
 * it): Sign in with Google is an outside service and can't be had here. It answers a Google ID
 * option (GetSignInWithGoogleOption or GetGoogleIdOption) with a GoogleIdTokenCredential for one fixed
 * local account, LOCAL_ACCOUNT_EMAIL / LOCAL_ACCOUNT_NAME below, so the app goes on as after a real
 * account choice: the ID token goes to AuthRepository and the Firebase Auth stand-in. The token is an
 * unsigned JWT (header.payload.) whose payload carries the claims that stand-in reads (email, name,
 * sub); nothing is signed or checked, as nothing is sent anywhere.
 *
 * How androidx.credentials finds it: CredentialProviderFactory reads, from the app's <service>
 * entries, a meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY" naming a CredentialProvider class
 * with a (Context) constructor; src/main/AndroidManifest.xml declares LocalGoogleIdProviderHolder
 * with that meta-data (as credentials-play-services-auth's own manifest does for its provider). The
 * factory uses such a provider below API 34, and from API 34 on when the system's Credential Manager
 * service is absent from the device.
 */
package com.google.android.gms.auth.api.identity

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.concurrent.Executor

class LocalGoogleIdProvider(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        // The audience is the web client id the app asked with, as in a real Google ID token.
        val audience = request.credentialOptions.firstNotNullOfOrNull {
            when (it) {
                is GetSignInWithGoogleOption -> it.serverClientId
                is GetGoogleIdOption -> it.serverClientId
                else -> null
            }
        }
        if (audience == null) {
            executor.execute { callback.onError(NoCredentialException("No Google ID option in the request")) }
            return
        }
        val credential = GoogleIdTokenCredential.Builder()
            .setId(LOCAL_ACCOUNT_EMAIL)
            .setIdToken(idToken(audience))
            .setDisplayName(LOCAL_ACCOUNT_NAME)
            .build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("The local Google account stand-in saves no credentials")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun idToken(audience: String): String {
        val now = System.currentTimeMillis() / 1000
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val payload = JSONObject()
            .put("iss", "https://accounts.google.com")
            .put("aud", audience)
            .put("sub", LOCAL_ACCOUNT_SUBJECT)
            .put("email", LOCAL_ACCOUNT_EMAIL)
            .put("email_verified", true)
            .put("name", LOCAL_ACCOUNT_NAME)
            .put("iat", now)
            .put("exp", now + 3600)
        return base64Url(header) + "." + base64Url(payload) + "."
    }

    private fun base64Url(json: JSONObject): String =
        Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    companion object {
        /** The local account every Google sign-in returns. */
        const val LOCAL_ACCOUNT_EMAIL = "conductor.local@example.com"
        const val LOCAL_ACCOUNT_NAME = "Conductor Local"
        const val LOCAL_ACCOUNT_SUBJECT = "local-google-account-1"
    }
}

/** Holds the manifest meta-data that names LocalGoogleIdProvider; it is never started or bound. */
class LocalGoogleIdProviderHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
