/*
 * Collects a vehicle, a service, mileage and free-text detail in a dialog, and turns them into a
 * quote-request message for the given mechanic. All form state lives in this function. Each value
 * is handed to QuickQuoteDialogContent together with a lambda that writes it back, so every edit
 * recomposes this function and rebuilds the message. The finished text and onSendQuote are passed
 * down together, and this function never calls onSendQuote itself.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

import java.text.NumberFormat
import java.util.Locale

@Composable
fun QuickQuoteDialog(
    mechanic: Mechanic,
    vehicles: List<UserVehicle>,
    onDismiss: () -> Unit,
    onSendQuote: (String) -> Unit
) {
    // List of common services
    val serviceOptions = remember {
        // Remembered so the list keeps one instance across recompositions. Index 0 is the default
        // service.
        listOf(
            "Mantención por Kilometraje",
            "Revisión de Frenos y Pastillas",
            "Scanner / Diagnóstico Check Engine",
            "Afinamiento de Motor",
            "Cambio de Aceite y Filtros",
            "Suspensión y Amortiguadores",
            "Embrague y Transmisión",
            "Aire Acondicionado / Climatización",
            "Desabolladura y Pintura",
            "Batería y Sistema Eléctrico",
            "Otro Servicio Mecánico"
        )
    }

    // State variables
    var selectedVehicleId by remember { mutableStateOf(vehicles.firstOrNull()?.id ?: "__manual__") }
    // These fields feed the message only when selectedVehicleId matches no vehicle. An example is
    // the "__manual__" default that applies when the vehicles list is empty.
    var manualBrandModel by remember { mutableStateOf("") }
    var manualYear by remember { mutableStateOf("") }
    var manualPlate by remember { mutableStateOf("") }

    // Recomputed on every recomposition. A null result switches the vehicle line to the manual
    // fields.
    val selectedVehicle = vehicles.find { it.id == selectedVehicleId }
    var selectedService by remember { mutableStateOf(serviceOptions[0]) }
    var isServiceDropdownExpanded by remember { mutableStateOf(false) }
    var isVehicleDropdownExpanded by remember { mutableStateOf(false) }
    // Keyed on selectedVehicle, so picking another vehicle discards typed mileage and reloads that
    // vehicle's stored value. For example, 85000 becomes "85000", while 0 or a manual entry gives
    // an empty field.
    var mileageInput by remember(selectedVehicle) { 
        mutableStateOf(
             if (selectedVehicle != null && selectedVehicle.currentMileage > 0) {
                selectedVehicle.currentMileage.toString()
            } else ""
        ) 
    }
    var detailInput by remember { mutableStateOf("") }

    // Formatted output message

    val structuredMessage = remember(selectedVehicleId, selectedVehicle, manualBrandModel, manualYear, manualPlate, selectedService, mileageInput, detailInput, mechanic.name) {
        // With a stored vehicle, brand "Toyota", model "Yaris", year 2018 and a blank plate give
        // "Toyota Yaris (2018) (Patente: Sin Patente)". A year of 0 or less is left out.
        val vehicleInfo = if (selectedVehicle != null) {
            val plate = selectedVehicle.displayPlate.ifBlank { "Sin Patente" }
            val yearStr = if (selectedVehicle.year > 0) " (${selectedVehicle.year})" else ""
            "${selectedVehicle.brand} ${selectedVehicle.model}$yearStr (Patente: $plate)"
        } else {
            // The manual year is only checked for blankness and is inserted untrimmed. The plate
            // is trimmed and uppercased.
            val model = manualBrandModel.trim().ifEmpty { "Vehículo Particular" }
            val yearStr = if (manualYear.isNotBlank()) " ($manualYear)" else ""
            val plateStr = if (manualPlate.isNotBlank()) " (Patente: ${manualPlate.trim().uppercase()})" else ""
            "$model$yearStr$plateStr"
        }

        val mileageInfo = if (mileageInput.isNotBlank()) {
            // Parsable mileage gets Chilean digit grouping, so "85000" becomes "85.000 km".
            // Anything toLongOrNull rejects, such as "85 mil" or a value with surrounding spaces,
            // is shown trimmed as typed.
            val kmValue = mileageInput.toLongOrNull()
            if (kmValue != null) {
                " (${NumberFormat.getIntegerInstance(Locale("es", "CL")).format(kmValue)} km)"
            } else {
                " (${mileageInput.trim()} km)"
            }
        } else ""
        
        // An empty or whitespace-only detail is replaced by a standard request for availability
        // and price.
        val details = if (detailInput.isNotBlank()) {
            detailInput.trim()
        } else "Solicito información sobre disponibilidad y valor estimado para este servicio."

        // The message lines come in this order: greeting, vehicle with mileage, service, detail,
        // then the closing question. Only the closing question has no trailing newline.
        val builder = StringBuilder()
        builder.append("Hola taller ${mechanic.name}, me contacto desde MechLook para cotizar:\n")
        builder.append("🚗 Vehículo: $vehicleInfo$mileageInfo\n")
        builder.append("🔧 Servicio: $selectedService\n")
        builder.append("📝 Detalle: $details\n")
        builder.append("¿Tienen disponibilidad y valor estimado?")
        builder.toString()
    }

    // Turning off the platform default width lets the Card's 95% width and 90% height fractions
    // apply to the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.90f)
                .clip(RoundedCornerShape(20.dp))
                .border(1.5.dp, AppTheme.colors.primary.copy(alpha = 0.5f), RoundedCornerShape(20.dp)),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A))
        ) {
            // The content holds no state of its own. It shows the values passed in and reports
            // every change through the matching setter lambda.
            QuickQuoteDialogContent(
                onSendQuote = onSendQuote,
                structuredMessage = structuredMessage,
                onDismiss = onDismiss,
                mechanic = mechanic,
                selectedVehicle = selectedVehicle,
                mileageInput = mileageInput,
                onMileageInputChange = { mileageInput = it },
                isVehicleDropdownExpanded = isVehicleDropdownExpanded,
                onVehicleDropdownExpandedChange = { isVehicleDropdownExpanded = it },
                vehicles = vehicles,
                selectedVehicleId = selectedVehicleId,
                onSelectedVehicleIdChange = { selectedVehicleId = it },
                manualBrandModel = manualBrandModel,
                onManualBrandModelChange = { manualBrandModel = it },
                manualYear = manualYear,
                onManualYearChange = { manualYear = it },
                manualPlate = manualPlate,
                onManualPlateChange = { manualPlate = it },
                isServiceDropdownExpanded = isServiceDropdownExpanded,
                onServiceDropdownExpandedChange = { isServiceDropdownExpanded = it },
                selectedService = selectedService,
                onSelectedServiceChange = { selectedService = it },
                serviceOptions = serviceOptions,
                detailInput = detailInput,
                onDetailInputChange = { detailInput = it }
            )
        }
    }
}
