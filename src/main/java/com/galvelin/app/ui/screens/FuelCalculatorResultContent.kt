/*
 * Renders the result card of a toll and fuel trip calculator and lets the user share the same
 * figures as plain text. Every money amount, liter count and kilometer value comes in precomputed
 * through the constructor. The only arithmetic done here multiplies the route's gantry count by
 * tripMultiplier. The fuel toggle, passenger count and vehicle are MutableState fields read
 * through .value during composition, so changing them elsewhere recomposes the card and switches
 * its labels and optional lines. The share button builds its message from the same fields and
 * conditions as the screen, then hands it to a system chooser, while isEn picks English or Spanish
 * for every string.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BrandBlueLight
import com.galvelin.app.ui.theme.SuccessGreen
import com.galvelin.app.ui.theme.TextDark
import com.galvelin.app.ui.theme.TextMuted
import com.galvelin.app.ui.theme.WarningOrange
import java.text.NumberFormat
import java.util.Locale

// -- COMPONENTES VISUALES --

// Desglose de costos y acciones
internal class FuelCalculatorResultContent(
    private val currentRoute: TagRouteItem,
    private val isEn: Boolean,
    private val numberFormat: NumberFormat,
    private val totalTolls: Int,
    private val tripMultiplier: Int,
    private val tagFuelCost: Int,
    private val tagLitersNeeded: Double,
    private val grandTotalTrip: Int,
    private val perPersonCost: Int,
    private val context: Context,
    private val includeFuelInTag: MutableState<Boolean>,
    private val passengersCount: MutableState<Int>,
    private val tagRouteKm: Int,
    private val tollBreakdown: List<Pair<TagGantryItem, Int>>,
    private val selectedVehicle: MutableState<TagVehicleType>
) {
    /**
     * Must be called with a ColumnScope receiver, such as inside another Column's content. The
     * body uses no ColumnScope member and emits its own full-width padded Column, and every text
     * reads the state fields again on each recomposition.
     */
    @Composable
    fun ColumnScope.Content() {
        // Children that are not emitted, such as the fuel box or the per-person line, take no
        // space and leave no extra 10 dp gap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Encabezado de ruta
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // SpaceBetween keeps the route name on the left and pushes the badge to the right
                // edge.
                Text(
                    text = currentRoute.route,
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(WarningOrange.copy(alpha = 0.2f))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    // Only isHighSpeed decides the badge, so any route that is not high speed
                    // shows STOP & GO, with the same wording in both languages.
                    Text(
                        text = if (currentRoute.isHighSpeed) "FREE FLOW TAG" else "STOP & GO",
                        color = WarningOrange,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Text(
                text = currentRoute.highway,
                color = TextMuted,
                fontSize = 11.sp
            )

            // Uses the same color value as the background of the summary boxes below.
            HorizontalDivider(color = Color(0xFF1E293B))

            // Destacar el Total del Viaje (Peajes + Combustible)
            Column {
                // Only the label changes with includeFuelInTag, while grandTotalTrip is shown as
                // passed in. The caller therefore has to supply a total that matches the label
                // being shown.
                Text(
                    text = if (includeFuelInTag.value) {
                        if (isEn) "Total Trip Cost (Tolls + Fuel)" else "Costo Total del Viaje (Peajes + Bencina)"
                    } else {
                        if (isEn) "Total Tolls & TAG to Pay" else "Total a Pagar en Peajes & TAG"
                    },
                    color = TextMuted,
                    fontSize = 11.sp
                )
                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The first $ is a literal dollar sign because a second $ follows it, and
                    // ${...} then inserts the amount. Grouping and decimal marks come entirely
                    // from the injected numberFormat.
                    Text(
                        text = "$${numberFormat.format(grandTotalTrip)}",
                        color = WarningOrange,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // The bottom padding lifts the smaller CLP tag so it lines up near the base of
                    // the large amount beside it.
                    Text(
                        text = "CLP",
                        color = TextMuted,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                }
                // Total a pagar por persona (visible solo si hay más de 1 pasajero)
                if (passengersCount.value > 1) {
                    // With perPersonCost 10000 and 3 passengers, the line reads "$" plus the
                    // formatted 10000, then " CLP per person (split among 3)", with the closing
                    // parenthesis added after the count. With 0 or 1 passenger this line is
                    // skipped.
                    Text(
                        text = "👥 $${numberFormat.format(perPersonCost)}" + (if (isEn) " CLP per person (split among " else " CLP por persona (dividido entre ") + "${passengersCount.value})",
                        color = AppTheme.colors.primary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Desglose separado de Peajes y Combustible si está incluido
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) makes the tolls box fill the whole row when the fuel box is absent
                // and take half the row when it is present.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF1E293B))
                        .padding(10.dp)
                ) {
                    Column {
                        Text(text = if (isEn) "🛣️ Tolls & TAG" else "🛣️ Peajes & TAG", color = TextMuted, fontSize = 10.sp)
                        Text(text = "$${numberFormat.format(totalTolls)} CLP", color = WarningOrange, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        // The count is route gantries times tripMultiplier, so 4 gantries with a
                        // multiplier of 2 shows 8. It is not taken from tollBreakdown.
                        Text(text = if (isEn) "${currentRoute.gantries.size * tripMultiplier} gantries" else "${currentRoute.gantries.size * tripMultiplier} pórticos", color = TextDark, fontSize = 9.sp)
                    }
                }

                // The share text's fuel line uses this exact condition, so the two must be changed
                // together to keep the screen and the shared message consistent.
                if (includeFuelInTag.value && currentRoute.distanceKm > 0) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFF1E293B))
                            .padding(10.dp)
                    ) {
                        Column {
                            Text(text = if (isEn) "⛽ CNE Fuel" else "⛽ Bencina CNE", color = TextMuted, fontSize = 10.sp)
                            Text(text = "$${numberFormat.format(tagFuelCost)} CLP", color = BrandBlueLight, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            // Locale.US forces a dot as decimal mark on any device locale, so
                            // 23.46 liters over a tagRouteKm of 310 prints "23.5 L in 310 km".
                            // tagRouteKm is what is displayed, while currentRoute.distanceKm only
                            // controls whether the box appears.
                            Text(text = if (isEn) "%.1f L in %d km".format(Locale.US, tagLitersNeeded, tagRouteKm) else "%.1f L en %d km".format(Locale.US, tagLitersNeeded, tagRouteKm), color = TextDark, fontSize = 9.sp)
                        }
                    }
                }
            }

            // Lista dinámica y desglosada de pórticos de esta ruta
            Text(
                text = if (isEn) "Toll & Gantry Breakdown (${currentRoute.gantries.size}):" else "Desglose de Pórticos y Peajes (${currentRoute.gantries.size}):",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )

            // Rows come from tollBreakdown as given and in its order. An empty list leaves only
            // the header above with nothing under it.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each Pair is destructured into the gantry and its cost, and the displayed number
                // starts at 1 by adding 1 to the zero-based index.
                tollBreakdown.forEachIndexed { index, (g, cost) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFF0F172A))
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted column takes all width left over after the cost text, so a
                        // long gantry name wraps instead of pushing the cost off the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "${index + 1}. ${g.name}",
                                color = Color.White,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // km and type are inserted through string templates, so they show
                            // exactly as their toString output.
                            Text(
                                text = "${g.km} • ${g.type}",
                                color = TextDark,
                                fontSize = 9.sp
                            )
                        }

                        // The cost shown is the Pair's second value as supplied, not something
                        // worked out from the gantry.
                        Text(
                            text = "$${numberFormat.format(cost)} CLP",
                            color = WarningOrange,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            // Nota legal de la ruta/tarifas
            Text(
                text = "ℹ️ ${currentRoute.info}",
                color = TextDark,
                fontSize = 9.sp,
                lineHeight = 12.sp
            )

            // Botón de compartir resultado
            Button(
                onClick = {
                    val vehicleLabel = when (selectedVehicle.value) {
                        // As an expression, this when must cover every TagVehicleType entry, so
                        // adding an entry without a branch here stops compilation. In Spanish each
                        // branch returns the enum's own label.
                        TagVehicleType.AUTO -> if (isEn) "Car" else selectedVehicle.value.label
                        TagVehicleType.MOTO -> if (isEn) "Motorcycle" else selectedVehicle.value.label
                        TagVehicleType.FURGON -> if (isEn) "Van / SUV" else selectedVehicle.value.label
                        TagVehicleType.CAMION -> if (isEn) "Truck" else selectedVehicle.value.label
                    }

                    val shareText = if (isEn) {
                        // English share text. The fuel line is empty unless fuel is included and
                        // distanceKm > 0, which matches the fuel box above. The per-person line
                        // appears only for more than one passenger, like the on-screen per-person
                        // line.
                        val fuelLine = if (includeFuelInTag.value && currentRoute.distanceKm > 0) "\n⛽ Estimated Fuel: $${numberFormat.format(tagFuelCost)} CLP (~${"%.1f".format(Locale.US, tagLitersNeeded)} Liters)" else ""
                        "🛣️ MechLook • Trip Cost Estimation\n\n📍 Route: ${currentRoute.route}\n🚗 Vehicle: $vehicleLabel\n💰 Tolls & TAG: $${numberFormat.format(totalTolls)} CLP (${currentRoute.gantries.size * tripMultiplier} gantries)$fuelLine\n🔥 TOTAL ESTIMATED: $${numberFormat.format(grandTotalTrip)} CLP${if (passengersCount.value > 1) "\n👥 Per person: $${numberFormat.format(perPersonCost)} CLP (among ${passengersCount.value})" else ""}\n\nCalculated in MechLook App - Chile Automotive Network"
                    } else {
                        // This branch reads selectedVehicle.value.label directly. When isEn is
                        // false, vehicleLabel holds that same label, so both give the same text.
                        // The fuel line uses the same condition as the fuel box above, so the
                        // shared text matches the screen.
                        val fuelLine = if (includeFuelInTag.value && currentRoute.distanceKm > 0) "\n⛽ Bencina Estimada: $${numberFormat.format(tagFuelCost)} CLP (~${"%.1f".format(Locale.US, tagLitersNeeded)} Litros)" else ""
                        "🛣️ MechLook • Estimación de Viaje\n\n📍 Ruta: ${currentRoute.route}\n🚗 Vehículo: ${selectedVehicle.value.label}\n💰 Peajes TAG: $${numberFormat.format(totalTolls)} CLP (${currentRoute.gantries.size * tripMultiplier} pórticos)$fuelLine\n🔥 TOTAL ESTIMADO: $${numberFormat.format(grandTotalTrip)} CLP${if (passengersCount.value > 1) "\n👥 Por persona: $${numberFormat.format(perPersonCost)} CLP (entre ${passengersCount.value})" else ""}\n\nCalculado en MechLook App - Red Automotriz de Chile"
                    }
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // ACTION_SEND with EXTRA_TEXT and a text/plain type offers the message to
                        // any app that accepts shared plain text. Those apps are listed in the
                        // chooser built below.
                        putExtra(Intent.EXTRA_TEXT, shareText)
                        type = "text/plain"
                    }
                    context.startActivity(Intent.createChooser(sendIntent, if (isEn) "Share trip summary" else "Compartir resumen del viaje"))
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SuccessGreen,
                    contentColor = Color.White
                )
            ) {
                // Button's content lambda is a RowScope, so the icon, spacer and text emitted by
                // ShareButtonContent line up side by side.
                ShareButtonContent(isEn = isEn)
            }
        }
    }
}

/** Label of the share button: a share icon and "share trip summary". */
@Composable
private fun ShareButtonContent(isEn: Boolean) {
    // The text next to the icon already names the action for accessibility services, so the icon
    // gets no description.
    Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(6.dp))
    // Uses the same localized wording as the chooser title passed to createChooser.
    Text(text = if (isEn) "Share trip summary" else "Compartir resumen del viaje", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}
