/*
 * Starts the app from its defaults, opens the fuel or the toll calculator from the home screen and
 * checks the figures it shows for set inputs, plus the text it shares. Amounts are Chilean pesos
 * with dots as thousands separators, and each expected figure is traced from the inputs next to
 * it.
 */
package com.galvelin.app.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Issue 8: J20 fuel calculator and J21 TAG & toll calculator, from the started app. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class CalculatorsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Spanish strings, matching the Spanish labels that are typed into and expected below.
     */
    private val s = AppStrings.get(AppLanguage.ES)

    @Before
    fun defaults() = rule.startFromDefaults()

    private fun openFuel() {
        rule.onNodeWithText(s.fuelCalculator).performScrollTo().performClick()
        rule.onNodeWithText("Calculadora de Viaje").assertExists()
    }

    @Test
    fun j20_tripCostOf240KmAt12KmPerLitreWith95AtItsDefaultPrice() {
        openFuel()
        rule.onNodeWithText("95 Octanos").performClick()
        rule.onNodeWithText("1340").assertExists() // the 95's default price per litre
        rule.onNodeWithText("Distancia (km)").performTextReplacement("240")
        rule.onNodeWithText("Rendimiento (km/L)").performTextReplacement("12")

        // performScrollTo fails when no node has the text, so each call also checks that the
        // figure exists.
        rule.onNodeWithText("20.0 L").performScrollTo()
        rule.onNodeWithText("$26.800 CLP").performScrollTo() // 20 L x $1.340
        rule.onNodeWithText("$112 CLP/km").performScrollTo()
    }

    @Test
    fun j20_budgetModeShowsLitresAndRange_andAZeroEfficiencyCountsAsOneKmPerLitre() {
        openFuel()
        rule.onNodeWithText("Rendimiento (km/L)").performTextReplacement("12")
        // Budget mode runs the other way: 20.0 L means the starting fuel costs 1 340 per litre (26
        // 800 / 1 340), and 20 L at 12 km/L covers 240 km.
        rule.onNodeWithText("Rango por presupuesto").performClick()
        rule.onNodeWithText("Presupuesto (CLP)").performTextReplacement("26800")
        rule.onNodeWithText("20.0 L").performScrollTo()
        rule.onNodeWithText("240 km").performScrollTo()

        // Another fuel resets the price to its default: 26 800 / 1 035 = 25.9 L (diesel).
        rule.onNodeWithText("Diésel").performScrollTo().performClick()
        rule.onNodeWithText("1035").assertExists()
        rule.onNodeWithText("25.9 L").performScrollTo()

        rule.onNodeWithText("Costo del viaje").performClick()
        rule.onNodeWithText("Distancia (km)").performTextReplacement("240")
        rule.onNodeWithText("Rendimiento (km/L)").performTextReplacement("0")
        // At the floored 1 km/L, 240 km takes 240 L, and 240 × 1 035 = 248 400.
        rule.onNodeWithText("240.0 L").performScrollTo() // floored to 1 km/L
        rule.onNodeWithText("$248.400 CLP").performScrollTo()
    }

    @Test
    fun j21_tollsForRouteVehiclePeakRoundTripAndPassengers_andShareOpensAChooser() {
        rule.onNodeWithText(s.tagCalculator).performScrollTo().performClick()
        rule.onNodeWithText("Santiago ⇄ San Antonio / Melipilla").performClick()
        rule.onNodeWithText("🏍️ Moto").performClick()
        rule.onNodeWithText("⏰ Horario punta").performClick()
        rule.onNodeWithText("🔁 Ida y vuelta").performClick()
        rule.onNodeWithText("⛽ Sumar bencina").performClick() // tolls only
        // Three passengers split the toll total.
        rule.onNodeWithText("👤 3").performClick()

        // Two gantries at $900 (moto, peak), both ways: $3.600; split among 3: $1.200.
        rule.onNodeWithText("$3.600").performScrollTo()
        rule.onNodeWithText("👥 $1.200 CLP por persona (dividido entre 3)").performScrollTo()
        // Two gantries each way make four.
        rule.onNodeWithText("4 pórticos").performScrollTo()

        rule.onNodeWithText("Compartir resumen del viaje").performScrollTo().performClick()
        // The chooser wraps the send intent under EXTRA_INTENT, so the summary text is read from
        // that inner intent.
        val chooser = rule.nextIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Passing the text as the message prints the whole summary when a line is missing.
        assertTrue(text, text.contains("📍 Ruta: Santiago ⇄ San Antonio / Melipilla"))
        assertTrue(text, text.contains("🚗 Vehículo: Moto"))
        assertTrue(text, text.contains("🔥 TOTAL ESTIMADO: $3.600 CLP"))
        assertTrue(text, text.contains("👥 Por persona: $1.200 CLP (entre 3)"))
    }
}
