/*
 * Drives one AuthViewModel through a fixed sequence of sign-in, delete and reset calls, each
 * passing the shared record callback, which appends (success, message) to results. awaitUntil
 * waits for the list to grow before each assertion, so results[n] is the nth outcome. The order
 * matters: the first delete runs with nobody signed in, and the last one removes the account
 * signed in at the third step. tearDown signs out of the shared FirebaseAuth instance so no user
 * carries into the next test.
 */
package com.galvelin.app.viewmodel

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.data.awaitUntil
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** AuthViewModel's results and error messages over the Auth stand-in. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
class AuthViewModelTest {
    private val results = mutableListOf<Pair<Boolean, String?>>()
    private val record: (Boolean, String?) -> Unit = { ok, msg -> results += ok to msg }

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        Dispatchers.resetMain()
    }

    @Test
    fun signInResetAndDeleteReportTheirOutcome() {
        val vm = AuthViewModel()
        vm.signInWithWorkshop("taller-sin-arroba", "clave", record)
        awaitUntil { results.size == 1 }
        // The address has no @, so the e-mail check fails, and its exception message reaches both
        // the callback and vm.error.
        assertEquals(false to "The email address is badly formatted.", results[0])
        assertEquals("The email address is badly formatted.", vm.error.value)

        vm.deleteAccount(record)
        awaitUntil { results.size == 2 }
        assertEquals(false to "No hay una sesión iniciada", results[1])

        vm.signInWithWorkshop("dueno@taller.cl", "clave", record)
        awaitUntil { results.size == 3 }
        assertEquals(true to null, results[2])
        assertNull(vm.error.value)
        assertEquals("dueno@taller.cl", vm.currentUser.value?.email)

        vm.sendPasswordReset("", record)
        awaitUntil { results.size == 4 }
        // A blank address fails the same e-mail check; only the failure flag is asserted here.
        assertEquals(false, results[3].first)

        vm.deleteAccount(record)
        awaitUntil { results.size == 5 }
        assertEquals(true to null, results[4])
        assertNull(vm.currentUser.value)
    }
}
