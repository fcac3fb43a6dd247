/*
 * Checks that UserVehicleRepository follows the signed-in state: it stays empty while signed out,
 * shows only the signed-in owner's vehicles after sign-in, and empties again on sign-out. A
 * vehicle added through the repository takes the signed-in e-mail as owner, not the ownerEmail it
 * was built with. The second test swaps the default uncaught-exception handler to see whether a
 * refused write escapes as an uncaught error, and restores it in a finally block.
 */
package com.galvelin.app.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.model.UserVehicle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.atomic.AtomicReference

/** J56: the signed-in user's vehicles follow the auth state. */
@RunWith(AndroidJUnit4::class)
class GarageSyncTest {
    private val auth = FirebaseAuth.getInstance()
    private val vehicles = FirebaseFirestore.getInstance().collection("user_vehicles")

    @After
    fun cleanUp() {
        // Signing out first leaves the next test with no user.
        auth.signOut()
        listOf("v-ana", "v-otro").forEach { vehicles.document(it).delete() }
    }

    @Test
    fun vehiclesOfTheSignedInUserAppearAndSignOutEmptiesThem() {
        val repo = UserVehicleRepository(ApplicationProvider.getApplicationContext())
        vehicles.document("v-ana").set(UserVehicle(id = "v-ana", brand = "Toyota", ownerEmail = "ana@correo.cl"))
        vehicles.document("v-otro").set(UserVehicle(id = "v-otro", brand = "Kia", ownerEmail = "otro@correo.cl"))
        assertTrue(repo.vehicles.value.isEmpty())

        // isSuccessful is read straight after the call, with no wait.
        assertTrue(auth.signInWithEmailAndPassword("ana@correo.cl", "secreta1").isSuccessful)
        // The other owner's document never shows.
        assertEquals(listOf("v-ana"), repo.vehicles.value.map { it.id })

        // A vehicle added through the repository is stored under the signed-in e-mail.
        repo.addVehicle(UserVehicle(id = "v-nuevo", brand = "Mazda", ownerEmail = "x@y.cl"))
        // The add runs asynchronously, so the test polls until the second vehicle appears.
        awaitUntil { repo.vehicles.value.size == 2 }
        assertEquals("ana@correo.cl", repo.vehicles.value.first { it.id == "v-nuevo" }.ownerEmail)
        // This id is missing from the after-test list, so it is deleted here.
        vehicles.document("v-nuevo").delete()

        auth.signOut()
        assertTrue(repo.vehicles.value.isEmpty())
    }

    @Test
    fun aWriteTheStoreRefusesDoesNotReachTheThreadsUncaughtHandler() {
        val repo = UserVehicleRepository(ApplicationProvider.getApplicationContext())
        val uncaught = AtomicReference<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Android's default handler ends the app's process.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.set(e) }
        try {
            // The store refuses to update a vehicle that is gone (NOT_FOUND).
            repo.updateVehicleVerification("v-borrado", isVerified = true)
            // A fixed half second for the write to fail; an error after that would go unseen.
            Thread.sleep(500)
        } finally {
            // Restored before asserting, so a failing assertion still leaves the handler as it
            // was.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertNull(uncaught.get())
    }
}
