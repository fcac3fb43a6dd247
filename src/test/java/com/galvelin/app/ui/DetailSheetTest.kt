/*
 * Opens a place's detail sheet, from the home list or directly through MainViewModel, and checks
 * its texts, the intents it starts, its English translations and its review flow. Places come from
 * the view model's listed data. store gives a place a Firestore document when a test needs stored
 * state, and cleanUp deletes every recorded id and signs out. Sheet lookups go through inSheet,
 * which needs a scrollable ancestor that also holds the hours heading. Started intents are read
 * back from Robolectric's shadow application in the order they were started.
 */
package com.galvelin.app.ui

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.Mechanic
import com.galvelin.app.util.WorkshopTranslator
import com.galvelin.app.viewmodel.MainViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A place's detail sheet: contact, navigation, sharing, English texts and reviews (J07, J08, J10–J14). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class DetailSheetTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val collection = FirebaseFirestore.getInstance().collection("mechanics")
    /**
     * Ids whose documents a test may have written; each is deleted in cleanUp.
     */
    private val stored = mutableListOf<String>()
    private val es = AppStrings.get(AppLanguage.ES)

    @After
    fun cleanUp() {
        stored.forEach { collection.document(it).delete() }
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * A provider on the activity returns its activity-scoped MainViewModel, so every access
     * reaches the live instance.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    /**
     * first throws when no listed place has the id, failing the test at once.
     */
    private fun place(id: String) = vm.allMechanics.value.first { it.id == id }

    /** Gives the place a Firestore document (a copy of its listed data plus [change]). */
    private fun store(id: String, change: (Mechanic) -> Mechanic = { it }) {
        // Recorded before the write so cleanUp deletes it even on failure. The wait reapplies
        // change to the current listed place, so change must give the same result when reapplied,
        // as setting ownerUserId to a fixed value does; a change that adds to a count would never
        // match.
        stored += id
        collection.document(id).set(change(place(id)))
        awaitUntil { place(id) == change(place(id)) }
        rule.waitForIdle()
    }

    /** The stored document of the place, read through a snapshot listener, or null. */
    private fun storedDoc(id: String): Mechanic? = stored("mechanics", Mechanic::class.java).find { it.id == id }

    /** Nodes inside the open detail sheet (the list below it may show the same texts). */
    private fun inSheet(text: String, hoursHeading: String = es.hours, substring: Boolean = false) =
        hasText(text, substring) and hasAnyAncestor(hasScrollToNodeAction() and hasAnyDescendant(hasText(hoursHeading)))

    /** Expands the place's list card (unless a card is already expanded) and presses its details button. */
    private fun openDetailFromList(name: String, details: String = es.details) {
        // Any node with the details text means some card is already expanded, so no expand button
        // is pressed.
        if (rule.onAllNodesWithText(details).fetchSemanticsNodes().isEmpty()) {
            // The index into the expand buttons relies on them appearing in filteredMechanics
            // order, one per place; an unknown name gives -1 and the lookup fails.
            val index = vm.filteredMechanics.value.indexOfFirst { it.name == name }
            rule.onAllNodesWithContentDescription("Expandir")[index].performScrollTo().performClick()
        }
        rule.onNodeWithText(details).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /**
     * Each call takes the next recorded intent, so calls must follow the order of the clicks.
     */
    private fun nextIntent(): Intent = shadowOf(rule.activity.application).nextStartedActivity

    @Test
    fun detailFromTheListShowsThePlaceAndCountsAView() {
        store("cl-taller-001")
        val m = place("cl-taller-001")
        openDetailFromList(m.name)

        rule.onNode(inSheet(m.name)).assertExists()
        rule.onNode(inSheet(m.services.first())).assertExists()
        // The schedule shows in the info line and in the opening-hours section.
        rule.onAllNodes(inSheet(m.schedule)).assertCountEquals(2)
        rule.onNode(inSheet(m.safeReviews.first().comment)).performScrollTo().assertIsDisplayed()
        // One opening of the sheet must bring the listed views count to 1.
        awaitUntil { place("cl-taller-001").viewsCount == 1L }
    }

    @Test
    fun whatsAppButtonOpensAChatWithThePlace() {
        openDetailFromList("Taller Mecánico Pampa Norte")
        rule.onNodeWithText("Contactar por WhatsApp").performScrollTo().performClick()
        val intent = nextIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://api.whatsapp.com/send?phone=56911112201", intent.dataString)
    }

    @Test
    fun callButtonDialsThePlace() {
        openDetailFromList("Taller Mecánico Pampa Norte")
        rule.onNode(inSheet("Llamar")).performScrollTo().performClick()
        val intent = nextIntent()
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:+56911112201", intent.dataString)
    }

    @Test
    fun wazeAndGoogleMapsNavigateToThePlace() {
        openDetailFromList("Taller Mecánico Pampa Norte")
        rule.onNodeWithText("Waze").performScrollTo().performClick()
        // Both navigation buttons target the place's coordinates: Waze through a web link, Google
        // Maps through its navigation scheme.
        assertEquals("https://waze.com/ul?ll=-23.6472,-70.3961&navigate=yes", nextIntent().dataString)
        rule.onNodeWithText("Google Maps").performScrollTo().performClick()
        assertEquals("google.navigation:q=-23.6472,-70.3961", nextIntent().dataString)
    }

    @Test
    fun shareSendsThePlaceDetails() {
        openDetailFromList("Taller Mecánico Pampa Norte")
        rule.onNodeWithText("Compartir").performScrollTo().performClick()
        val chooser = nextIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must carry the name, the address and the coordinates; the text doubles
        // as the failure message.
        assertTrue(text, "Taller Mecánico Pampa Norte" in text && "Av. Argentina 2145" in text && "-23.6472,-70.3961" in text)
    }

    @Test
    fun englishShowsTheWorkshopTextsInEnglish() {
        // The language is switched on the UI thread through the view model, and waitForIdle lets
        // the screens recompose in English.
        rule.runOnUiThread { vm.setLanguage(AppLanguage.EN) }
        rule.waitForIdle()
        val m = place("cl-taller-001")
        val en = AppStrings.get(AppLanguage.EN)
        openDetailFromList(m.name, en.details)

        val description = WorkshopTranslator.translateDescription(m.description, true)
        val schedule = WorkshopTranslator.translateSchedule(m.schedule, true)
        val comment = WorkshopTranslator.translateReviewComment(m.safeReviews.first().comment, true)
        val service = WorkshopTranslator.translateService(m.services.first(), true)
        // Each translation must differ from its Spanish source, or the sheet checks below would
        // pass even with the sheet still in Spanish.
        listOf(description to m.description, schedule to m.schedule, comment to m.safeReviews.first().comment, service to m.services.first())
            .forEach { (english, spanish) -> assertNotEquals(spanish, english) }
        rule.onNode(inSheet(description, en.hours)).performScrollTo().assertIsDisplayed()
        // As in Spanish, the schedule appears in both the info line and the hours section.
        rule.onAllNodes(inSheet(schedule, en.hours)).assertCountEquals(2)
        rule.onNode(inSheet(comment, en.hours)).performScrollTo().assertIsDisplayed()
        rule.onNode(inSheet(service, en.hours)).assertExists()
        rule.onNode(inSheet(en.specialtyCars, en.hours)).assertExists()
    }

    @Test
    fun reviewNeedsACommentThenUpdatesRatingAndCount() {
        val m = place("cl-taller-002")
        openDetailFromList(m.name)
        rule.onNode(inSheet(es.writeReview)).performScrollTo().performClick()

        // A blank comment shows the error and stores nothing.
        rule.onNodeWithText(es.submitReviewBtn).performClick()
        rule.onNodeWithText(es.reviewErrorComment).assertIsDisplayed()
        assertNull(storedDoc(m.id))
        assertEquals(m.reviewCount, place(m.id).reviewCount)

        // Four stars and a comment add the review.
        rule.onNodeWithContentDescription("4 ★").performClick()
        rule.onNodeWithText(es.addReviewComment).performTextInput("Me atendieron rápido y bien.")
        rule.onNodeWithText(es.submitReviewBtn).performClick()
        // Recorded only now, because the accepted submission is what writes the document.
        stored += m.id
        awaitUntil { place(m.id).reviewCount == m.reviewCount + 1 }
        rule.waitForIdle()
        rule.onNodeWithText(es.addReviewTitle).assertDoesNotExist()

        val count = m.reviewCount + 1
        // The expected rating is the one-decimal mean of the old stars plus the new 4 over the new
        // count; for example, old stars totalling 18 with a new count of 5 give round((18 + 4) ×
        // 10 / 5) / 10 = 4.4.
        val rating = Math.round((m.safeReviews.sumOf { it.stars } + 4) * 10.0 / count) / 10.0
        // The new rating must differ from the old, so the checks after it prove a recalculation.
        assertNotEquals(m.rating, rating, 0.0)
        assertEquals(rating, place(m.id).rating, 0.0)
        assertEquals(4, storedDoc(m.id)!!.safeReviews.first().stars)

        // The open sheet shows the new rating, count and review, and so does the list card.
        rule.onNode(inSheet("$rating ($count reseñas)")).assertExists()
        rule.onNode(inSheet("Reseñas ($count)")).assertExists()
        rule.onNode(inSheet("Me atendieron rápido y bien.")).performScrollTo().assertIsDisplayed()
        // Clearing the selection closes the sheet, so the list card's rating and count are checked
        // alone, as texts of one node.
        rule.runOnUiThread { vm.selectMechanicForDetail(null) }
        rule.waitForIdle()
        rule.onNode(hasText(m.name) and hasText("$rating") and hasText("($count)")).assertExists()
    }

    @Test
    fun sectionsFollowThePlaceTheUserAndTheLocation() {
        // A gas station: the station banner, its fuel prices and, without a GPS fix, no distance.
        rule.runOnUiThread { vm.selectMechanicForDetail(place("cl-bencinera-001")) }
        rule.waitForIdle()
        rule.onNode(inSheet("Estación Verificada • Punto oficial de combustible y servicios")).assertExists()
        rule.onNode(inSheet("⛽ Precios de combustible")).assertExists()
        rule.onNode(inSheet("$1.280 CLP / L")).assertExists()
        rule.onNode(inSheet("$1.035 CLP / L")).assertExists()
        rule.onNode(inSheet("— km")).assertExists()
        rule.runOnUiThread { vm.selectMechanicForDetail(null) }

        // An unverified workshop seen from one degree of latitude away, by its owner.
        val m = place("cl-taller-002")
        // The owner field is set to the account that signs in next, making that user the
        // workshop's owner.
        store(m.id) { it.copy(ownerUserId = "dueno@taller.example") }
        FirebaseAuth.getInstance().signInWithEmailAndPassword("dueno@taller.example", "x")
        rule.runOnUiThread {
            // One degree of latitude north; on a sphere of radius 6371 km that arc is 111.2 km,
            // the distance expected below.
            vm.setRealTimeGpsLocation(m.lat + 1.0, m.lng)
            vm.selectMechanicForDetail(place(m.id))
        }
        rule.waitForIdle()
        rule.onNode(inSheet("111.2 km")).assertExists()
        // An unverified workshop shows no verification banner and no fuel prices; its owner sees
        // the owner notice and no button to write a review.
        rule.onNode(inSheet("Taller Verificado", substring = true)).assertDoesNotExist()
        rule.onNode(inSheet("⛽ Precios de combustible")).assertDoesNotExist()
        rule.onNode(inSheet("Este es tu negocio")).performScrollTo().assertIsDisplayed()
        rule.onNode(inSheet(es.writeReview)).assertDoesNotExist()
    }
}
