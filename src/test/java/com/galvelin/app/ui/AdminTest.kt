/*
 * Drives the running app as an admin or as an ordinary account to cover the admin panel and the
 * profile's admin list. Each test seeds Firestore documents, either through addWorkshop or by
 * writing a vehicle directly, then signs in and opens the panel from settings or from the profile.
 * It then acts on one card, checks the toast, waits for the stored document to change, and waits
 * for the list to follow. Card lookups pair the wanted node with a sibling text that names the
 * card, so identical buttons on other cards are not matched. After every test, cleanUp signs out
 * and deletes the seeded documents.
 */
package com.galvelin.app.ui

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppStrings
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.screens.isAdminAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** J50–J54: the admin panel, its verification decisions, workshops, SII check and users' vehicles. */
@RunWith(AndroidJUnit4::class)
// Default width: wider Robolectric windows never get idle with a text field in a Dialog
// (robolectric/robolectric#8460).
@Config(qualifiers = "h891dp")
class AdminTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Spanish strings; the hard-coded Spanish texts used below must stay in step with them.
     */
    private val s = AppStrings.Spanish
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    private val mechanics = db.collection("mechanics")
    private val vehicles = db.collection("user_vehicles")
    /**
     * The account signed in as admin; otherAccountsSeeNoAdminEntry checks the same address in
     * other letter case and with a leading space.
     */
    private val admin = "admin@motorvia.example"
    /**
     * Ids handed to addWorkshop, each deleted in cleanUp however the test ended.
     */
    private val created = mutableListOf<String>()

    @After
    fun cleanUp() {
        // Signing out first makes the next test start with no account; the vehicle id is deleted
        // every time because only the vehicle test writes it.
        auth.signOut()
        created.forEach { mechanics.document(it).delete() }
        vehicles.document("v-admin-1").delete()
    }

    /**
     * The id is recorded before the write so cleanUp removes it even if the test fails right
     * after. The defaults describe a workshop that nobody has asked to verify. The write is not
     * awaited, so callers wait through the UI or through stored.
     */
    private fun addWorkshop(id: String, name: String, status: String = "UNVERIFIED", verified: Boolean = false) {
        created += id
        mechanics.document(id).set(
            Mechanic(id = id, name = name, city = "Temuco", address = "Av. Alemania 100", taxId = "76.555.444-3",
                photos = listOf("https://fotos.example/$id.jpg"), verificationStatus = status, isVerified = verified)
        )
    }

    /**
     * Gives null both when the document is absent and while it has not yet been read back, which
     * is why tests poll it through awaitUntil.
     */
    private fun stored(id: String): Mechanic? = stored("mechanics", Mechanic::class.java).find { it.id == id }

    private fun storedVehicle(): UserVehicle? = stored("user_vehicles", UserVehicle::class.java).find { it.id == "v-admin-1" }

    /**
     * The sign-in task itself is not awaited; waitForIdle lets the screens recompose for the new
     * account before the caller looks up nodes.
     */
    private fun signIn(email: String) {
        auth.signInWithEmailAndPassword(email, "x")
        rule.waitForIdle()
    }

    private fun openPanelFromSettings() {
        rule.onNodeWithContentDescription(s.settingsTitle).performClick()
        // The settings dialog scrolls, so the panel entry is first scrolled into view inside that
        // dialog's scrollable node.
        rule.onNode(hasScrollAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText("Pannello Admin"))
        rule.onNodeWithText("Pannello Admin").performClick()
        rule.waitForIdle()
        // The title is the proof that the panel opened, not just that the entry was clicked.
        rule.onNodeWithText(s.adminPanelTitle).assertExists()
    }

    /** A node in the admin panel's card that shows this name (not the home list's card behind). */
    private fun inCardOf(name: String, matcher: SemanticsMatcher) =
        rule.onNode(matcher and hasAnySibling(hasText(name)) and hasAnyAncestor(isDialog()))

    /** Waits until the admin panel's card of this name shows (or no longer shows) the node; the list updates off the UI thread. */
    private fun awaitInCardOf(name: String, matcher: SemanticsMatcher, shown: Boolean = true) = rule.waitUntil(5_000) {
        // Comparing isNotEmpty with shown lets one helper wait for the node to appear or, with
        // shown = false, to vanish; it fails after 5 seconds.
        rule.onAllNodes(matcher and hasAnySibling(hasText(name)) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() == shown
    }

    /** A node in the profile's admin list card that shows this name. */
    private fun inProfileCardOf(name: String, matcher: SemanticsMatcher) = rule.onNode(matcher and hasAnySibling(hasText(name)))

    private fun showAllWorkshops(search: String) {
        // Matched as a substring so the tab is found whatever else its label carries; the typed
        // search then narrows the list to matching cards.
        rule.onNodeWithText("Todos Talleres", substring = true).performClick()
        rule.onNodeWithText(s.adminSearchPlaceholder).performTextInput(search)
        rule.waitForIdle()
    }

    @Test
    fun adminOpensThePanelFromSettings() {
        signIn(admin)
        openPanelFromSettings()
        // The signed-in email is shown beside the panel title.
        rule.onNode(hasText(admin) and hasAnySibling(hasText(s.adminPanelTitle))).assertExists()
        // The live tab starts with the national reference fuel prices.
        rule.onNodeWithText("Mapa en Vivo").performClick()
        rule.onNodeWithText("⛽ Precios de Referencia Nacional (Chile)").assertExists()
        rule.onNodeWithText("$620 CLP / L").assertExists()
        // Closes through the button next to the title, after which the title must be gone.
        rule.onNode(hasContentDescription(s.close) and hasAnySibling(hasText(s.adminPanelTitle))).performClick()
        rule.onNodeWithText(s.adminPanelTitle).assertDoesNotExist()
    }

    @Test
    fun otherAccountsSeeNoAdminEntry() {
        // The check ignores surrounding space and letter case, accepts more than one admin
        // address, and treats a null email as not admin.
        assertTrue(isAdminAccount(" Admin@Motorvia.example"))
        assertTrue(isAdminAccount("admin@taller.example"))
        assertFalse(isAdminAccount("cliente@correo.cl"))
        assertFalse(isAdminAccount(null))

        // A non-admin's profile has no admin section, and their settings dialog offers no panel
        // entry.
        signIn("cliente@correo.cl")
        rule.onNodeWithText(s.myProfileTab()).performClick()
        rule.waitForIdle()
        rule.onNodeWithText(s.adminSectionTitle).assertDoesNotExist()
        rule.onNodeWithContentDescription(s.settingsTitle).performClick()
        rule.onNodeWithText(s.settingsTitle).assertExists()
        rule.onNodeWithText("Pannello Admin").assertDoesNotExist()
    }

    @Test
    fun adminOpensThePanelFromTheProfile() {
        signIn(admin)
        rule.onNodeWithText(s.myProfileTab()).performClick()
        // The profile scrolls, so the dashboard button, whose label is built with
        // adminDashboardButton(0), is scrolled into view before the click.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(s.adminDashboardButton(0)))
        rule.onNodeWithText(s.adminDashboardButton(0)).performClick()
        rule.onNodeWithText(s.adminPanelTitle).assertExists()
    }

    @Test
    fun pendingRequestsAreApprovedOrRejected() {
        addWorkshop("fs-adm-andes", "Taller Andes Norte", status = "PENDING")
        addWorkshop("fs-adm-biobio", "Taller Biobío Sur", status = "PENDING")
        signIn(admin)
        openPanelFromSettings()
        // The tab counts pending workshops; 2 holds only while the two seeded here are the only
        // pending ones.
        rule.onNodeWithText("Pendientes (2)").assertExists()

        inCardOf("Taller Andes Norte", hasText(s.adminApprove)).performClick()
        // The toast is read straight after the click, so approval must raise it before the click
        // returns.
        assertEquals("¡Taller Andes Norte ha sido verificado con éxito!", ShadowToast.getTextOfLatestToast())
        // Approval must store both the VERIFIED status and isVerified = true.
        awaitUntil { stored("fs-adm-andes")?.verificationStatus == "VERIFIED" }
        assertTrue(stored("fs-adm-andes")!!.isVerified)
        // The count falls to 1 only once the panel's listing refreshes off the UI thread.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Pendientes (1)").fetchSemanticsNodes().isNotEmpty() }

        inCardOf("Taller Biobío Sur", hasText(s.adminReject)).performClick()
        assertEquals("Solicitud de Taller Biobío Sur rechazada.", ShadowToast.getTextOfLatestToast())
        // Rejection stores REJECTED and leaves isVerified false.
        awaitUntil { stored("fs-adm-biobio")?.verificationStatus == "REJECTED" }
        assertFalse(stored("fs-adm-biobio")!!.isVerified)

        // With both requests handled the count reaches 0 and the empty-list message shows.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Pendientes (0)").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(s.adminNoPending).assertExists()
        // Among all workshops only the approved one carries the verified mark; the rejected one
        // does not.
        showAllWorkshops("Taller")
        inCardOf("Taller Andes Norte", hasContentDescription(s.adminVerified)).assertExists()
        inCardOf("Taller Biobío Sur", hasContentDescription(s.adminVerified)).assertDoesNotExist()
    }

    @Test
    fun allWorkshopsToggleVerificationAndDelete() {
        addWorkshop("fs-adm-lagos", "Taller Lagos del Sur")
        signIn(admin)
        openPanelFromSettings()
        showAllWorkshops("Lagos del Sur")
        assertTrue(rule.onNode(hasSetTextAction() and hasText("Lagos del Sur")).isDrawnLight())
        inCardOf("Taller Lagos del Sur", hasContentDescription(s.adminVerified)).assertDoesNotExist()

        // The switch flips isVerified in the stored document, and the card's verified mark
        // follows; a second click turns both back off.
        inCardOf("Taller Lagos del Sur", isToggleable()).performClick()
        awaitUntil { stored("fs-adm-lagos")?.isVerified == true }
        awaitInCardOf("Taller Lagos del Sur", hasContentDescription(s.adminVerified))

        inCardOf("Taller Lagos del Sur", isToggleable()).performClick()
        awaitUntil { stored("fs-adm-lagos")?.isVerified == false }
        awaitInCardOf("Taller Lagos del Sur", hasContentDescription(s.adminVerified), shown = false)

        // Deleting shows its toast at once; the stored document then goes, and the name leaves
        // every node on screen.
        inCardOf("Taller Lagos del Sur", hasContentDescription(s.adminDelete)).performClick()
        assertEquals("Taller eliminado de la plataforma.", ShadowToast.getTextOfLatestToast())
        awaitUntil { stored("fs-adm-lagos") == null }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Taller Lagos del Sur").fetchSemanticsNodes().isEmpty() }

        // A workshop from the bundled directory, with no stored document, leaves the list too.
        rule.onNode(hasSetTextAction() and hasText("Lagos del Sur")).performTextReplacement("Pampa Norte")
        // Replacing the search text reuses the same field, which now lists the bundled workshop's
        // card with its own delete button.
        inCardOf("Taller Mecánico Pampa Norte", hasContentDescription(s.adminDelete)).performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Taller Mecánico Pampa Norte").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun siiButtonOpensTheSiiPage() {
        addWorkshop("fs-adm-sii", "Taller Maule Centro", status = "PENDING")
        signIn(admin)
        openPanelFromSettings()
        inCardOf("Taller Maule Centro", hasText(s.adminCheckSii)).performClick()
        // The shadow application records activities started in the test; nextStartedActivity hands
        // back the intent the SII button launched.
        val opened = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://zeus.sii.cl/cvc/stc/stc.html", opened.dataString)
    }

    /**
     * Opens the profile's vehicle tab, whose label is built with the count 1, and scrolls the
     * vehicle card into view; callers must be signed in as admin.
     */
    private fun openProfileVehicles() {
        rule.onNodeWithText(s.myProfileTab()).performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(s.adminVehiclesTab(1)))
        rule.onNodeWithText(s.adminVehiclesTab(1)).performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Subaru Impreza 2019"))
    }

    @Test
    fun driversVehiclesInTheProfileAdminListAreRejectedVerifiedAndDeleted() {
        // A driver's vehicle, stored pending as the add-vehicle dialog stores it.
        val driver = "pia.munoz@correo.cl"
        // Written before sign-in, so the admin list already has it when the profile opens;
        // ownerEmail ties it to the driver account used later.
        vehicles.document("v-admin-1").set(
            UserVehicle(id = "v-admin-1", brand = "Subaru", model = "Impreza", year = 2019, plate = "KLTR22", ownerEmail = driver, verificationStatus = "PENDING")
        )
        signIn(admin)
        openProfileVehicles()

        // Rejecting first shows that a rejected vehicle still offers the approve button.
        inProfileCardOf("Subaru Impreza 2019", hasText(s.adminReject)).performClick()
        assertEquals(s.adminVehicleRejected, ShadowToast.getTextOfLatestToast())
        awaitUntil { storedVehicle()?.verificationStatus == "REJECTED" }
        assertFalse(storedVehicle()!!.isVerified)

        // Lets the card recompose after the rejection before its approve button is looked up.
        rule.waitForIdle()
        inProfileCardOf("Subaru Impreza 2019", hasText(s.adminApprove)).performClick()
        assertEquals(s.adminVehicleVerified, ShadowToast.getTextOfLatestToast())
        awaitUntil { storedVehicle()?.verificationStatus == "VERIFIED" }
        assertTrue(storedVehicle()!!.isVerified)

        // The driver's garage shows it verified.
        auth.signOut()
        signIn(driver)
        rule.onNodeWithText(s.myCarsTab()).performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText(s.vehicleVerified).fetchSemanticsNodes().isNotEmpty() }

        auth.signOut()
        signIn(admin)
        openProfileVehicles()
        inProfileCardOf("Subaru Impreza 2019", hasContentDescription(s.adminDelete)).performClick()
        assertEquals(s.adminVehicleDeleted, ShadowToast.getTextOfLatestToast())
        // The document goes first, then the card; assertNull rechecks the store after the list has
        // emptied.
        awaitUntil { storedVehicle() == null }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Subaru Impreza 2019").fetchSemanticsNodes().isEmpty() }
        assertNull(storedVehicle())
    }
}
