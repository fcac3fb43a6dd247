/*
 * Drives the garage screens of MainActivity end to end under Robolectric, seeding and reading the
 * Firestore collections for vehicles, maintenance records and diagnoses directly and signing in
 * through FirebaseAuth. A typical test writes its fixture documents, signs in, opens the garage
 * tab and then acts through Compose semantics. It checks both the screen and the state held by
 * MainViewModel and UserVehicleViewModel, which are looked up from the activity each time. Writes
 * made through the UI arrive asynchronously, so they are awaited with awaitUntil on view-model
 * flows before the screen is checked. cleanUp signs out and deletes the documents these tests
 * create, by fixed id, by brand or by vehicle id.
 */
package com.galvelin.app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppStrings
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.DiagnosisHistoryRecord
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UrgencyLevel
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

/** J37–J43: the garage, adding and deleting vehicles, the vehicle detail, its records and résumé. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class GarageTest {
    /**
     * Launches MainActivity for each test and gives access both to Compose semantics and to the
     * activity used for view-model lookups.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Assertions built from s only match while the screen uses this Spanish string set; the
     * hard-coded literals further down are Spanish as well.
     */
    private val s = AppStrings.Spanish
    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    /**
     * The collection names must be the ones the app listens to, or seeded documents never reach
     * the screen.
     */
    private val vehicles = db.collection("user_vehicles")
    private val maintenance = db.collection("maintenance_records")
    private val diagnoses = db.collection("diagnosis_records")
    /**
     * Used for sign-in and as ownerEmail of every seeded vehicle; j38 expects a vehicle saved from
     * the form to carry it too.
     */
    private val owner = "ana.garaje@correo.cl"

    @After
    fun cleanUp() {
        // Signing out here lets the next test start signed out, which j37 and j38 rely on before
        // they call signIn.
        auth.signOut()
        listOf("v-yaris", "v-corolla").forEach { vehicles.document(it).delete() }
        // Vehicles added through the form in j38 get ids the test never sees, so they are found by
        // brand; Fiat is included in case one was stored.
        stored("user_vehicles", UserVehicle::class.java).filter { it.brand in listOf("Mazda", "Fiat") }
            .forEach { vehicles.document(it.id).delete() }
        // The record added in j41 also has an unknown id, so records are matched by vehicle id,
        // which removes the seeded m-yaris-1 and m-yaris-2 as well.
        stored("maintenance_records", MaintenanceRecord::class.java).filter { it.vehicleId == "v-yaris" }
            .forEach { maintenance.document(it.id).delete() }
        diagnoses.document("d-yaris").delete()
    }

    /**
     * Getters, so the lookup happens inside a test once the rule has started the activity, rather
     * than while the test class is being constructed.
     */
    private val vehicleVm get() = ViewModelProvider(rule.activity)[UserVehicleViewModel::class.java]
    private val mainVm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    /**
     * Fixed id so tests and cleanUp address the same document; the 52000 default is what j41
     * expects copied into a new record's mileageAtService, and j40 lowers it to 8600.
     */
    private fun yaris(mileage: Int = 52000) = UserVehicle(
        id = "v-yaris", brand = "Toyota", model = "Yaris", year = 2018, licensePlate = "KLPT24",
        currentMileage = mileage, ownerName = "Ana Rojas", ownerEmail = owner
    )

    private fun signIn() {
        // isSuccessful is read right after the call, so the returned Task must already be
        // complete; waitForIdle then lets the UI react to the new user.
        assertTrue(auth.signInWithEmailAndPassword(owner, "x").isSuccessful)
        rule.waitForIdle()
    }

    private fun openGarage() {
        // Reaches the garage through its bottom-bar tab label.
        rule.onNodeWithText(s.myCarsTab()).performClick()
        rule.waitForIdle()
    }

    private fun openYaris() {
        rule.onNodeWithText("Toyota Yaris").performClick()
        rule.waitForIdle()
    }

    /**
     * A text field's semantics include its label text, so hasText finds the field by label, and
     * hasSetTextAction keeps buttons or headings with the same words from matching.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun j37_theGarageListsTheUsersVehiclesOpensOneAndPointsToTheProfileWhenSignedOut() {
        openGarage()
        // Signed out, the garage shows a sign-in prompt whose button moves to the profile tab,
        // checked through both currentTab and the sign-in button there.
        rule.onNodeWithText(s.garageSignInTitle).assertExists()
        rule.onNodeWithText(s.goToProfileButton).performClick()
        rule.waitForIdle()
        assertEquals(MainTab.PERFIL, mainVm.currentTab.value)
        rule.onNodeWithText(s.googleSignInButton).assertExists()

        // Seeded only after the signed-out checks, so the vehicle first appears once signIn runs;
        // yaris() sets no verification status and the card is expected to show the pending label.
        vehicles.document("v-yaris").set(yaris())
        signIn()
        openGarage()
        rule.onNodeWithText("Toyota Yaris").assertExists()
        rule.onNodeWithText(s.vehiclePending).assertExists()
        openYaris()
        // Opening the card sets selectedVehicle, which is what switches the garage to the detail.
        assertEquals("v-yaris", vehicleVm.selectedVehicle.value?.id)
        rule.onNodeWithText("Alertas de Mantenimiento Preventivo").assertExists()
        rule.onNodeWithContentDescription("Volver").performClick()
        rule.waitForIdle()
        // Back clears the selection to null, and with no selection the list title returns.
        assertNull(vehicleVm.selectedVehicle.value)
        rule.onNodeWithText(s.myVehiclesTitle).assertExists()
    }

    private fun fillVehicle(brand: String, model: String) {
        // Opens the add form and fills every field; the plate is typed lowercase so j38 can see it
        // stored as RTXW35, and year and mileage are typed as plain digits.
        rule.onNodeWithText(s.addVehicleButton).performClick()
        rule.waitForIdle()
        field(s.vehicleBrandLabel).performTextInput(brand)
        field(s.vehicleModelLabel).performTextInput(model)
        field(s.vehicleYearLabel).performTextInput("2021")
        field(s.vehiclePlateLabel).performTextInput("rtxw35")
        field(s.vehicleMileageLabel).performTextInput("45000")
        // The save button can sit below the visible part of the form at this screen size, so it is
        // scrolled to before clicking.
        rule.onNodeWithText(s.saveVehicleButton).performScrollTo().performClick()
        rule.waitForIdle()
    }

    @Test
    fun j38_anAddedVehicleAppearsPendingAndNothingIsStoredWithoutAUser() {
        openGarage()
        fillVehicle("Fiat", "Mobi")
        // The form closes even with nobody signed in.
        rule.onNodeWithText(s.addVehicleTitle).assertDoesNotExist()
        // stored reads the collection itself, so this checks that nothing was written to
        // Firestore, not just that the view model is empty.
        assertTrue(stored("user_vehicles", UserVehicle::class.java).none { it.brand == "Fiat" })

        signIn()
        fillVehicle("Mazda", "CX-5")
        // The save is asynchronous: wait until the view model's vehicle list holds the new vehicle
        // before looking at the screen.
        awaitUntil { vehicleVm.vehicles.value.any { it.brand == "Mazda" } }
        rule.waitForIdle()
        rule.onNodeWithText("Mazda CX-5").assertExists()
        rule.onNodeWithText(s.vehiclePending).assertExists()
        // single fails if the form stored the vehicle twice or not at all.
        val saved = stored("user_vehicles", UserVehicle::class.java).single { it.brand == "Mazda" }
        assertEquals(owner, saved.ownerEmail)
        assertEquals("PENDING", saved.verificationStatus)
        // The plate was typed as rtxw35, so the form uppercases it before saving.
        assertEquals("RTXW35", saved.licensePlate)
        assertEquals(45000, saved.currentMileage)
    }

    @Test
    fun j39_aDeletedVehicleDisappearsAndTheSelectionClears() {
        vehicles.document("v-yaris").set(yaris())
        // Built with only id, brand, model and ownerEmail, so every other field takes the
        // UserVehicle default.
        vehicles.document("v-corolla").set(UserVehicle(id = "v-corolla", brand = "Toyota", model = "Corolla", ownerEmail = owner))
        signIn()
        openGarage()
        // From the list.
        deleteButtonOf("Toyota Corolla").performClick()
        // Deletion is asynchronous, so the view model is awaited before asserting that the card is
        // gone.
        awaitUntil { vehicleVm.vehicles.value.none { it.id == "v-corolla" } }
        rule.waitForIdle()
        rule.onNodeWithText("Toyota Corolla").assertDoesNotExist()

        // From the open vehicle: the selection clears and the list comes back without it.
        openYaris()
        rule.onNodeWithContentDescription(s.deleteVehicle).performClick()
        // With both vehicles gone, the list is empty, the selection must be null and the
        // empty-garage title shows.
        awaitUntil { vehicleVm.vehicles.value.isEmpty() }
        rule.waitForIdle()
        assertNull(vehicleVm.selectedVehicle.value)
        rule.onNodeWithText(s.garageEmptyTitle).assertExists()
    }

    /** The delete button of the garage card that shows [title]. */
    private fun deleteButtonOf(title: String) =
        rule.onNode(hasContentDescription(s.deleteVehicle) and hasAnyAncestor(hasText(title) and hasClickAction()))

    /** Scrolls the open vehicle's list to the item holding [matcher]. */
    private fun scrollDetailTo(matcher: SemanticsMatcher) {
        // onNode requires exactly one node with a scroll-to-node action, the detail's list;
        // off-screen list items are not composed, so each check further down scrolls first.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        rule.waitForIdle()
    }

    @Test
    fun j40_theDetailShowsAlertsPrtMonthSpendingAndDiagnoses() {
        signIn()
        // Written after sign-in: the vehicle's records show because the record listeners follow
        // the garage.
        vehicles.document("v-yaris").set(yaris(mileage = 8600))
        // Costs 30000 + 15000 give the $45.000 total checked below, and $22.500 is half of it with
        // two records; neither record sets a mileage or category.
        maintenance.document("m-yaris-1").set(MaintenanceRecord(id = "m-yaris-1", vehicleId = "v-yaris", description = "Cambio de pastillas", cost = 30000.0))
        maintenance.document("m-yaris-2").set(MaintenanceRecord(id = "m-yaris-2", vehicleId = "v-yaris", description = "Rotación de neumáticos", cost = 15000.0))
        diagnoses.document("d-yaris").set(
            DiagnosisHistoryRecord(id = "d-yaris", vehicleId = "v-yaris", symptoms = "Ruido al frenar", urgencyLevel = UrgencyLevel.HIGH, topCause = "Pastillas gastadas")
        )
        openGarage()
        openYaris()

        // 8 600 km: the oil change (next at 10 000) is due within 1 500 km; brakes and belt are not.
        rule.onNodeWithText("Próximo: 10000 km (en 1400 km)").assertExists()
        rule.onNodeWithText("Próximo: 20000 km (en 11400 km)").assertExists()
        // assertExists fails when several nodes match, so exactly one soon badge must be shown.
        rule.onNodeWithText("¡Pronto!").assertExists()
        // Spending of its two records.
        scrollDetailTo(hasText("Resumen de Gastos"))
        // Amounts are formatted with a dot as thousands separator.
        rule.onNodeWithText("$45.000").assertExists()
        rule.onNodeWithText("$22.500").assertExists()
        // Scrolling to the second record also brings the first into composition, and scrolling
        // back to the vehicle title returns to the top before the tab labels are pressed.
        scrollDetailTo(hasText("Rotación de neumáticos"))
        rule.onNodeWithText("Cambio de pastillas").assertExists()
        scrollDetailTo(hasText("Toyota Yaris"))

        // Plate KLPT24 ends in 4: technical inspection in July.
        rule.onNodeWithText("Vencimientos (Chile)").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Te corresponde en Julio (patente terminada en 4)").assertExists()

        // The diagnoses tab lists the seeded record, its top cause with a prefix and the HIGH
        // urgency as a Spanish label.
        rule.onNodeWithText("Diagnósticos IA").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Ruido al frenar").assertExists()
        rule.onNodeWithText("Causa probable: Pastillas gastadas").assertExists()
        rule.onNodeWithText("Urgencia alta").assertExists()
    }

    @Test
    fun j41_aMaintenanceRecordIsAddedAndDeleted() {
        signIn()
        vehicles.document("v-yaris").set(yaris())
        openGarage()
        openYaris()
        scrollDetailTo(hasText("Historial de Mantenimiento"))
        // No records yet, so the spending summary shows zero.
        rule.onNodeWithText("$0").assertExists()

        rule.onNodeWithText("Agregar").performClick()
        rule.waitForIdle()
        field("¿Qué se hizo?").performTextInput("Cambio de aceite y filtro")
        field("Taller").performTextInput("Lubricentro Las Rosas")
        field("Costo (CLP)").performTextInput("25000")
        // Picks a category chip; the stored record must carry that label as its category.
        rule.onNodeWithText("Aceite").performClick()
        rule.onNodeWithText("Guardar").performScrollTo().performClick()
        // Waits on the view model's records, since both the write and the listener update that
        // follows it are asynchronous.
        awaitUntil { vehicleVm.maintenanceRecords.value.size == 1 }
        rule.waitForIdle()
        val saved = vehicleVm.maintenanceRecords.value.single()
        assertEquals("v-yaris", saved.vehicleId)
        assertEquals("Aceite", saved.category)
        assertEquals(25000.0, saved.cost, 0.0)
        // No mileage is typed, so mileageAtService comes from the vehicle's currentMileage, 52000
        // from yaris().
        assertEquals(52000, saved.mileageAtService)
        scrollDetailTo(hasText("Cambio de aceite y filtro"))
        rule.onNodeWithText("$25.000").assertExists()

        rule.onNodeWithContentDescription("Eliminar registro").performClick()
        awaitUntil { vehicleVm.maintenanceRecords.value.isEmpty() }
        rule.waitForIdle()
        rule.onNodeWithText("Cambio de aceite y filtro").assertDoesNotExist()
        // Deleting the only record brings the total back to $0.
        rule.onNodeWithText("$0").assertExists()
    }

    @Test
    fun j42_theResumeIsSharedByWhatsAppAndCopied() {
        // Seeded before the vehicle and before sign-in; every field the résumé line prints is
        // filled.
        maintenance.document("m-yaris-1").set(
            MaintenanceRecord(id = "m-yaris-1", vehicleId = "v-yaris", description = "Cambio de correa", workshopName = "Taller Sur", cost = 180000.0, mileageAtService = 60000, category = "Motor", rating = 4)
        )
        vehicles.document("v-yaris").set(yaris())
        signIn()
        openGarage()
        openYaris()
        scrollDetailTo(hasText("Resumen de Gastos"))
        // The résumé is opened from the spending summary header, which brings up the share and
        // copy buttons used next.
        rule.onNodeWithText("Resumen de Gastos").performClick()
        rule.waitForIdle()

        rule.onNodeWithText("Compartir por WhatsApp").performClick()
        rule.waitForIdle()
        // Robolectric records started activities instead of launching them, and
        // nextStartedActivity takes the latest one from that queue.
        val sent = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        val url = sent.dataString!!
        assertTrue(url.startsWith("https://api.whatsapp.com/send?text="))
        // The text parameter is URL-encoded and decoded here with UTF-8; in the expected line the
        // rating of 4 shows as four stars and 180000 as $180.000.
        val text = URLDecoder.decode(url.substringAfter("text="), "UTF-8")
        assertTrue(text.contains("Marca y Modelo: Toyota Yaris"))
        assertTrue(text.contains("Patente: KLPT24"))
        assertTrue(text.contains("Motor: Cambio de correa en Taller Sur (60000 km) - $180.000 CLP [★★★★]"))

        rule.onNodeWithText("Copiar al portapapeles").performClick()
        rule.waitForIdle()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied clip must equal the shared text exactly, so both actions must produce the
        // same résumé.
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Hoja de vida copiada al portapapeles", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j43_findARepairShopGoesToTheWorkshopsWithTheSpecialtyCleared() {
        vehicles.document("v-yaris").set(yaris())
        signIn()
        // A non-default specialty is set first so its reset to all can be seen; runOnIdle applies
        // it once the UI is idle.
        rule.runOnIdle { mainVm.setSpecialty("motos") }
        openGarage()
        rule.onNodeWithText(s.findRepairShopButton).performClick()
        rule.waitForIdle()
        assertEquals(MainTab.TALLERES, mainVm.currentTab.value)
        // The button both switches to the workshops tab and clears the specialty filter.
        assertEquals("all", mainVm.filterState.value.specialty)
    }
}
