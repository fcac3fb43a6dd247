/*
 * Draws the trip calculator dialog as a fixed header and tab strip above a scrolling body that
 * switches between a fuel section and a TAG toll section. Every input is a MutableState owned by
 * the caller. The chips and text fields write straight into those states, and the figures passed
 * in as plain values (cost, liters, tagTotalTrip and the rest) are only formatted and shown.
 * Private helpers give every chip, field and result row the same look. FuelTypeRow sends fuel
 * picks through FuelCalculatorDialogLambda.selectFuel, so fuel and price change together. Nothing
 * here parses or checks the typed strings.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.WarningOrange
import java.text.NumberFormat
import java.util.Locale

/**
 * Body of FuelCalculatorDialog (its parameters mirror FuelCalculatorDialogLambda, whose companion
 * picks the fuel): the FUEL tab (trip cost or budget range) and the TAG tab (route list, vehicle,
 * peak, round trip, passengers, fuel, and the FuelCalculatorResultContent card). It only shows the
 * figures the dialog computed and writes the dialog's states.
 */
@Composable
internal fun FuelCalculatorDialogContent(
    onDismiss: () -> Unit,
    mainTab: MutableState<CalculatorMainTab>,
    isEn: Boolean,
    selectedRouteId: MutableState<String>,
    selectedVehicle: MutableState<TagVehicleType>,
    isIdaVuelta: MutableState<Boolean>,
    isPunta: MutableState<Boolean>,
    includeFuelInTag: MutableState<Boolean>,
    selectedFuel: MutableState<FuelType>,
    consumptionStr: MutableState<String>,
    numPersonas: MutableState<Int>,
    currentRoute: TagRouteItem,
    clNumberFormat: NumberFormat,
    tagTotalTolls: Int,
    idaVueltaFactor: Int,
    tagFuelCost: Int,
    tagFuelNeeded: Double,
    tagTotalTrip: Int,
    perPersona: Int,
    context: Context,
    tagTotalKm: Int,
    tagBreakdown: List<Pair<TagGantryItem, Int>>,
    selectedMode: MutableState<CalculatorMode>,
    priceStr: MutableState<String>,
    distanceStr: MutableState<String>,
    distance: Double,
    cost: Double,
    costPerKm: Double,
    liters: Double,
    budgetStr: MutableState<String>,
    budget: Double,
    maxKmFromBudget: Double,
    litersFromBudget: Double
) {
    // The root column fills the dialog. The title row and tab row take their natural height, and
    // the scroll area below takes whatever space is left through weight(1f).
    Column(modifier = Modifier.fillMaxSize().padding(18.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (isEn) "Trip Calculator" else "Calculadora de Viaje",
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // The button changes no state itself; it only forwards to onDismiss.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = if (isEn) "Close" else "Cerrar", tint = AppTheme.colors.textMuted)
            }
        }

        // One chip is drawn per CalculatorMainTab entry, each with an equal share of the width
        // through weight(1f).
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CalculatorMainTab.entries.forEach { tab ->
                val label = if (!isEn) tab.label else when (tab) {
                    CalculatorMainTab.FUEL -> "Fuel"
                    CalculatorMainTab.TAG -> "TAG & Tolls"
                }
                // The highlight is worked out from mainTab on every recomposition, so only the
                // current tab's chip shows as selected.
                CalculatorChip("${tab.icon} $label", mainTab.value == tab, Modifier.weight(1f)) {
                    mainTab.value = tab
                }
            }
        }

        // weight(1f) is applied before verticalScroll, which gives the scrolling column a bounded
        // height inside the parent. The header stays put while this part scrolls.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only the active tab's content is composed. The other tab's fields leave composition,
            // but their values survive because they live in the caller's states.
            when (mainTab.value) {
                CalculatorMainTab.FUEL -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The two mode chips set selectedMode to a fixed value instead of toggling
                        // it, so tapping the chip that is already selected changes nothing.
                        CalculatorChip(if (isEn) "Trip cost" else "Costo del viaje", selectedMode.value == CalculatorMode.TRIP_COST, Modifier.weight(1f)) {
                            selectedMode.value = CalculatorMode.TRIP_COST
                        }
                        CalculatorChip(if (isEn) "Budget range" else "Rango por presupuesto", selectedMode.value == CalculatorMode.BUDGET_RANGE, Modifier.weight(1f)) {
                            selectedMode.value = CalculatorMode.BUDGET_RANGE
                        }
                    }
                    // This row shares selectedFuel and priceStr with the fuel row in the TAG tab,
                    // so a pick made in either tab shows up in the other.
                    FuelTypeRow(isEn, selectedFuel, priceStr)
                    // Text is stored exactly as typed. The Decimal keyboard type only picks the
                    // soft keyboard, so any characters can still reach priceStr, and blank or
                    // malformed text has to be handled wherever the string is read.
                    CalculatorField(priceStr.value, { priceStr.value = it }, if (isEn) "Price per litre (CLP)" else "Precio por litro (CLP)")
                    // consumptionStr is also edited from the TAG tab when fuel is added there, so
                    // both fields show and change the same value.
                    CalculatorField(consumptionStr.value, { consumptionStr.value = it }, if (isEn) "Efficiency (km/L)" else "Rendimiento (km/L)")

                    // Trip-cost mode asks for a distance and budget mode asks for a budget
                    // instead, so only one of distanceStr and budgetStr has a field on screen at a
                    // time.
                    if (selectedMode.value == CalculatorMode.TRIP_COST) {
                        CalculatorField(distanceStr.value, { distanceStr.value = it }, if (isEn) "Distance (km)" else "Distancia (km)")
                        CalculatorResultCard {
                            // Litres are formatted with Locale.US, so the decimal mark is always a
                            // dot (for example 12.345 shows as "12.3 L"), while money and
                            // distances go through clNumberFormat.
                            CalculatorResultLine(if (isEn) "Litres needed" else "Litros necesarios", "%.1f L".format(Locale.US, liters))
                            // In "$${...}" the first $ is a literal currency sign and the second
                            // opens the template, so the line reads as a dollar sign, the
                            // formatted amount and then CLP.
                            CalculatorResultLine(if (isEn) "Total trip cost" else "Costo total del viaje", "$${clNumberFormat.format(cost)} CLP", big = true)
                            CalculatorResultLine(if (isEn) "Cost per km" else "Costo por km", "$${clNumberFormat.format(costPerKm)} CLP/km")
                            CalculatorResultLine(if (isEn) "Distance" else "Distancia", "${clNumberFormat.format(distance)} km")
                        }
                    } else {
                        // The budget field stores raw text in budgetStr, just like the other
                        // fields; the parsed budget comes back in through the budget parameter.
                        CalculatorField(budgetStr.value, { budgetStr.value = it }, if (isEn) "Budget (CLP)" else "Presupuesto (CLP)")
                        CalculatorResultCard {
                            CalculatorResultLine(if (isEn) "Budget" else "Presupuesto", "$${clNumberFormat.format(budget)} CLP")
                            CalculatorResultLine(if (isEn) "Litres you can buy" else "Litros que alcanzas a cargar", "%.1f L".format(Locale.US, litersFromBudget))
                            // big = true makes the range the headline figure of budget mode.
                            CalculatorResultLine(if (isEn) "Range" else "Autonomía", "${clNumberFormat.format(maxKmFromBudget)} km", big = true)
                        }
                    }
                }

                // The TAG tab only writes route, vehicle, toggle and passenger states; every total
                // it shows arrives as a parameter.
                CalculatorMainTab.TAG -> {
                    CalculatorSectionLabel(if (isEn) "Route" else "Ruta")
                    // The list of routes is read straight from ChileTagCatalog, while the route
                    // used for the figures arrives separately as currentRoute.
                    val routes = ChileTagCatalog.routes
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Items are addressed by index. RouteListItem(routes, selectedRouteId)
                        // returns a per-item lambda, which is called at once with this item scope
                        // and the index.
                        items(routes.size) { i ->
                            RouteListItem(routes, selectedRouteId)(this, i)
                        }
                    }

                    // Vehicle chips use type.label in both languages, so vehicle names are not
                    // switched by isEn.
                    CalculatorSectionLabel(if (isEn) "Vehicle" else "Vehículo")
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        TagVehicleType.entries.forEach { type ->
                            CalculatorChip("${type.icon} ${type.label}", selectedVehicle.value == type, Modifier.weight(1f)) {
                                selectedVehicle.value = type
                            }
                        }
                    }

                    // These are three separate toggles. Each one flips only its own Boolean, so
                    // any combination of peak, round trip and added fuel can be chosen.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        CalculatorChip(if (isEn) "⏰ Peak hours" else "⏰ Horario punta", isPunta.value, Modifier.weight(1f)) {
                            isPunta.value = !isPunta.value
                        }
                        CalculatorChip(if (isEn) "🔁 Round trip" else "🔁 Ida y vuelta", isIdaVuelta.value, Modifier.weight(1f)) {
                            isIdaVuelta.value = !isIdaVuelta.value
                        }
                        // Turning this on shows the fuel and efficiency inputs further down.
                        CalculatorChip(if (isEn) "⛽ Add fuel" else "⛽ Sumar bencina", includeFuelInTag.value, Modifier.weight(1f)) {
                            includeFuelInTag.value = !includeFuelInTag.value
                        }
                    }

                    CalculatorSectionLabel(if (isEn) "Passengers" else "Pasajeros")
                    // The chips only offer 1 to 5 passengers. If numPersonas holds a value outside
                    // that range, no chip is highlighted until one is tapped.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        (1..5).forEach { n ->
                            CalculatorChip("👤 $n", numPersonas.value == n, Modifier.weight(1f)) {
                                numPersonas.value = n
                            }
                        }
                    }

                    // The TAG tab shows the fuel row and efficiency but no price field. A custom
                    // price can therefore only be typed in the FUEL tab, and picking a fuel here
                    // replaces it.
                    if (includeFuelInTag.value) {
                        FuelTypeRow(isEn, selectedFuel, priceStr)
                        CalculatorField(consumptionStr.value, { consumptionStr.value = it }, if (isEn) "Efficiency (km/L)" else "Rendimiento (km/L)")
                    }

                    // A fixed dark container and an orange border set the TAG result apart from
                    // the theme-coloured result cards of the FUEL tab.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFF0B1220)),
                        border = BorderStroke(1.dp, WarningOrange.copy(alpha = 0.4f))
                    ) {
                        // A new FuelCalculatorResultContent is built on each recomposition from
                        // the computed figures and several live states, and its Content() is then
                        // called with it as the receiver.
                        with(
                            FuelCalculatorResultContent(
                                currentRoute = currentRoute,
                                isEn = isEn,
                                numberFormat = clNumberFormat,
                                totalTolls = tagTotalTolls,
                                tripMultiplier = idaVueltaFactor,
                                tagFuelCost = tagFuelCost,
                                tagLitersNeeded = tagFuelNeeded,
                                grandTotalTrip = tagTotalTrip,
                                perPersonCost = perPersona,
                                context = context,
                                includeFuelInTag = includeFuelInTag,
                                passengersCount = numPersonas,
                                tagRouteKm = tagTotalKm,
                                tollBreakdown = tagBreakdown,
                                selectedVehicle = selectedVehicle
                            )
                        ) { Content() }
                    }
                }
            }
        }
    }
}

