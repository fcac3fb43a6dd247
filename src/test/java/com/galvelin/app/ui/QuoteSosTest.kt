/*
 * Checks the quote dialog and the SOS dialog by the intents they hand to the system, not by any
 * screen those intents would open. Each test starts from defaults, acts through visible Spanish
 * text, and then reads the next intent through rule.nextIntent. For WhatsApp links it reads the
 * message through whatsAppText. Only the request-card test signs in and seeds v-sos, and cleanUp
 * signs out and deletes it after every test.
 */
package com.galvelin.app.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.UserVehicle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Issue 6: J15 quote by WhatsApp, J16 SOS dialog, J17 emergency numbers, from the started app. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class QuoteSosTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Button labels come from the Spanish string set, while the other expected texts are written
     * out literally. Both must match what the dialogs render.
     */
    private val s = AppStrings.get(AppLanguage.ES)

    /**
     * Runs after the rule has launched the activity, so each test starts from the same state.
     */
    @Before
    fun defaults() = rule.startFromDefaults()
    private val vehicles = FirebaseFirestore.getInstance().collection("user_vehicles")

    @After
    fun cleanUp() {
        FirebaseAuth.getInstance().signOut()
        vehicles.document("v-sos").delete()
    }

    /**
     * Asserts the dialog's title, so later clicks fail with a clear cause if the dialog did not
     * open.
     */
    private fun openSos() {
        rule.onNodeWithText(s.sosButton).performClick()
        rule.onNodeWithText("SOS Auxilio Vial 24/7").assertExists()
    }

    @Test
    fun j15_quoteOpensWhatsAppToThePlaceWithVehicleServiceAndDetails() {
        // Reads the first listed place before acting, so its whatsapp number can be matched in the
        // link's phone parameter.
        val place = rule.mainVm.filteredMechanics.value.first()
        rule.onNodeWithText("Tarjetas").performClick() // the quote button is on the cards view
        // Several cards show a quote button, and the test uses the first one after scrolling it
        // into view.
        rule.onAllNodesWithText(s.cotizar).onFirst().performScrollTo().performClick()
        rule.onNodeWithText("💬 Cotizar Presupuesto").assertExists()

        rule.onNodeWithText("Marca y modelo").performTextInput("Toyota Yaris")
        rule.onNodeWithText("Año").performTextInput("2018")
        // A lowercase plate with a trailing space is expected back as ABCD12, trimmed and
        // upper-cased.
        rule.onNodeWithText("Patente").performTextInput("abcd12 ")
        // 125000 is expected as 125.000 km, with thousands grouped by dots.
        rule.onNodeWithText("Kilometraje actual (opcional)").performTextInput("125000")
        rule.onNodeWithText("Mantención por Kilometraje").performClick()
        rule.onNodeWithText("Revisión de Frenos y Pastillas").performClick()
        rule.onNodeWithText("Describe lo que necesitas (opcional)").performScrollTo().performTextInput("Ruido al frenar")
        rule.onNodeWithText("Enviar cotización por WhatsApp").performClick()

        val intent = rule.nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The link must go to the api.whatsapp.com send endpoint, with that place's number before
        // the encoded text.
        assertTrue(intent.data.toString().startsWith("https://api.whatsapp.com/send?phone=${place.whatsapp}&text="))
        val text = whatsAppText(intent.data!!)
        assertTrue(text, text.contains("🚗 Vehículo: Toyota Yaris (2018) (Patente: ABCD12) (125.000 km)"))
        assertTrue(text, text.contains("🔧 Servicio: Revisión de Frenos y Pastillas"))
        assertTrue(text, text.contains("📝 Detalle: Ruido al frenar"))
        // Sending closes the dialog.
        rule.onNodeWithText("Enviar cotización por WhatsApp").assertDoesNotExist()
    }

    @Test
    fun j16_requestCardSendsLocationLinkAndGarageVehicleByWhatsApp() {
        // Sign-in must already have succeeded so the seeded vehicle counts as this account's
        // garage.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("sos@correo.cl", "x").isSuccessful)
        vehicles.document("v-sos").set(UserVehicle(id = "v-sos", brand = "Kia", model = "Rio", year = 2019, plate = "KR1234", ownerEmail = "sos@correo.cl"))
        // Waits until the garage lists the vehicle, because the SOS message includes the vehicle
        // line only once it is known.
        awaitUntil { rule.vehicleVm.vehicles.value.isNotEmpty() }
        // Sets the position on the idle UI thread. These same coordinates must appear in the maps
        // link.
        rule.runOnIdle { rule.mainVm.setRealTimeGpsLocation(-33.45, -70.66) }

        openSos()
        rule.onNodeWithText("Grúa Urgente en Ruta").performClick()

        val intent = rule.nextIntent()!!
        // Unlike the quote link, this number is fixed in the expectation and not taken from a
        // listed place.
        assertTrue(intent.data.toString().startsWith("https://api.whatsapp.com/send?phone=56900000000&text="))
        val text = whatsAppText(intent.data!!)
        assertTrue(text, text.contains("Servicio Solicitado: Grúa Urgente en Ruta"))
        assertTrue(text, text.contains("https://maps.google.com/?q=-33.45,-70.66"))
        // Year and plate follow brand and model, with a bullet before the plate.
        assertTrue(text, text.contains("Vehículo: Kia Rio (2019) • Patente: KR1234"))
    }

    @Test
    fun j16_shareOpensAChooserAndWithoutGpsSaysCoordinatesAreNotAvailable() {
        openSos()
        // This test sets no GPS position and seeds no vehicle.
        rule.onNodeWithText("📍 Compartir mi ubicación").performScrollTo().performClick()

        val chooser = rule.nextIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Coordenadas GPS no disponibles"))
        // With no position set, the shared text reports that coordinates are unavailable.
        assertFalse(text, text.contains("Vehículo:")) // no garage vehicle: no vehicle line
    }

    @Test
    fun j16_see24hPlacesClosesTheDialogAndLeavesOnly24hPlaces() {
        openSos()
        rule.onNodeWithText("🔧 Ver talleres 24h").performScrollTo().performClick()

        // The dialog must close, and the view model's filter must switch to 24-hour places only.
        rule.onNodeWithText("SOS Auxilio Vial 24/7").assertDoesNotExist()
        assertTrue(rule.mainVm.filterState.value.is24hOnly)
        val listed = rule.mainVm.filteredMechanics.value
        assertTrue(listed.isNotEmpty())
        assertTrue(listed.all { it.is24h })
        // The name can appear on more than one node, so only the first match is required. The
        // second name belongs to a place the filter must hide.
        rule.onAllNodesWithText("Diésel Biobío Servicios").onFirst().assertExists()
        rule.onNodeWithText("Taller Mecánico Pampa Norte").assertDoesNotExist()
    }

    @Test
    fun j17_emergencyButtonAndHighwayLineOpenTheDialer() {
        openSos()
        rule.onNodeWithText("Carabineros").performScrollTo().performClick()
        // Each emergency row starts ACTION_DIAL with a tel: Uri, which opens the dialer rather
        // than placing a call.
        val police = rule.nextIntent()!!
        assertEquals(Intent.ACTION_DIAL, police.action)
        assertEquals("tel:133", police.data.toString())

        rule.onNodeWithText("👷 In-Vial").performScrollTo().performClick()
        val highway = rule.nextIntent()!!
        assertEquals(Intent.ACTION_DIAL, highway.action)
        assertEquals("tel:6004000600", highway.data.toString())
    }
}
