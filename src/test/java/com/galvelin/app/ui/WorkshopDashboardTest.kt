/*
 * Robolectric UI tests for a workshop owner's dashboard, verification request, service counter and
 * subscription plans, all driven through MainActivity. Each test stores one document in
 * Firestore's "mechanics" collection, built by workshop(), and signs in with the email that
 * matches the document's ownerUserId. It then checks the screens, the SubscriptionViewModel and
 * MainViewModel state, and the stored document read back through stored(). Expected texts come
 * mostly from the Spanish AppStrings set, and cleanUp signs out and deletes the document after
 * each test.
 */
package com.galvelin.app.ui

import android.content.Intent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppStrings
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.model.Review
import com.galvelin.app.model.SubscriptionPlan
import com.galvelin.app.model.WorkshopSubscription
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.SubscriptionViewModel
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

/** J46–J49: the workshop dashboard, its verification request and services, and the plans. */
@RunWith(AndroidJUnit4::class)
// Default width: wider Robolectric windows never get idle with a text field in a Dialog
// (robolectric/robolectric#8460).
@Config(qualifiers = "h891dp")
class WorkshopDashboardTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The Spanish string set, so assertions follow the same texts the app renders.
     */
    private val s = AppStrings.Spanish
    private val auth = FirebaseAuth.getInstance()
    private val mechanics = FirebaseFirestore.getInstance().collection("mechanics")
    /**
     * Equal to the ownerUserId in workshop(), which links the signed-in user to the stored
     * workshop.
     */
    private val owner = "duena@losaromos.cl"
    private val workshopId = "fs-dash-aromos"

    /**
     * Signs out before deleting the shared document id, so the next test starts signed out with no
     * workshop.
     */
    @After
    fun cleanUp() {
        auth.signOut()
        mechanics.document(workshopId).delete()
    }

    /**
     * The three counters have distinct values, so each dashboard figure can be found by its own
     * text. With no subscription argument, the workshop has no plan.
     */
    private fun workshop(subscription: WorkshopSubscription? = null) = Mechanic(
        id = workshopId,
        name = "Taller Los Aromos",
        city = "Santiago",
        ownerUserId = owner,
        viewsCount = 12,
        recommendationsCount = 5,
        completedServicesCount = 3,
        reviews = listOf(Review("Camila R.", 5, "Hace 2 días", "Excelente atención y buen precio")),
        subscription = subscription
    )

    /**
     * An active monthly plan that ends 20 days from now (20 × 86,400,000 ms).
     */
    private val monthly = WorkshopSubscription(tier = "monthly", status = "active", endDate = System.currentTimeMillis() + 20 * 86_400_000L)

    /** The stored document as the app reads it (the stand-in's listener fires on registering). */
    private fun stored(): Mechanic? = stored("mechanics", Mechanic::class.java).find { it.id == workshopId }

    /**
     * Stores the document before signing in, so it already exists when the app reacts to the
     * sign-in.
     */
    private fun signInOwnerOf(workshop: Mechanic) {
        mechanics.document(workshop.id).set(workshop)
        auth.signInWithEmailAndPassword(owner, "x")
        rule.waitForIdle()
    }

    /** A text inside the open dialog(s), not on the home screen behind. */
    private fun inDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /**
     * Scrolls the dialog's scrollable container until a node matching the text is composed;
     * content below the fold is not in the tree until then.
     */
    private fun scrollDialogTo(text: String, substring: Boolean = false) =
        rule.onNode(hasScrollAction() and hasAnyAncestor(isDialog())).performScrollToNode(hasText(text, substring = substring))

    /**
     * The monthly item opens the dashboard only when unlocked; the title check confirms it opened.
     */
    private fun openDashboard() {
        rule.onNodeWithText(s.monthly).performClick()
        rule.waitForIdle()
        rule.onNodeWithText(s.dashboardTitle).assertExists()
    }

    @Test
    fun dashboardItemIsLockedWithoutMonthlyPlanAndOpensWithOne() {
        // Without a subscription, tapping the item shows the upgrade prompt instead of the
        // dashboard.
        signInOwnerOf(workshop())
        rule.onNodeWithText(s.monthly).performClick()
        rule.onNodeWithText("Desbloquea tu Control Total").assertExists()
        rule.onNodeWithText(s.dashboardTitle).assertDoesNotExist()
        rule.onNodeWithText("Upgrade Premium").assertExists()
        // Signs out so the next sign-in reloads the workshop, now with the monthly plan.
        auth.signOut()
        rule.waitForIdle()

        // The same workshop with a stored active monthly subscription.
        signInOwnerOf(workshop(monthly))
        openDashboard()
        inDialog("Taller Los Aromos").assertExists()
        // Views 12, recommendations 5 and completed services 3 each appear inside the dashboard
        // dialog.
        inDialog("12").assertExists()
        inDialog("5").assertExists()
        inDialog("3").assertExists()
        rule.onNodeWithText(s.dashboardViews).assertExists()
        rule.onNodeWithText("Excelente atención y buen precio").assertExists()
        rule.onNodeWithText(s.dashboardDriversTab).performClick()
        // The drivers tab counts the single seeded review.
        rule.onNodeWithText(s.dashboardReviewCount(1)).assertExists()
        inDialog("Camila R.").assertExists()
        // Closing by the icon removes the dashboard.
        rule.onNodeWithContentDescription(s.close).performClick()
        rule.onNodeWithText(s.dashboardTitle).assertDoesNotExist()
    }

    @Test
    fun onlyAnActiveOrTrialStoredSubscriptionGivesTheActivePlan() {
        val plans = ViewModelProvider(rule.activity)[SubscriptionViewModel::class.java]
        // Overwrites the stored document; waitForIdle lets activePlan follow the change.
        fun storedAs(subscription: WorkshopSubscription) {
            mechanics.document(workshopId).set(workshop(subscription))
            rule.waitForIdle()
        }
        // Expired gives no plan, trial counts as monthly, and an unknown tier ("gold") gives no
        // plan even with an active status.
        signInOwnerOf(workshop(monthly.copy(status = "expired")))
        assertNull(plans.activePlan.value)
        storedAs(monthly.copy(status = "trial"))
        assertEquals(SubscriptionPlan.MONTHLY, plans.activePlan.value)
        storedAs(monthly.copy(tier = "gold"))
        assertNull(plans.activePlan.value)

        // The weekly plan is active but does not unlock the dashboard.
        storedAs(monthly.copy(tier = "weekly"))
        // A weekly plan is active but still leaves the dashboard locked.
        assertEquals(SubscriptionPlan.WEEKLY, plans.activePlan.value)
        rule.onNodeWithText(s.monthly).performClick()
        rule.onNodeWithText("Desbloquea tu Control Total").assertExists()

        auth.signOut()
        rule.waitForIdle()
        // Signing out clears the active plan.
        assertNull(plans.activePlan.value)
    }

    @Test
    fun verificationRequestNeedsTaxIdAndPhotosThenIsPending() {
        signInOwnerOf(workshop(monthly))
        openDashboard()
        rule.onNodeWithText(s.dashboardRequestVerification).performClick()
        val send = "ENVIAR SOLICITUD DE VERIFICACIÓN"
        // An empty form is refused, first for the missing tax ID.
        rule.onNodeWithText(send).performClick()
        rule.onNodeWithText("Ingresa la Identificación Fiscal (RUT) de tu taller.").assertExists()

        rule.onNodeWithText("RUT Técnico Comercial (Facturar) *").performTextInput("76.123.456-K")
        // The typed text must be drawn light enough to read on the dark form.
        assertTrue(rule.onNodeWithText("RUT Técnico Comercial (Facturar) *").isDrawnLight())
        rule.onNodeWithText(send).performClick()
        rule.onNodeWithText("Para verificar tu taller es obligatorio adjuntar las 3 imágenes del local.").assertExists()
        // With a tax ID but no photos, the photo error appears and the document stays UNVERIFIED.
        assertEquals("UNVERIFIED", stored()?.verificationStatus)

        rule.onNodeWithText("Foto 1: Fachada / Entrada * (Obligatoria)").performTextInput("https://fotos.example/fachada.jpg")
        rule.onNodeWithText("Foto 2: Elevadores / Bahías * (Obligatoria)").performTextInput("https://fotos.example/bahias.jpg")
        rule.onNodeWithText("Foto 3: Recepción / Mostrador * (Obligatoria)").performTextInput("https://fotos.example/recepcion.jpg")
        rule.onNodeWithText(send).performClick()

        // With all three photo URLs, the document turns PENDING and keeps the tax ID and 3 photos;
        // then the form closes and the pending status appears.
        awaitUntil { stored()?.verificationStatus == "PENDING" }
        assertEquals("76.123.456-K", stored()?.taxId)
        assertEquals(3, stored()?.photos?.size)
        rule.waitUntil(5_000) { rule.onAllNodesWithText(send).fetchSemanticsNodes().isEmpty() }
        rule.waitUntil(5_000) { rule.onAllNodesWithText(s.dashboardPendingStatus).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun completedServiceRaisesTheCounterByOne() {
        signInOwnerOf(workshop(monthly))
        openDashboard()
        rule.onNodeWithText(s.dashboardTrackService).performClick()
        // One tap raises the stored counter from 3 to 4.
        awaitUntil { stored()?.completedServicesCount == 4L }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("4") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        // Views stay at 12, so only the completed-services counter changed.
        assertEquals(12L, stored()?.viewsCount)
    }

    @Test
    fun workshopPaysOnWebpayAndThePlanStaysInactive() {
        signInOwnerOf(workshop())
        rule.onNodeWithText(s.monthly).performClick()
        rule.onNodeWithText("Upgrade Premium").performClick()
        rule.onNodeWithText(s.plansTitle).assertExists()
        // The plan's choose button may sit below the fold of the plans dialog.
        scrollDialogTo(s.planChoose(SubscriptionPlan.MONTHLY.title))
        rule.onNodeWithText(s.planChoose(SubscriptionPlan.MONTHLY.title)).performClick()
        // Three payment buttons appear; the third opens the plan's payment URL in a VIEW intent.
        rule.onNodeWithText(s.payWithFlow).assertExists()
        rule.onNodeWithText(s.payWithMach).assertExists()
        rule.onNodeWithText(s.payWithWebpay).performClick()

        val opened = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(SubscriptionPlan.MONTHLY.webpayUrl, opened.dataString)
        rule.onNodeWithText(s.subscriptionProcessing).assertExists()
        val subscriptions = ViewModelProvider(rule.activity)[SubscriptionViewModel::class.java]
        // After the payment page opens, the status is PROCESSING and no plan is active yet.
        assertEquals(PaymentStatus.PROCESSING, subscriptions.paymentStatus.value)
        assertNull(subscriptions.activePlan.value)

        // Back on the home screen the dashboard item is still locked.
        rule.onNodeWithText(s.close).performClick()
        rule.onNodeWithContentDescription(s.close).performClick()
        rule.onNodeWithText(s.plansTitle).assertDoesNotExist()
        rule.onNodeWithText(s.monthly).performClick()
        rule.onNodeWithText("Desbloquea tu Control Total").assertExists()
    }

    @Test
    fun clientAccountIsLedToTheRegistration() {
        // This email matches no workshop's owner, so the account counts as a client.
        auth.signInWithEmailAndPassword("conductor@correo.cl", "x")
        rule.waitForIdle()
        rule.onNodeWithContentDescription(s.tutorialTitle).performClick()
        scrollDialogTo(s.tutorialSubscriptionsButton, substring = true)
        rule.onNodeWithText(s.tutorialSubscriptionsButton, substring = true).performClick()

        rule.onNodeWithText("Cuenta de Cliente / Conductor").assertExists()
        scrollDialogTo(s.planChoose(SubscriptionPlan.MONTHLY.title))
        rule.onNodeWithText(s.planChoose(SubscriptionPlan.MONTHLY.title)).performClick()
        // A client choosing a plan sees a notice for workshops only, and no payment button.
        rule.onNodeWithText("Exclusivo para Talleres Mecánicos").assertExists()
        rule.onNodeWithText(s.payWithWebpay).assertDoesNotExist()

        // The sibling match picks the registration button next to the notice, since the same label
        // may appear elsewhere.
        rule.onNode(hasText(s.registerMyWorkshop) and hasAnySibling(hasText("Exclusivo para Talleres Mecánicos"))).performClick()
        rule.waitForIdle()
        val main = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        // Registration replaces the subscription flow: the flow and the payment sheet are closed,
        // and the registration dialog is open.
        assertEquals(false, main.isSubscriptionFlowOpen.value)
        assertEquals(true, main.isRegisterDialogOpen.value)
        assertEquals(false, ViewModelProvider(rule.activity)[SubscriptionViewModel::class.java].isPaymentSheetOpen.value)
    }
}
