/*
 * Turns Firebase Authentication's Task-based calls into suspending calls by awaiting each Task. It
 * also keeps a StateFlow of the signed-in user, seeded from auth.currentUser when the object is
 * built and then updated by a listener.
 */
package com.galvelin.app.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Firebase Authentication behind AuthViewModel. currentUser follows the auth state, so every
 * sign-in and sign-out shows up there; each call returns a Result instead of throwing.
 */
class AuthRepository(private val auth: FirebaseAuth = FirebaseAuth.getInstance()) {
    /**
     * Seeded with any session that already exists, so the flow has a value before the listener
     * reports anything.
     */
    private val _currentUser = MutableStateFlow(auth.currentUser)
    val currentUser: StateFlow<FirebaseUser?> = _currentUser.asStateFlow()

    init {
        auth.addAuthStateListener { _currentUser.value = it.currentUser }
    }

    /**
     * Only the Google ID token is passed; the access-token argument is null.
     */
    suspend fun signInWithGoogleToken(idToken: String): Result<FirebaseUser?> = runCatching {
        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await().user
    }

    suspend fun signInWithEmail(email: String, password: String): Result<FirebaseUser?> = runCatching {
        auth.signInWithEmailAndPassword(email.trim(), password).await().user
    }

    suspend fun sendPasswordReset(email: String): Result<Unit> = runCatching {
        auth.sendPasswordResetEmail(email.trim()).await()
        // Ends the block with Unit, because the awaited Task yields Void rather than Unit.
        Unit
    }

    fun signOut() = auth.signOut()

    suspend fun deleteAccount(): Result<Unit> = runCatching {
        // error throws IllegalStateException, which runCatching turns into a failed Result
        // carrying this message.
        val user = auth.currentUser ?: error("No hay una sesión iniciada")
        user.delete().await()
        Unit
    }
}
