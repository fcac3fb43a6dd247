/*
 * Drives the diagnosis screen of the started MainActivity, finding nodes by the Spanish strings or
 * literal Spanish labels, and checks both what is on screen and the state of the view models
 * reached as rule.aiVm, rule.mainVm and rule.vehicleVm. Each test starts through
 * startFromDefaults; afterwards the user is signed out and the test vehicle and any saved
 * diagnosis records are deleted. passTime(2600) follows each analysis request before the next
 * screen is checked. The helpers build the common path: open the screen and type a description,
 * press analyze, then answer follow-up rounds until none remain.
 */
package com.galvelin.app.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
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
import com.galvelin.app.model.UrgencyLevel
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.viewmodel.DiagnosisStep
import com.galvelin.app.viewmodel.MainTab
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

/** Issue 7: J18 AI diagnosis and J19 acting on its result, from the started app. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AIDiagnosisTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Spanish texts, matching the literal labels the tests search for.
     */
    private val s = AppStrings.get(AppLanguage.ES)

    @Before
    fun defaults() = rule.startFromDefaults()
    private val db = FirebaseFirestore.getInstance()

    @After
    fun cleanUp() {
        FirebaseAuth.getInstance().signOut()
        db.collection("user_vehicles").document("v-diag").delete()
        savedRecordIds.forEach { db.collection("diagnosis_records").document(it).delete() }
    }

    /**
     * Set only by the save test; the others leave it empty, so no records are deleted after them.
     */
    private var savedRecordIds = emptyList<String>()

    /**
     * The description field is found by a fragment of its placeholder, so it is found only while
     * empty.
     */
    private fun openAndDescribe(description: String) {
        rule.onNodeWithText(s.aiDiagnosisButton).performClick()
        rule.onNodeWithText("Ej. Emite un sonido", substring = true).performTextInput(description)
    }

    private fun analyze() {
        // Scrolled to first because the button can sit below the visible part of the form.
        rule.onNodeWithText("Analizar con IA").performScrollTo().performClick()
        rule.passTime(2600)
    }

    /** Answers every follow-up question with its first option, waiting for each new round. */
    private fun answerAllQuestions() {
        // Each pass reads the current question, checks it is shown and picks its first option. A
        // click that starts a new round moves the step to LOADING, and time is passed so the next
        // round or the result arrives; the loop ends when the step leaves QUESTIONS.
        while (rule.aiVm.step.value == DiagnosisStep.QUESTIONS) {
            val question = rule.aiVm.pendingQuestions.value[rule.aiVm.currentQuestionIndex.value]
            rule.onNodeWithText(question.question).assertExists()
            rule.onNodeWithText(question.options.first()).performClick()
            if (rule.aiVm.step.value == DiagnosisStep.LOADING) rule.passTime(2600)
        }
    }

    @Test
    fun j18_noStartWithClickGetsQuestionsThenAFinalDiagnosis() {
        openAndDescribe("el auto no arranca, hace click")
        rule.onNodeWithText("No arranca").performClick()
        analyze()

        // This description with the "No arranca" category is expected to give exactly two
        // questions, each answered by its option text.
        rule.onNodeWithText("Pregunta 1 de 2").assertExists()
        rule.onNodeWithText("¿El motor intenta girar (hace ruido) al dar arranque?").assertExists()
        rule.onNodeWithText("Hace un sonido de 'clic' rápido").performClick()
        rule.onNodeWithText("Pregunta 2 de 2").assertExists()
        rule.onNodeWithText("Están muy débiles o parpadean").performClick()
        // The last answer sends the request, so time is passed before the result is read.
        rule.passTime(2600)

        // The !! fails the test if no result arrived.
        assertTrue(rule.aiVm.diagnosisResult.value!!.isFinalDiagnosis)
        rule.onNodeWithText(s.aiResultTitle).assertExists()
        rule.onNodeWithText("Sistema de Arranque y Encendido").assertExists()
        rule.onNodeWithText(s.aiUrgency(UrgencyLevel.HIGH)).assertExists()
        // performScrollTo fails when the node is missing, so these calls also check that each
        // section exists.
        rule.onNodeWithText(s.aiCausesTitle).performScrollTo()
        rule.onNodeWithText("Batería descargada por debajo de 11.8V").performScrollTo()
        rule.onNodeWithText(s.aiWarningsTitle).performScrollTo()
        rule.onNodeWithText("$25.000 - $60.000 CLP", substring = true).performScrollTo()
    }

    @Test
    fun j18_rudeDescriptionGetsTheRefusalAndNoDiagnosis() {
        openAndDescribe("este auto de mierda no anda")
        analyze()

        // A rude description gets a non-final result: the refusal text shows, with no causes,
        // place search or save button.
        assertFalse(rule.aiVm.diagnosisResult.value!!.isFinalDiagnosis)
        rule.onNodeWithText("Solo respondo a la ayuda que necesites", substring = true).assertExists()
        rule.onNodeWithText(s.aiCausesTitle).assertDoesNotExist()
        rule.onNodeWithText(s.aiFindPlaces).assertDoesNotExist()
        rule.onNodeWithText(s.aiSaveToHistory).assertDoesNotExist()

        // "New diagnosis" goes back to the form.
        rule.onNodeWithText(s.aiNewDiagnosis).performScrollTo().performClick()
        assertEquals(DiagnosisStep.FORM, rule.aiVm.step.value)
        rule.onNodeWithText("Analizar con IA").assertExists()
    }

    @Test
    fun j18_blankFormCannotBeSentUntilTextOrCategory() {
        rule.onNodeWithText(s.aiDiagnosisButton).performClick()
        // Disabled on the empty form and still after typing only spaces, so blank text does not
        // count; picking a category enables it.
        rule.onNodeWithText("Analizar con IA").performScrollTo().assertIsNotEnabled()
        rule.onNodeWithText("Ej. Emite un sonido", substring = true).performTextInput("   ")
        rule.onNodeWithText("Analizar con IA").assertIsNotEnabled()

        rule.onNodeWithText("Frenos").performScrollTo().performClick()
        rule.onNodeWithText("Analizar con IA").performScrollTo().assertIsEnabled()
    }

    @Test
    fun j19_findPlacesClosesTheScreenOnTheRecommendedTab() {
        openAndDescribe("tengo un golpe en la puerta")
        analyze()
        answerAllQuestions()

        // A dent description is expected to end in the bodywork specialty after the follow-up
        // rounds.
        rule.onNodeWithText("Carrocería, Chasis y Estética").assertExists()
        rule.onNodeWithText(s.aiFindPlaces).performScrollTo().performClick()

        // The place search closes the diagnosis screen and moves to the DESABOLLADURA tab.
        assertFalse(rule.mainVm.isAIDiagnosisOpen.value)
        assertEquals(MainTab.DESABOLLADURA, rule.mainVm.currentTab.value)
        rule.onNodeWithText(s.aiResultTitle).assertDoesNotExist()
        // The workshop name can match more than one node, so the first match is checked.
        rule.onAllNodesWithText("Desabolladura y Pintura Gran Avenida").onFirst().assertExists()
    }

    @Test
    fun j19_saveStoresTheDiagnosisInTheChosenVehiclesHistory() {
        // Signing in before writing lets vehicleVm load this user's vehicle, awaited below.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("diag@correo.cl", "x").isSuccessful)
        db.collection("user_vehicles").document("v-diag")
            .set(UserVehicle(id = "v-diag", brand = "Mazda", model = "3", year = 2020, currentMileage = 80000, ownerEmail = "diag@correo.cl"))
        awaitUntil { rule.vehicleVm.vehicles.value.any { it.id == "v-diag" } }

        rule.onNodeWithText(s.aiDiagnosisButton).performClick()
        rule.onNodeWithText("Seleccionar vehículo guardado...").performClick()
        rule.onNodeWithText("Mazda 3 (2020)").performClick()
        // Choosing the saved vehicle sets its id and copies its mileage into the form.
        assertEquals("v-diag", rule.aiVm.selectedUserVehicleId.value)
        assertEquals(80000, rule.aiVm.vehicle.value.mileage)
        rule.onNodeWithText("Ej. Emite un sonido", substring = true).performTextInput("el auto no arranca")
        analyze()
        answerAllQuestions()

        // The result names the chosen vehicle.
        rule.onNodeWithText("🚗 Mazda 3 (2020)").assertExists()
        rule.onNodeWithText(s.aiSaveToHistory).performScrollTo().performClick()
        rule.onNodeWithText("✓ ${s.aiSavedToHistory}").assertExists()

        // Saving is asynchronous; single then requires exactly one record for this vehicle.
        awaitUntil { rule.vehicleVm.diagnosisRecords.value.any { it.vehicleId == "v-diag" } }
        val record = rule.vehicleVm.diagnosisRecords.value.single { it.vehicleId == "v-diag" }
        // Kept so the record is deleted after the test.
        savedRecordIds = listOf(record.id)
        assertEquals("el auto no arranca", record.symptoms)
        assertEquals("Electricidad", record.recommendedSpecialty)
        assertEquals(UrgencyLevel.HIGH, record.urgencyLevel)
        assertEquals("Batería descargada por debajo de 11.8V", record.topCause)

        // The record shows in the vehicle's history (Mis autos → the vehicle → "Diagnósticos IA").
        rule.runOnIdle { rule.mainVm.closeAIDiagnosis() }
        rule.onNodeWithText(s.myCarsTab()).performClick()
        rule.onNodeWithText("Mazda 3").performClick()
        rule.onNodeWithText("Diagnósticos IA").performClick()
        rule.onNodeWithText("Causa probable: Batería descargada por debajo de 11.8V").performScrollTo()
        rule.onNodeWithText("el auto no arranca").assertExists()
    }
}
