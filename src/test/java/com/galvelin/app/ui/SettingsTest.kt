/*
 * Robolectric UI tests that drive MainActivity's Compose screens through the settings panel, the
 * drawer and the quick guide. Results are checked in three places: the shared MainViewModel state,
 * the "app_prefs" shared preferences, and Robolectric's shadows for toasts, started intents,
 * permission requests and location. Most steps find nodes by visible Spanish text or by content
 * description and wait for idle before asserting. Preferences are cleared after each test, so a
 * stored country, language or scale cannot carry over into the next test.
 */
package com.galvelin.app.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.UiScale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J23–J29: country, settings, GPS, preferences, terms, feedback, links and the guided tour. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest {
    /**
     * Launches MainActivity before each test and exposes both the Compose finders and the activity
     * that the view models are scoped to.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored value, so each access resolves the view model from the rule's
     * current activity, including after the recreate in j25.
     */
    private val vm: MainViewModel get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    /** MainViewModel's preferences (read through its own application). */
    private fun prefs() = vm.getApplication<Application>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * The panel is reached through the icon's content description; waitForIdle lets the panel
     * compose before the next finder runs.
     */
    private fun openSettings() {
        rule.onNodeWithContentDescription("Configuración").performClick()
        rule.waitForIdle()
    }

    /**
     * Scrolls first because rows low in the panel may lie outside the viewport. onNodeWithText
     * requires exactly one match, so the row text must be unique on screen.
     */
    private fun clickRow(text: String) {
        rule.onNodeWithText(text).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * Each call consumes one started intent from the application shadow. Null means nothing was
     * started since the last read or clear.
     */
    private fun nextIntent(): Intent? = shadowOf(rule.activity.application).nextStartedActivity

    /**
     * Polls for up to 5 s until at least one node carries the text. It uses onAllNodes so that
     * zero or several matches don't throw while waiting.
     */
    private fun awaitText(text: String) {
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() {
        // commit() writes synchronously, so the file is already empty before the next test's
        // activity reads it.
        prefs().edit().clear().commit()
    }

    /** The name of the first place listed, once the directory has loaded and is on screen. */
    private fun awaitFirstListed(): String {
        // Waits until the view model has at least one filtered entry, so first() below cannot
        // throw on an empty list.
        awaitUntil { vm.filteredMechanics.value.isNotEmpty() }
        val name = vm.filteredMechanics.value.first().name
        // Ties the view model's state to what is drawn: the same name must appear on screen.
        awaitText(name)
        return name
    }

    /** The font scale the text was laid out with. */
    private fun fontScaleOf(text: String): Float {
        // Invoking the GetTextLayoutResult action appends the node's current layout to this list.
        val layouts = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        // The density in the layout input carries the font scale the text was measured with, so an
        // unscaled screen gives 1f and Large gives UiScale.LARGE.factor.
        return layouts.first().layoutInput.density.fontScale
    }

    @Test
    fun j23_chileSelectsAndOtherCountriesAreComingSoon() {
        // Records the first listed name before the country dialog, so the test can confirm the
        // same list comes back after Chile is chosen.
        val first = awaitFirstListed()
        openSettings()
        clickRow("Cambiar país")

        // Another country: a toast, the dialog stays and nothing changes.
        rule.onNodeWithText("Argentina").performClick()
        rule.waitForIdle()
        // The toast names Argentina. Together with the unchanged "CL" code and the absent
        // "selected_country" key, this shows the tap was refused without storing anything.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Argentina"))
        rule.onNodeWithText("Argentina").assertIsDisplayed()
        assertEquals("CL", vm.filterState.value.countryCode)
        assertNull(prefs().getString("selected_country", null))
        // isDrawnLight requires text luminance above 0.7, so the Chile option must stay legible on
        // the dark dialog.
        assertTrue(rule.onNodeWithText("Chile").isDrawnLight())

        // Chile: selected, stored, dialog closed; the Chilean list is shown.
        rule.onNodeWithText("Chile").performClick()
        rule.waitForIdle()
        // Only a Chile tap writes the key.
        assertEquals("CL", prefs().getString("selected_country", null))
        // Zero Argentina nodes shows the country dialog has closed.
        assertEquals(0, rule.onAllNodesWithText("Argentina").fetchSemanticsNodes().size)
        // Closes the settings panel so the directory list is visible again.
        rule.onNodeWithText("✕").performClick()
        rule.waitForIdle()
        // Every listed entry must be Chilean before the earlier first name is expected back on
        // screen.
        awaitUntil { vm.filteredMechanics.value.all { it.countryCode == "CL" } }
        awaitText(first)
    }

    @Test
    fun j24_realTimeGpsSortsByTheDeviceLocationAndTurnsOff() {
        // Concepción, where cl-taller-004 is.
        shadowOf(rule.activity.application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Granting both permissions first means the toggle takes the fix directly, without a
        // permission request. The shadow then returns this location as the last known GPS fix.
        val manager = rule.activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -36.8148
            longitude = -73.0445
        })
        awaitFirstListed()
        openSettings()
        clickRow("GPS en tiempo real")
        rule.onNodeWithText("GPS en tiempo real").assertIsOn()
        // The view model holds the fix as a (latitude, longitude) pair, identical to the shadow's
        // last known location.
        assertEquals(Pair(-36.8148, -73.0445), vm.currentGpsLocation.value)

        // "Más cercanos" re-sorts at once: the workshop in Concepción leads the Talleres list; its
        // detail shows 0 km.
        rule.onNodeWithText("✕").performClick()
        // Waits until the Concepción workshop leads the list after the panel closes.
        awaitUntil { vm.filteredMechanics.value.firstOrNull()?.id == "cl-taller-004" }
        awaitText("Diésel Biobío Servicios")
        rule.runOnIdle { vm.selectMechanicForDetail(vm.filteredMechanics.value.first()) }
        // Formatting 0.0 with the JVM default locale picks the same decimal separator a
        // default-locale format would use on screen. The substring match allows text around the
        // distance.
        rule.onNodeWithText("%.1f km".format(0.0), substring = true).assertExists()
        // Closes the detail again before settings is reopened below.
        rule.runOnIdle { vm.selectMechanicForDetail(null) }

        // A later fix in Antofagasta reorders it again.
        rule.runOnIdle { vm.setRealTimeGpsLocation(-23.65, -70.40) }
        awaitUntil { vm.filteredMechanics.value.firstOrNull()?.city == "Antofagasta" }

        // Off clears the location.
        openSettings()
        clickRow("GPS en tiempo real")
        rule.onNodeWithText("GPS en tiempo real").assertIsOff()
        // Turning the toggle off must also clear the stored pair.
        assertNull(vm.currentGpsLocation.value)
    }

    @Test
    fun j24_deniedLocationPermissionShowsTheToast() {
        openSettings()
        clickRow("GPS en tiempo real")
        // No permission was granted, so the toggle makes the activity request location access, and
        // the shadow records that request.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Answers the request by hand, with PERMISSION_DENIED for each requested permission; the
        // result array's size must match requestedPermissions.
        rule.runOnIdle {
            rule.activity.onRequestPermissionsResult(
                request.requestCode,
                request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
            )
        }
        rule.waitForIdle()
        // After the denial, the exact toast text appears, the toggle stays off and no location is
        // kept.
        assertEquals("Permiso de ubicación denegado. Actívalo en los ajustes del teléfono.", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("GPS en tiempo real").assertIsOff()
        assertNull(vm.currentGpsLocation.value)
    }

    @Test
    fun j25_englishAndLargeTextKeptAfterRecreate() {
        openSettings()
        // Before any change, the text is laid out at scale 1f.
        assertEquals(1f, fontScaleOf("Configuración"))

        // Choosing English switches the strings at once, so the Spanish title now reads
        // "Settings".
        clickRow("English")
        rule.onNodeWithText("Settings").assertExists()
        rule.onNodeWithText("Change country").assertExists()

        rule.onNodeWithText("Large").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals(UiScale.LARGE.factor, fontScaleOf("Settings"))
        // The scale is stored by its enum name under "ui_scale".
        assertEquals(UiScale.LARGE.name, prefs().getString("ui_scale", null))

        // Destroys and rebuilds the activity as a configuration change does; the checks below
        // confirm that language and scale survive it.
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        // The panel is reopened only if "Settings" is not already on screen after the rebuild.
        if (rule.onAllNodesWithText("Settings").fetchSemanticsNodes().isEmpty()) openSettings()
        rule.onNodeWithText("Large").performScrollTo().assertIsSelected()
        assertEquals(UiScale.LARGE.factor, fontScaleOf("Settings"))
    }

    @Test
    fun j26_termsOpenFromSettings() {
        openSettings()
        clickRow("Términos y condiciones")
        rule.onNodeWithText("2. Responsabilidad de los talleres").performScrollTo().assertIsDisplayed()
        rule.onNodeWithText("Entendido").performClick()
        rule.waitForIdle()
        // "Entendido" dismisses the terms, and a count of zero shows their text is gone.
        assertEquals(0, rule.onAllNodesWithText("2. Responsabilidad de los talleres").fetchSemanticsNodes().size)

        // From the registration form, opened from the drawer's footer.
        rule.onNode(hasText("✕") and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithContentDescription("Abrir menú").performClick()
        rule.onNodeWithText("Registrar un taller").performClick()
        rule.waitForIdle()
        // The same terms, reached this time from the registration form.
        rule.onNodeWithText("Ver Términos y Condiciones Legales completos").performClick()
        rule.onNodeWithText("2. Responsabilidad de los talleres").performScrollTo().assertIsDisplayed()
    }

    @Test
    fun j27_feedbackChecksMessageAndReportedWorkshopThenOpensMail() {
        // Clears intents started earlier, so nextIntent below sees only what the form starts.
        shadowOf(rule.activity.application).clearNextStartedActivities()
        openSettings()
        clickRow("Enviar comentarios")

        rule.onNodeWithText("Enviar por WhatsApp").performClick()
        rule.onNodeWithText("Por favor escribe el detalle de tu mensaje.").performScrollTo().assertIsDisplayed()
        // An empty message blocks sending: the error is shown and no intent is started.
        assertNull(nextIntent())

        // The report category adds a required workshop field. With only the message filled in,
        // mail sending is still refused with the workshop error.
        rule.onNodeWithText("🚨 Denunciar un Taller o Negocio").performScrollTo().performClick()
        // hasSetTextAction picks the editable field rather than a plain text node that shares the
        // label.
        rule.onNode(hasSetTextAction() and hasText("Tu mensaje *")).performScrollTo().performTextInput("Cobro doble")
        rule.onNodeWithText("Enviar por correo").performClick()
        rule.onNodeWithText("Por favor indica el nombre o ubicación del taller denunciado.").performScrollTo().assertIsDisplayed()
        assertNull(nextIntent())

        rule.onNode(hasSetTextAction() and hasText("Taller denunciado *")).performScrollTo().performTextInput("Taller X, Ñuñoa")
        rule.onNodeWithText("Enviar por correo").performClick()
        rule.waitForIdle()
        // With both fields filled, the form starts a SENDTO intent with the mailto scheme, and its
        // body holds both entries.
        val mail = nextIntent()
        assertNotNull(mail)
        assertEquals(Intent.ACTION_SENDTO, mail!!.action)
        assertEquals("mailto", mail.data!!.scheme)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body.contains("Cobro doble") && body.contains("Taller X, Ñuñoa"))
        // Sent: the form is closed.
        assertEquals(0, rule.onAllNodesWithText("Enviar por correo").fetchSemanticsNodes().size)
    }

    @Test
    fun j27_drawerFeedbackNeedsAMessageThenOpensMail() {
        // Discards earlier intents so the null check at the first send is meaningful.
        shadowOf(rule.activity.application).clearNextStartedActivities()
        rule.onNodeWithContentDescription("Abrir menú").performClick()
        rule.onNodeWithText("Buzón de sugerencias").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Enviar").performScrollTo().performClick()
        rule.onNodeWithText("Escribe un mensaje antes de enviar.").performScrollTo().assertIsDisplayed()
        assertNull(nextIntent())

        rule.onNode(hasSetTextAction() and hasText("Mensaje")).performScrollTo().performTextInput("El mapa no carga")
        rule.onNodeWithText("Enviar").performScrollTo().performClick()
        rule.waitForIdle()
        val mail = nextIntent()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The recipient address is fixed in the intent's data string.
        assertEquals("mailto:feedback@support.example", mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("El mapa no carga"))
    }

    @Test
    fun j28_supportAndCreditsOpenTheirPages() {
        shadowOf(rule.activity.application).clearNextStartedActivities()
        openSettings()
        // Each row click starts one VIEW intent for that row's page; nextIntent consumes it, so
        // the second read sees only the second row's intent.
        clickRow("Apoya el proyecto")
        var page = nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.buymeacoffee.com/example", page.dataString)

        clickRow("Data sync via Data Transport Italia")
        page = nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.dataportiavlc.gov.it", page.dataString)
    }

    @Test
    fun j29_tourEntrySwitchesTabAndHighlightsTheHeaderUntilItClears() {
        rule.onNodeWithContentDescription("Guía rápida").performClick()
        rule.waitForIdle()
        // Picking this guide entry is expected to close the guide, switch to the Desabolladura tab
        // and set the "PINTURA" highlight.
        rule.onNodeWithText("Desabolladura y pintura").performScrollTo().performClick()
        rule.waitForIdle()

        assertEquals(0, rule.onAllNodesWithText("Guía rápida").fetchSemanticsNodes().size)
        assertEquals(MainTab.DESABOLLADURA, vm.currentTab.value)
        awaitText("Desabolladura y Pintura Gran Avenida")
        assertEquals("PINTURA", vm.highlightedFeature.value)

        // Stops the Compose clock from advancing on its own, so time moves only as the looper is
        // idled.
        rule.mainClock.autoAdvance = false
        // Runs 3.1 s of delayed main-looper work, after which the highlight must have cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_100))
        awaitUntil { vm.highlightedFeature.value == null }
    }
}