/** The four fuels; choosing one also resets the price to its default. */
@Composable
private fun FuelTypeRow(isEn: Boolean, selectedFuel: MutableState<FuelType>, priceStr: MutableState<String>) {
    // The label text is the same "Fuel" or "Combustible" heading in both tabs.
    CalculatorSectionLabel(if (isEn) "Fuel" else "Combustible")
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // One equal-width chip is drawn per FuelType entry, and the highlight follows
        // selectedFuel.
        FuelType.entries.forEach { fuel ->
            CalculatorChip(fuel.label, selectedFuel.value == fuel, Modifier.weight(1f)) {
                // The pick goes through the companion helper rather than assigning selectedFuel
                // directly, so the fuel state and the price state change together.
                FuelCalculatorDialogLambda.selectFuel(fuel, selectedFuel, priceStr)
            }
        }
    }
}

/**
 * Bold 13sp heading used above the TAG-tab groups and the fuel row.
 */
@Composable
private fun CalculatorSectionLabel(text: String) {
    Text(text, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

/**
 * Shared chip. Being selected changes only its colours and font weight, never its size, so a row
 * of weighted chips keeps its layout when the choice changes. Whether a tap selects a value or
 * toggles one is decided by the caller's onClick.
 */
@Composable
private fun CalculatorChip(text: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // clip comes before background and clickable, so the fill and the touch ripple stay inside the
    // rounded corners. The padding comes after clickable, so the padded area also counts as part
    // of the touch target.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) AppTheme.colors.primary.copy(alpha = 0.18f) else AppTheme.colors.surface)
            .border(1.dp, if (selected) AppTheme.colors.primary else AppTheme.colors.border, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (selected) AppTheme.colors.primary else AppTheme.colors.textPrimary,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The field holds no state of its own: the caller supplies the value and writes back each change.
 * It always shows a decimal keyboard and a single line.
 */
@Composable
private fun CalculatorField(value: String, onValueChange: (String) -> Unit, label: String) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        label = { Text(label, color = AppTheme.colors.textMuted, fontSize = 12.sp) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppTheme.colors.textPrimary, unfocusedTextColor = AppTheme.colors.textPrimary,
            focusedContainerColor = AppTheme.colors.surface, unfocusedContainerColor = AppTheme.colors.surface,
            cursorColor = AppTheme.colors.primary, focusedBorderColor = AppTheme.colors.primary, unfocusedBorderColor = AppTheme.colors.border
        )
    )
}

/**
 * Result card used by both FUEL modes, with a primary-tinted border around the rows passed in.
 */
@Composable
private fun CalculatorResultCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.4f))
    ) {
        // Rows are stacked 8dp apart inside 14dp of padding.
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
    }
}

/**
 * The label takes the remaining width through weight(1f), so a long label wraps instead of pushing
 * the value out of view. big switches the value to the larger, primary-coloured style used for
 * headline figures.
 */
@Composable
private fun CalculatorResultLine(label: String, value: String, big: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = AppTheme.colors.textMuted, fontSize = 12.sp, modifier = Modifier.weight(1f))
        Text(
            value,
            color = if (big) AppTheme.colors.primary else AppTheme.colors.textPrimary,
            fontSize = if (big) 20.sp else 14.sp,
            fontWeight = if (big) FontWeight.ExtraBold else FontWeight.Bold
        )
    }
}
