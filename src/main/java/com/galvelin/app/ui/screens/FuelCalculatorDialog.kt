/*
 * Builds a dialog holding a fuel calculator and a toll calculator for a chosen route. All inputs
 * live in remembered MutableState holders. Every figure is recomputed from their current values on
 * each recomposition, so a write to any holder re-runs the arithmetic below. Text inputs are kept
 * as strings and parsed with fallbacks, so half-typed input never throws. The holders and the
 * derived numbers are handed together to FuelCalculatorDialogContent inside a rounded Surface.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.ui.theme.AppTheme

import java.text.NumberFormat
import java.util.Locale

@Composable
fun FuelCalculatorDialog(
    initialTab: CalculatorMainTab = CalculatorMainTab.FUEL,
    currentLanguage: AppLanguage = AppLanguage.ES,
    onDismiss: () -> Unit
) {
    // Any language other than EN is treated as non-English, which matches the ES default.
    val isEn = currentLanguage == AppLanguage.EN
    val context = LocalContext.current
    // The remember call has no key, so a later change of initialTab does not reset the tab while
    // the dialog stays shown.
    val mainTab = remember { mutableStateOf(initialTab) }

    // Remembered so the formatter is created only once; integer formatting drops the decimals from
    // peso amounts.
    val clNumberFormat = remember { NumberFormat.getIntegerInstance(Locale("es", "CL")) }

    // ── Gasolina state ────────────────────────────────────────────────────────
    val selectedMode = remember { mutableStateOf(CalculatorMode.TRIP_COST) }
    val selectedFuel = remember { mutableStateOf(FuelType.GAS_95) }
    // Seeded from the default price so the field starts out consistent with the preselected fuel.
    val priceStr = remember { mutableStateOf(FuelType.GAS_95.defaultPriceClp.toInt().toString()) }
    val distanceStr = remember { mutableStateOf("120") }
    val consumptionStr = remember { mutableStateOf("12.5") }
    val budgetStr = remember { mutableStateOf("20000") }

    // Unparsable fields fall back: a blank price uses the fuel's default, blank consumption uses
    // 12.0, and a blank distance or budget counts as 0.
    val price = priceStr.value.toDoubleOrNull() ?: selectedFuel.value.defaultPriceClp
    // Consumption is clamped to at least 1.0, so the divisions below never divide by zero; typing
    // 0.5 is treated as 1.0.
    val consumption = consumptionStr.value.toDoubleOrNull()?.coerceAtLeast(1.0) ?: 12.0
    val distance = distanceStr.value.toDoubleOrNull() ?: 0.0
    val budget = budgetStr.value.toDoubleOrNull() ?: 0.0
    // With the starting 120 km at 12.5 km/l this gives 9.6 litres; at a price of 1300, cost is
    // 12480 and costPerKm is 104.
    val liters = if (consumption > 0.0) distance / consumption else 0.0
    val cost = liters * price
    val costPerKm = if (distance > 0.0) cost / distance else 0.0
    // This is the inverse path: a budget of 20000 at 1250 per litre buys 16 litres, which at 12.5
    // km/l covers 200 km.
    val litersFromBudget = if (price > 0.0) budget / price else 0.0
    val maxKmFromBudget = litersFromBudget * consumption

    // ── TAG state ─────────────────────────────────────────────────────────────
    val selectedRouteId = remember { mutableStateOf(ChileTagCatalog.routes.first().id) }
    val selectedVehicle = remember { mutableStateOf(TagVehicleType.AUTO) }
    val isPunta = remember { mutableStateOf(false) }
    val isIdaVuelta = remember { mutableStateOf(false) }
    val numPersonas = remember { mutableStateOf(1) }
    val includeFuelInTag = remember { mutableStateOf(true) }

    // Falls back to the first route if the stored id matches no route. Like the initial selection
    // above, this needs a non-empty catalog, or first() throws.
    val currentRoute = ChileTagCatalog.routes.firstOrNull { it.id == selectedRouteId.value }
        ?: ChileTagCatalog.routes.first()
    // A round trip doubles both the tolls and the distance.
    val idaVueltaFactor = if (isIdaVuelta.value) 2 else 1
    var tagTotalOneWay = 0
    // Each pair holds the gantry and its rate for the chosen vehicle and period. For example, two
    // gantries at 500 and 700 on a round trip give entries of 1000 and 1400, a one-way total of
    // 1200, and tagTotalTolls of 2400.
    val tagBreakdown = currentRoute.gantries.map { gantry ->
        val baseRate = when (selectedVehicle.value) {
            TagVehicleType.AUTO -> if (isPunta.value) gantry.rateAutoPunta else gantry.rateAutoNormal
            TagVehicleType.MOTO -> if (isPunta.value) gantry.rateMotoPunta else gantry.rateMotoNormal
            TagVehicleType.FURGON -> if (isPunta.value) gantry.rateFurgonPunta else gantry.rateFurgonNormal
            TagVehicleType.CAMION -> if (isPunta.value) gantry.rateCamionPunta else gantry.rateCamionNormal
        }
        // This sum is collected as a side effect of the map, so the map must run before
        // tagTotalTolls is computed. It holds the one-way rate, while each breakdown entry is
        // already multiplied by the trip factor.
        tagTotalOneWay += baseRate
        gantry to (baseRate * idaVueltaFactor)
    }
    val tagTotalTolls = tagTotalOneWay * idaVueltaFactor
    val tagTotalKm = currentRoute.distanceKm * idaVueltaFactor
    // The fuel estimate uses the same consumption and price as the fuel tab.
    val tagFuelNeeded = if (consumption > 0 && tagTotalKm > 0) tagTotalKm / consumption else 0.0
    // toInt truncates toward zero, so 3123.9 becomes 3123.
    val tagFuelCost = if (includeFuelInTag.value && tagTotalKm > 0) (tagFuelNeeded * price).toInt() else 0
    val tagTotalTrip = tagTotalTolls + tagFuelCost
    // Integer division drops the remainder: 10001 split among 3 is 3333 each.
    val perPersona = if (numPersonas.value > 0) tagTotalTrip / numPersonas.value else tagTotalTrip

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The clip, border and shape share one 24 dp radius, so the corners of the content,
        // outline and background line up.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.92f)
                .clip(RoundedCornerShape(24.dp))
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp)),
            shape = RoundedCornerShape(24.dp),
            color = AppTheme.colors.background
        ) {
            // The derived values passed here are only refreshed when this function recomposes
            // after one of the holders changes.
            FuelCalculatorDialogContent(
                onDismiss = onDismiss,
                mainTab = mainTab,
                isEn = isEn,
                selectedRouteId = selectedRouteId,
                selectedVehicle = selectedVehicle,
                isIdaVuelta = isIdaVuelta,
                isPunta = isPunta,
                includeFuelInTag = includeFuelInTag,
                selectedFuel = selectedFuel,
                consumptionStr = consumptionStr,
                numPersonas = numPersonas,
                currentRoute = currentRoute,
                clNumberFormat = clNumberFormat,
                tagTotalTolls = tagTotalTolls,
                idaVueltaFactor = idaVueltaFactor,
                tagFuelCost = tagFuelCost,
                tagFuelNeeded = tagFuelNeeded,
                tagTotalTrip = tagTotalTrip,
                perPersona = perPersona,
                context = context,
                tagTotalKm = tagTotalKm,
                tagBreakdown = tagBreakdown,
                selectedMode = selectedMode,
                priceStr = priceStr,
                distanceStr = distanceStr,
                distance = distance,
                cost = cost,
                costPerKm = costPerKm,
                liters = liters,
                budgetStr = budgetStr,
                budget = budget,
                maxKmFromBudget = maxKmFromBudget,
                litersFromBudget = litersFromBudget
            )
        }
    }
}
