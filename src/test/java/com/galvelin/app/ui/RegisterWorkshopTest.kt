/*
 * Drives the workshop registration dialog, opened straight through MainViewModel. It covers field
 * validation, free registration while the directory lists fewer than 50 workshops, and the fee
 * path once it lists 50 or more. The fee test seeds thirty filler workshops to reach that count,
 * stubs RegistrationBillingStandIn.isPaid with mockk, and reads the started activities through
 * Robolectric shadows. cleanUp removes every filler and taller-user- record, unmocks the object
 * and signs out after each test.
 */
package com.galvelin.app.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.screens.RegistrationBillingStandIn
import com.galvelin.app.viewmodel.MainViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.mockk.coEvery
import io.mockk.mockkObject
import io.mockk.unmockkObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J44 register a workshop (free while promo places are left) and J45 its fee path. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class RegisterWorkshopTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val mechanics = FirebaseFirestore.getInstance().collection("mechanics")
    /**
     * Gives relleno-01 to relleno-30. The two-digit padding keeps the ids fixed-width, and cleanUp
     * deletes them all whether or not they were written.
     */
    private val fillerIds = (1..30).map { "relleno-%02d".format(it) }

    /**
     * Each read asks the provider again, so it always returns the view model the activity's screen
     * uses.
     */
    private val vm: MainViewModel get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    @After
    fun cleanUp() {
        unmockkObject(RegistrationBillingStandIn)
        (storedMechanics().map { it.id }.filter { it.startsWith("taller-user-") } + fillerIds).forEach { mechanics.document(it).delete() }
        FirebaseAuth.getInstance().signOut()
    }

    private fun storedMechanics() = stored("mechanics", Mechanic::class.java)

    private fun openForm() {
        // The call runs on the UI thread because it changes state the screen observes. waitForIdle
        // lets the dialog compose before its fields are searched.
        rule.runOnUiThread { vm.openRegisterDialog() }
        rule.waitForIdle()
    }

    private fun scrollTo(text: String) {
        // Scrolls the dialog's own scrollable container until a node containing the text is
        // composed. Fields further down cannot be found until then.
        rule.onNode(hasScrollToNodeAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText(text, substring = true))
    }

    private fun type(label: String, value: String) {
        scrollTo(label)
        // performTextReplacement overwrites the whole value, so calling type again on a label
        // replaces the earlier entry. The validation test depends on that.
        rule.onNode(hasText(label) and hasSetTextAction()).performTextReplacement(value)
    }

    private fun submit(label: String = "Registrar taller gratis") {
        rule.onNodeWithText(label).performClick()
        rule.waitForIdle()
    }

    /**
     * A refusal means three things: the message shows, the dialog stays open, and no taller-user-
     * workshop joined the directory.
     */
    private fun assertRefused(message: String) {
        rule.onNodeWithText(message, substring = true).assertExists()
        assertTrue(vm.isRegisterDialogOpen.value)
        assertFalse(vm.allMechanics.value.any { it.id.startsWith("taller-user-") })
    }

    private fun toggleVerification() {
        scrollTo("Verificación Oficial de Taller (Check Azul)")
        // The switch is the toggleable node beside the label, not the label itself. Each call
        // flips its state.
        rule.onNode(isToggleable() and hasAnySibling(hasText("Verificación Oficial de Taller (Check Azul)"))).performClick()
    }

    private fun fillValidForm(name: String) {
        type("Nombre del taller *", name)
        type("Correo electrónico del taller *", "contacto@aromos.cl")
        type("Dirección o zona *", "Av. Los Aromos 455, Santiago")
        // Ticks the terms acceptance, which the last refusal in the validation test depends on.
        rule.onNodeWithText("Acepto los Términos y Condiciones Legales", substring = true).performClick()
    }

    @Test
    fun eachMissingOrWrongFieldIsRefusedWithItsMessage() {
        openForm()
        // On an empty form, the name check is the first to refuse.
        submit()
        assertRefused("Por favor ingresa el nombre de tu taller.")

        type("Nombre del taller *", "Taller Los Aromos")
        type("Correo electrónico del taller *", "no-es-un-correo")
        submit()
        assertRefused("Por favor ingresa un correo electrónico válido para registrar el taller.")

        // An address already listed (cl-taller-001), written with other case and spacing.
        type("Correo electrónico del taller *", "contacto@aromos.cl")
        // Leading, doubled and trailing spaces and mixed case are expected to match a listed
        // address, so the duplicate check ignores both.
        type("Dirección o zona *", "  av. argentina  2145, ANTOFAGASTA ")
        submit()
        assertRefused("Ya hay un negocio registrado en esta dirección.")

        // A verification request needs the tax id, then the three photos.
        type("Dirección o zona *", "Av. Los Aromos 455, Santiago")
        toggleVerification()
        submit()
        assertRefused("Para verificar tu taller debes ingresar tu Identificación Fiscal")
        type("Identificación Fiscal (Obligatorio - RUT o Nro. Tributario) *", "76.543.210-K")
        submit()
        assertRefused("Para verificar tu taller es obligatorio adjuntar las 3 imágenes del local")

        // Without verification, the terms are still to be accepted.
        toggleVerification()
        submit()
        assertRefused("Debes aceptar los Términos Legales")
    }

    @Test
    fun aFilledFormRegistersTheWorkshopForFreeWhilePromoPlacesAreLeft() {
        // The result of this sign-in is not asserted; waitForIdle lets the app see the user before
        // the count check.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dueno@aromos.cl", "x")
        rule.waitForIdle()
        // The free path is only expected while fewer than 50 workshops are listed.
        assertTrue(vm.allMechanics.value.size < 50)
        openForm()
        fillValidForm("Taller Los Aromos")

        // Every list the directory publishes, to see the new workshop put first.
        val firstIds = java.util.Collections.synchronizedList(mutableListOf<String?>())
        // Dispatchers.Unconfined runs the collector straight away in the emitting thread, so every
        // list published during submit is recorded, even one later reordered. The job is cancelled
        // right after.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { vm.allMechanics.collect { firstIds += it.firstOrNull()?.id } }
        submit()
        watcher.cancel()

        val registered = vm.allMechanics.value.single { it.name == "Taller Los Aromos" }
        assertTrue(registered.id.startsWith("taller-user-"))
        // The new workshop only needs to have been first in at least one published list.
        assertTrue(registered.id in firstIds)
        assertEquals("CL", registered.countryCode)
        assertEquals("dueno@aromos.cl", registered.ownerEmail)
        assertTrue(registered.isInviteFeeFree)
        // Registering switches the country filter to the workshop's country and selects it for the
        // detail view.
        assertEquals("CL", vm.filterState.value.countryCode)
        assertFalse(vm.isRegisterDialogOpen.value)
        assertEquals(registered.id, vm.selectedMechanicForDetail.value?.id)

        // The Firestore stand-in holds it.
        awaitUntil { storedMechanics().any { it.id == registered.id } }
        assertEquals("Av. Los Aromos 455, Santiago", storedMechanics().first { it.id == registered.id }.address)
    }

    @Test
    fun withNoPromoPlacesLeftOnlyAConfirmedPaymentOffersTheRefreshStepThatRegisters() {
        fillerIds.forEachIndexed { i, id ->
            mechanics.document(id).set(Mechanic(id = id, name = "Taller Relleno $i", address = "Calle Relleno $i, Talca"))
        }
        // Thirty fillers on top of the listed workshops must bring the count to at least 50, which
        // disables the free path.
        awaitUntil { vm.allMechanics.value.size >= 50 }
        rule.waitForIdle()

        // A mail app that takes mailto: drafts.
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Registers an activity for ACTION_SENDTO mailto, so a mail draft intent has a handler in
        // Robolectric's package manager.
        shadowOf(rule.activity.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }

        openForm()
        fillValidForm("Lubricentro Los Aromos")
        // With a verification request: the tax id and the three photos.
        toggleVerification()
        type("Identificación Fiscal (Obligatorio - RUT o Nro. Tributario) *", "76.543.210-K")
        scrollTo("Foto 3: Recepción / Mostrador")
        // The three photo fields share one placeholder text. Each pass fills the first node still
        // matching it with local-0, local-1 and local-2.
        repeat(3) { rule.onAllNodes(hasSetTextAction() and hasText("https://… o elige de la galería")).onFirst().performTextReplacement("https://fotos.example/local-$it.jpg") }
        // With no free places left, the submit button names the fee of 2.000 CLP instead of
        // registering.
        submit("Continuar al pago ($2.000 CLP)")
        rule.onNodeWithText("Cuota de registro").assertExists()
        assertFalse(vm.allMechanics.value.any { it.name == "Lubricentro Los Aromos" })

        // The payment host's stand-in answers unpaid: only the retry shows, and nothing is stored.
        val storedBefore = storedMechanics().size
        rule.onNodeWithText("Pagar con Webpay").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("No pudimos confirmar el pago.").assertExists()
        rule.onNodeWithText("Actualizar estado y registrar").assertDoesNotExist()
        assertEquals(storedBefore, storedMechanics().size)

        // Once the payment host confirms the payment, the refresh step registers the staged workshop
        // and opens the mail draft to the administrator.
        mockkObject(RegistrationBillingStandIn)
        coEvery { RegistrationBillingStandIn.isPaid() } returns true
        // Going back to the payment choices and paying again makes the stubbed check run.
        rule.onNodeWithText("Elegir otro medio de pago").performClick()
        rule.onNodeWithText("Pagar con Webpay").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Pago confirmado").assertExists()
        val started = shadowOf(rule.activity.application)
        // Drains every activity started so far, including the startup permission request, so the
        // next one read is the mail draft.
        while (started.nextStartedActivity != null) Unit // the startup permission request
        rule.onNodeWithText("Actualizar estado y registrar").performClick()
        rule.waitForIdle()
        val registered = vm.allMechanics.value.single { it.name == "Lubricentro Los Aromos" }
        assertFalse(registered.isInviteFeeFree)
        // The paid record carries the fee of 2000, is not marked fee-free, and awaits verification
        // because the check was requested.
        assertEquals(2000, registered.inviteFeePaid)
        assertTrue(registered.isPendingVerification)
        assertEquals(registered.id, vm.selectedMechanicForDetail.value?.id)
        val draft = started.nextStartedActivity
        assertNotNull(draft)
        assertEquals(Intent.ACTION_SENDTO, draft.action)
        assertEquals("mailto", draft.data?.scheme)
        // The draft's subject names the workshop and marks the verification request.
        assertTrue(draft.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Lubricentro Los Aromos (Check Azul Solicitado)"))
    }
}
