/*
 * Checks that MechanicRepository starts from the bundled directory and follows the Firestore
 * "mechanics" collection as documents are written and deleted. Each test builds its own repository
 * and writes documents straight through Firestore; after each, every id these tests write is
 * deleted. The first test reads the repository's value right after the writes, while the second
 * waits with awaitUntil, a poll every 10 ms that fails after 5 s and is shared with other test
 * classes.
 */
package com.galvelin.app.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.model.Mechanic
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** J55: the bundled directory, merged live with the Firestore collection. */
@RunWith(AndroidJUnit4::class)
class DirectorySyncTest {
    /**
     * One collection handle, used both for the writes and for the deletes after each test.
     */
    private val mechanics = FirebaseFirestore.getInstance().collection("mechanics")

    @After
    fun cleanUp() {
        // The returned delete tasks are not awaited.
        listOf("cl-taller-003", "cl-lubri-001", "fs-nuevo-01", "fs-demo-01").forEach { mechanics.document(it).delete() }
    }

    @Test
    fun assetListIsMergedWithFirestoreDocuments() {
        val repo = MechanicRepository(ApplicationProvider.getApplicationContext())
        val ids = { repo.mechanics.value.map { it.id } }
        // The test expects 21 entries before any document is written.
        assertEquals(21, repo.mechanics.value.size)
        assertTrue("cl-taller-003" in ids())

        // A document with a bundled id replaces that entry's fields; here the name changes.
        mechanics.document("cl-taller-003").set(Mechanic(id = "cl-taller-003", name = "Mecánica El Ancla Renovada"))
        // A new id adds an entry, with the document's values.
        mechanics.document("fs-nuevo-01").set(Mechanic(id = "fs-nuevo-01", name = "Taller Nuevo", isVerified = true))
        // A demo document is dropped, and a demo document with an asset id hides that entry.
        mechanics.document("fs-demo-01").set(Mechanic(id = "fs-demo-01", name = "Taller Demo"))
        mechanics.document("cl-lubri-001").set(Mechanic(id = "cl-lubri-001", name = "Lubricentro de prueba"))

        assertEquals("Mecánica El Ancla Renovada", repo.mechanics.value.first { it.id == "cl-taller-003" }.name)
        assertTrue(repo.mechanics.value.first { it.id == "fs-nuevo-01" }.isVerified)
        assertFalse("fs-demo-01" in ids())
        assertFalse("cl-lubri-001" in ids())
        // Still 21: the replaced entry keeps the count, the new document adds one, the demo
        // document adds none, and the demo document with a bundled id removes one.
        assertEquals(21, repo.mechanics.value.size)

        // Without its document the asset entry comes back.
        mechanics.document("cl-taller-003").delete()
        // Deleting the document brings back the bundled name.
        assertEquals("Mecánica El Ancla", repo.mechanics.value.first { it.id == "cl-taller-003" }.name)
    }

    @Test
    fun countersAndVerificationOnlyTouchStoredDocuments() {
        val repo = MechanicRepository(ApplicationProvider.getApplicationContext())
        mechanics.document("fs-nuevo-01").set(Mechanic(id = "fs-nuevo-01", name = "Taller Nuevo"))
        // One view on a stored document and one on an id only in the bundled list; the stored one
        // reaches 1 and the bundled entry stays at 0.
        repo.trackView("fs-nuevo-01")
        repo.trackView("cl-taller-003")
        repo.updateVerificationStatus("fs-nuevo-01", true)
        // Waits on the status string, then also checks that isVerified followed.
        awaitUntil { repo.mechanics.value.first { it.id == "fs-nuevo-01" }.verificationStatus == "VERIFIED" }
        val stored = repo.mechanics.value.first { it.id == "fs-nuevo-01" }
        assertEquals(1L, stored.viewsCount)
        assertTrue(stored.isVerified)
        assertEquals(0L, repo.mechanics.value.first { it.id == "cl-taller-003" }.viewsCount)
    }
}

/** Waits (up to 5 s) for work that the repositories run on Dispatchers.IO. */
fun awaitUntil(condition: () -> Boolean) {
    // The deadline is fixed once, before the first check.
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        // Past the deadline check throws IllegalStateException, which fails the calling test.
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
    }
}
