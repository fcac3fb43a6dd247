package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.text.NumberFormat

// Content of the fuel calculator dialog: the values it captures and the click callbacks
// that update the dialog's state.
internal class FuelCalculatorDialogLambda(
    val onDismiss: () -> Unit,
    // Main Tab
    val currentMainTab: MutableState<CalculatorMainTab>,
    val isEn: Boolean,

    // Peaje (TAG) State
    val selectedRouteId: MutableState<String>,
    val selectedVehicle: MutableState<TagVehicleType>,
    val isRoundTrip: MutableState<Boolean>,
    val isPuntaRate: MutableState<Boolean>,
    val includeFuelInTag: MutableState<Boolean>,
    val selectedFuel: MutableState<FuelType>,
    val efficiencyKmPerLStr: MutableState<String>,
    val passengersCount: MutableState<Int>,
    val currentRoute: TagRouteItem,
    val numberFormat: NumberFormat,

    // Peaje Calculations
    val totalTolls: Int,
    val tripMultiplier: Int,
    val tagFuelCost: Int,
    val tagLitersNeeded: Double,
    val grandTotalTrip: Int,
    val perPersonCost: Int,
    val context: Context,
    val tagRouteKm: Int,
    // Breakdown for Peaje
    val tollBreakdown: List<Pair<TagGantryItem, Int>>,

    // Standard Fuel Calculator State
    val selectedFuelMode: MutableState<CalculatorMode>,
    val pricePerLiterStr: MutableState<String>,
    val distanceKmStr: MutableState<String>,

    // Standard Fuel Calculations
    val distance: Double,
    val totalTripCost: Double,
    val costPerKmTrip: Double,
    val litersNeeded: Double,
    val budgetClpStr: MutableState<String>,
    val budget: Double,
    val kmRangeFromBudget: Double,
    val litersFromBudget: Double
) {
    companion object {
        // Choosing a fuel also resets the price field to that fuel's default price, in whole pesos
        internal fun selectFuel(
            fuel: FuelType,
            selectedFuel: MutableState<FuelType>,
            pricePerLiterStr: MutableState<String>
        ): Unit {
            // The fuel is set before its price, so both state writes happen in one call and are
            // seen together on the next recomposition.
            selectedFuel.value = fuel
            // toInt() truncates rather than rounds, so a default of 1289.9 shows as "1289". Any
            // price the user typed is overwritten.
            pricePerLiterStr.value = fuel.defaultPriceClp.toInt().toString()
        }
    }
}
