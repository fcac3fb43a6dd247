/*
 * Runs sign-in, password reset, sign-out and account deletion through AuthRepository, and exposes
 * loading and error state as flows for the UI. Each suspending operation runs in viewModelScope.
 * It sets isLoading to true and clears error before calling the repository, then lowers isLoading
 * and stores a message in error when the call fails. Google sign-in gets an ID token through
 * Credential Manager, trying the Sign in with Google option first and a Google ID option second,
 * and passes the token to the repository. The email, reset and deletion calls also report their
 * outcome through an onResult callback that carries a success flag and the same message.
 */
package com.galvelin.app.viewmodel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.galvelin.app.data.AuthRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository = AuthRepository()
) : ViewModel() {

    /**
     * Exposed straight from the repository, so any sign-in or sign-out made through it shows up
     * here without this class updating it.
     */
    val currentUser = authRepository.currentUser

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    /**
     * Null means there is no error to show. Failing operations set it, and clearError or the start
     * of the next operation resets it.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    /**
     * Busca una Activity en un Context dado, desenrollando los ContextWrappers.
     */
    private fun Context.findActivity(): Activity? {
        // Follows baseContext links until it reaches an Activity. It returns null when the chain
        // ends at a context that is not a ContextWrapper.
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    fun signInWithGoogle(context: Context) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                // Resolver de forma segura el context de tipo Activity
                val activityContext = context.findActivity() ?: context
                // Uses the given context as it is when no Activity is found in its wrapper chain.
                val credentialManager = CredentialManager.create(activityContext)

                val WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

                // Any failure of the first request except user cancellation triggers the second
                // request. An exception from the second request goes on to the outer catch
                // clauses.
                val result = try {
                    // Primer intento: opción explícita "Iniciar sesión con Google"
                    val googleSignInWithGoogleOption = GetSignInWithGoogleOption.Builder(WEB_CLIENT_ID).build()
                    val credentialRequest = GetCredentialRequest.Builder()
                        .addCredentialOption(googleSignInWithGoogleOption)
                        .build()
                    credentialManager.getCredential(activityContext, credentialRequest)
                } catch (e: Exception) {
                    // Rethrown so that a user who dismisses the first dialog does not get a second
                    // one; the outer catch then ends the attempt without a message.
                    if (e is GetCredentialCancellationException) {
                        throw e
                    }

                    // Si falla, se recurre a la opción de ID de Google
                    val googleIdOption = GetGoogleIdOption.Builder()
                        .setFilterByAuthorizedAccounts(false)
                        .setServerClientId(WEB_CLIENT_ID)
                        .setAutoSelectEnabled(false)
                        .build()
                    val fallbackRequest = GetCredentialRequest.Builder()
                        .addCredentialOption(googleIdOption)
                        .build()
                    credentialManager.getCredential(activityContext, fallbackRequest)
                }

                val credential = result.credential
                // Only a Google ID token credential is accepted. Any other credential is reported
                // by its class simple name.
                if (credential is CustomCredential && 
                    credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    val idToken = googleIdTokenCredential.idToken
                    
                    val authResult = authRepository.signInWithGoogleToken(idToken)
                    // On success nothing is set here, because the signed-in user appears through
                    // currentUser.
                    if (authResult.isFailure) {
                        _error.value = authResult.exceptionOrNull()?.message ?: "Error al autenticar en Firebase con Google"
                    }
                } else {
                    _error.value = "Tipo de credencial recibido no compatible (${credential.javaClass.simpleName})"
                }
            } catch (e: GetCredentialCancellationException) {
                // Cancelado por el usuario. Se ignora de forma limpia sin mostrar alerta.
            } catch (e: NoCredentialException) {
                // The catch clauses for the NoCredentialException and
                // GetCredentialCancellationException subtypes come before the general
                // GetCredentialException one. Otherwise those cases would fall into the generic
                // Google Play Services message.
                _error.value = "No se encontró ninguna cuenta de Google disponible en este dispositivo."
            } catch (e: GetCredentialException) {
                _error.value = "Google Play Services: ${e.message}"
            } catch (e: CancellationException) {
                // Corutina cancelada. Captura silenciosa.
            } catch (e: Exception) {
                _error.value = "Error: ${e.localizedMessage ?: e.message}"
            } finally {
                // Runs on every path, including the silent cancellation ones, so the loading flag
                // is always cleared.
                _isLoading.value = false
            }
        }
    }

    fun signInWithWorkshop(email: String, password: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val res = authRepository.signInWithEmail(email, password)
                if (res.isSuccess) {
                    // isLoading is lowered before onResult is called, so the callback already sees
                    // the finished state.
                    _isLoading.value = false
                    onResult(true, null)
                } else {
                    val errMsg = res.exceptionOrNull()?.message ?: "Error al iniciar sesión con el correo y contraseña"
                    _error.value = errMsg
                    _isLoading.value = false
                    onResult(false, errMsg)
                }
            } catch (e: Exception) {
                val errMsg = e.message ?: "Error inesperado al iniciar sesión"
                _error.value = errMsg
                _isLoading.value = false
                onResult(false, errMsg)
            }
        }
    }

    fun sendPasswordReset(email: String, onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val res = authRepository.sendPasswordReset(email)
                // Lowered before the branch, so both outcomes see loading switched off.
                _isLoading.value = false
                if (res.isSuccess) {
                    onResult(true, null)
                } else {
                    val errMsg = res.exceptionOrNull()?.message ?: "Error al enviar correo de restablecimiento"
                    _error.value = errMsg
                    onResult(false, errMsg)
                }
            } catch (e: Exception) {
                val errMsg = e.message ?: "Error al solicitar restablecimiento"
                _error.value = errMsg
                _isLoading.value = false
                onResult(false, errMsg)
            }
        }
    }

    fun signOut() {
        // Runs synchronously without a coroutine and leaves isLoading and error unchanged.
        authRepository.signOut()
    }

    fun deleteAccount(onResult: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            // Success or failure is read only from the returned Result. Its message, or a default,
            // goes to both error and onResult.
            val result = authRepository.deleteAccount()
            _isLoading.value = false
            if (result.isSuccess) {
                onResult(true, null)
            } else {
                val errMsg = result.exceptionOrNull()?.message ?: "Error al eliminar la cuenta"
                _error.value = errMsg
                onResult(false, errMsg)
            }
        }
    }

    fun clearError() {
        // Lets the UI dismiss a message it has shown without starting another operation.
        _error.value = null
    }
}
