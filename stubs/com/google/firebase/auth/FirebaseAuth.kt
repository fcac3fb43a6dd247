/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served here, and
 * it is a sign-in service). It signs in locally with just the members the app calls: e-mail and
 * password (any well-formed e-mail with a non-blank password), a Google ID token credential (the
 * token's e-mail, name and subject claims become the user), password-reset mails (checked, not
 * sent), sign-out and account deletion; auth-state listeners hear every change.
 */
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    /**
     * Any well-formed e-mail with a non-blank password signs in here and creates the user on the
     * spot. Real Firebase Auth only signs in an existing account whose password matches.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        checkEmail(email)?.let { return Tasks.forException(it) }
        if (password.isBlank()) return Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."))
        return signIn(FirebaseUser(uid = "email:" + email.trim().lowercase(), email = email.trim(), displayName = null))
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // The token payload is read without checking its signature, audience or expiry, unlike
        // Firebase Auth, which verifies a Google ID token on its server.
        val claims = try {
            val payload = credential.idToken.split(".")[1]
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        } catch (e: Exception) {
            return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired."))
        }
        return signIn(
            FirebaseUser(
                uid = claims.optString("sub", claims.optString("email")),
                email = claims.optString("email").ifBlank { null },
                displayName = claims.optString("name").ifBlank { null },
                photoUrl = claims.optString("picture").ifBlank { null }?.let(Uri::parse)
            )
        )
    }

    fun sendPasswordResetEmail(email: String): Task<Void> =
        checkEmail(email)?.let { Tasks.forException(it) } ?: Tasks.forResult(null)

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    internal fun deleteUser(user: FirebaseUser): Task<Void> {
        if (currentUser?.uid == user.uid) signOut()
        return Tasks.forResult(null)
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    private fun notifyListeners() = listeners.forEach { it.onAuthStateChanged(this) }

    private fun checkEmail(email: String): FirebaseAuthException? =
        if (email.isBlank() || !EMAIL.matches(email.trim())) FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.") else null

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri? = null
) {
    fun delete(): Task<Void> = FirebaseAuth.getInstance().deleteUser(this)
}

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor(internal val idToken: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken.orEmpty())
}

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
