/*
 * Builds the detail screen for the view model's selected vehicle from five collected flows: the
 * selected vehicle, the vehicles list, the maintenance and diagnosis records, and the
 * add-maintenance dialog flag. On every recomposition the screen filters the global record lists
 * down to this vehicle and sorts them newest first. From that it derives the total and average
 * cost and the PRT month from the plate. A single LazyColumn holds a header, a data card and a tab
 * row, then only the items of the selected tab. The tab index and the résumé flag are local
 * remembered state, while the add-maintenance flag lives in the view model.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.DiagnosisHistoryRecord
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UrgencyLevel
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.components.RatingStars
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.UserVehicleViewModel
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Chile's technical inspection (PRT) calendar for private vehicles: the month that follows from
 * the plate's last digit (none falls in March or December).
 */
internal fun prtMonthForDigit(digit: Int): String? = when (digit) {
    // The keys run 9, 0, 1 to 8, so digit 9 gets January and 0 gets February. Any other value,
    // such as a negative number or 10, falls through to null.
    9 -> "Enero"
    0 -> "Febrero"
    1 -> "Abril"
    2 -> "Mayo"
    3 -> "Junio"
    4 -> "Julio"
    5 -> "Agosto"
    6 -> "Septiembre"
    7 -> "Octubre"
    8 -> "Noviembre"
    else -> null
}

/**
 * Detail of the selected vehicle: its data, then the tabs "Mantenimiento" (preventive alerts,
 * spending summary that opens the résumé, service history with add and delete), "Vencimientos
 * (Chile)" (PRT month from the plate) and "Diagnósticos IA" (the vehicle's saved AI diagnoses).
 * Records are the view model's lists filtered by the vehicle id.
 */
@Composable
fun VehicleDetailScreen(
    viewModel: UserVehicleViewModel,
    onBackClick: () -> Unit
) {
    // collectAsState recomposes the screen on every emission, so each list, total and filter below
    // is recomputed from the latest values.
    val selectedVehicle by viewModel.selectedVehicle.collectAsState()
    val vehicles by viewModel.vehicles.collectAsState()
    val allMaintenance by viewModel.maintenanceRecords.collectAsState()
    val allDiagnoses by viewModel.diagnosisRecords.collectAsState()
    val isAddMaintenanceDialogOpen by viewModel.isAddMaintenanceDialogOpen.collectAsState()
    // Plain remember, so the tab goes back to 0 whenever this composable leaves composition or the
    // activity is recreated.
    val selectedTabIndex = remember { mutableStateOf(0) }
    val isResumeDialogOpen = remember { mutableStateOf(false) }
    // With no selection the function returns here and draws nothing, not even the dialogs at the
    // bottom.
    val selected = selectedVehicle ?: return
    // The live copy from the garage listener, when it has one, so edits made elsewhere show here.
    val car = vehicles.firstOrNull { it.id == selected.id } ?: selected

    // This one filtered, newest-first list feeds the history items, the totals and the résumé
    // dialog, so all three agree.
    val maintenanceList = allMaintenance.filter { it.vehicleId == car.id }.sortedByDescending { it.dateMillis }
    val diagnoses = allDiagnoses.filter { it.vehicleId == car.id }.sortedByDescending { it.dateMillis }
    val totalSpent = maintenanceList.sumOf { it.cost }
    // An empty list gives 0.0 instead of dividing by zero. Costs of 30000 and 50000 give a total
    // of 80000 and an average of 40000.0.
    val avgSpent = if (maintenanceList.isEmpty()) 0.0 else totalSpent / maintenanceList.size
    // Takes the last digit character anywhere in the plate, even when letters follow it: "ABCD12"
    // gives 2 ("Mayo"), and so does "AB12CD". A plate with no digits gives null, and no month is
    // shown.
    val lastDigit = car.displayPlate.lastOrNull { it.isDigit() }?.digitToInt()
    val prtMonthName = lastDigit?.let { prtMonthForDigit(it) }
    // Both formatters are remembered so they aren't rebuilt on each recomposition. Dates use the
    // device locale, while amounts use Chilean integer grouping, so 45000 prints as 45.000.
    val dateFormatter = remember { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()) }
    val numberFormat = remember { NumberFormat.getIntegerInstance(Locale("es", "CL")) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item(key = "header") {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver", tint = AppTheme.colors.textPrimary)
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text("${car.brand} ${car.model}", color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // The year is shown only when positive, and the plate only when not blank,
                    // uppercased. For example, 2018 and "abcd12" give "2018 · ABCD12".
                    Text(
                        listOfNotNull(car.year.takeIf { it > 0 }?.toString(), car.displayPlate.uppercase().ifBlank { null }).joinToString(" · "),
                        color = AppTheme.colors.textMuted,
                        fontSize = 12.sp
                    )
                }
                // Deletion goes straight to the view model. If selectedVehicle then becomes null,
                // the early return above leaves the screen empty.
                IconButton(onClick = { viewModel.deleteVehicle(car.id) }) {
                    Icon(Icons.Default.Delete, "Eliminar vehículo", tint = AppTheme.colors.danger)
                }
            }
        }
        item(key = "data") {
            VehicleDataCard(car, numberFormat)
        }
        item(key = "tabs") {
            TabRow(
                selectedTabIndex = selectedTabIndex.value,
                containerColor = AppTheme.colors.surface,
                // Called from lambdas: an object of a composable function type can't be handed
                // over as the composable lambda itself.
                indicator = { tabPositions -> SelectedTabIndicator(selectedTabIndex)(tabPositions) },
                tabs = { VehicleDetailTabs(selectedTabIndex)() }
            )
        }
        // Only the chosen tab's items are emitted. Index 0 is maintenance and 1 is the legal tab,
        // and any other index shows diagnoses.
        when (selectedTabIndex.value) {
            0 -> {
                item(key = "alerts") { MaintenanceAlertsItem(car) }
                item(key = "spending") {
                    // FinancialSummaryItem returns a function that is invoked with this item
                    // scope. The résumé flag is handed in so the summary can set it, and the
                    // dialog itself is drawn at the end of this function.
                    FinancialSummaryItem(totalSpent, maintenanceList, avgSpent, car, isResumeDialogOpen)(this)
                }
                item(key = "history_header") {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("Historial de Mantenimiento", color = AppTheme.colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        // The button only raises the view-model flag; the dialog appears through
                        // the isAddMaintenanceDialogOpen check below.
                        Button(
                            onClick = viewModel::openAddMaintenanceDialog,
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
                        ) {
                            Icon(Icons.Default.Add, null, modifier = Modifier.size(16.dp), tint = AppTheme.colors.background)
                            Spacer(Modifier.width(4.dp))
                            Text("Agregar", color = AppTheme.colors.background, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // The empty note is added as well as the header, and items() on an empty list
                // emits nothing.
                if (maintenanceList.isEmpty()) {
                    item(key = "history_empty") {
                        Text("Aún no hay mantenciones registradas para este vehículo.", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                    }
                }
                // The prefix keeps record keys apart from fixed keys such as "header" and from
                // diagnosis keys. LazyColumn keys must be unique, so two records sharing an id
                // would break the list.
                items(maintenanceList, key = { "maintenance_" + it.id }) { record ->
                    MaintenanceRecordCard(record, dateFormatter, numberFormat) { viewModel.deleteMaintenanceRecord(record.id) }
                }
            }
            1 -> {
                item(key = "legal") {
                    // with(...) { invoke() } is the same as calling the returned composable
                    // directly inside this item.
                    with(LegalExpirationsItem(lastDigit, car, prtMonthName)) { invoke() }
                }
            }
            else -> {
                if (diagnoses.isEmpty()) {
                    item(key = "diagnoses_empty") {
                        Text(
                            "Aún no hay diagnósticos guardados. Usa el Diagnóstico IA y guárdalo en el historial de este vehículo.",
                            color = AppTheme.colors.textMuted,
                            fontSize = 12.sp
                        )
                    }
                }
                // Diagnosis keys get their own prefix for the same uniqueness reason as the
                // maintenance records.
                items(diagnoses, key = { "diagnosis_" + it.id }) { record ->
                    DiagnosisRecordCard(record, dateFormatter)
                }
            }
        }
    }

    // The dialogs sit outside the LazyColumn, so they don't depend on the selected tab or the
    // scroll position. The onSave reference passes saves straight to the view model.
    if (isAddMaintenanceDialogOpen) {
        AddMaintenanceDialog(
            vehicle = car,
            onDismiss = viewModel::closeAddMaintenanceDialog,
            onSave = viewModel::addMaintenanceRecord
        )
    }

    // The résumé gets the same filtered, sorted list shown here, and closing it only clears the
    // local flag.
    if (isResumeDialogOpen.value) {
        VehicleResumeDialog(
            vehicle = car,
            maintenanceList = maintenanceList,
            onDismiss = { isResumeDialogOpen.value = false }
        )
    }
}

/**
 * Shows the verification badge, the current mileage and, when present, the next service mileage
 * and the owner. The border takes the verified tint only for verified vehicles.
 */
@Composable
private fun VehicleDataCard(car: UserVehicle, numberFormat: NumberFormat) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, if (car.isVerified) AppTheme.colors.verified.copy(alpha = 0.6f) else AppTheme.colors.border)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(vehicleVerificationLabel(car), color = vehicleVerificationColor(car), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // The mileage is converted with toLong() for the integer formatter, so 123456 prints
            // as 123.456 km.
            Text("Kilometraje actual: ${numberFormat.format(car.currentMileage.toLong())} km", color = AppTheme.colors.textPrimary, fontSize = 13.sp)
            // A value of 0 or less hides the line.
            if (car.nextMaintenanceKm > 0) {
                Text("Próxima mantención: ${numberFormat.format(car.nextMaintenanceKm.toLong())} km", color = AppTheme.colors.textMuted, fontSize = 12.sp)
            }
            if (car.ownerName.isNotBlank()) {
                Text("Titular: ${car.ownerName}", color = AppTheme.colors.textMuted, fontSize = 12.sp)
            }
        }
    }
}

/** The verification state as the garage shows it (Spanish, as the rest of the vehicle detail). */
internal fun vehicleVerificationLabel(car: UserVehicle): String = when {
    // isVerified is checked first, so a verified vehicle reads as verified even if its status says
    // "REJECTED". Any status other than "REJECTED", blank included, reads as pending.
    car.isVerified -> "Verificado ✓"
    car.verificationStatus == "REJECTED" -> "Verificación rechazada"
    else -> "Verificación pendiente"
}

@Composable
internal fun vehicleVerificationColor(car: UserVehicle) = when {
    // The branches follow the same order as vehicleVerificationLabel, so the colour always matches
    // the label.
    car.isVerified -> AppTheme.colors.verified
    car.verificationStatus == "REJECTED" -> AppTheme.colors.danger
    else -> AppTheme.colors.warning
}

@Composable
private fun MaintenanceRecordCard(
    record: MaintenanceRecord,
    dateFormatter: SimpleDateFormat,
    numberFormat: NumberFormat,
    onDelete: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 10.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A blank category falls back to "Mantención". The date is formatted from epoch
                // millis in the device's default time zone.
                Text(
                    "${record.category.ifBlank { "Mantención" }} · ${dateFormatter.format(Date(record.dateMillis))}",
                    color = AppTheme.colors.primary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(record.description, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // listOfNotNull drops the workshop when it is blank, the mileage when it is 0 or
                // less, and the invoice tag when there is no URL. The cost is always present, e.g.
                // "Taller · $45.000 · 120.000 km · Boleta ✓".
                val details = listOfNotNull(
                    record.workshopName.ifBlank { null },
                    "$" + numberFormat.format(record.cost.toLong()),
                    record.mileageAtService.takeIf { it > 0 }?.let { numberFormat.format(it.toLong()) + " km" },
                    if (record.invoicePhotoUrl != null) "Boleta ✓" else null
                )
                Text(details.joinToString(" · "), color = AppTheme.colors.textMuted, fontSize = 11.5.sp)
                // The rating is clamped into 1..5, so a stored 0 shows one star and a 7 shows
                // five.
                RatingStars(rating = record.rating.coerceIn(1, 5), starSize = 12.dp)
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, "Eliminar registro", tint = AppTheme.colors.danger.copy(alpha = 0.8f))
            }
        }
    }
}

@Composable
private fun DiagnosisRecordCard(record: DiagnosisHistoryRecord, dateFormatter: SimpleDateFormat) {
    // Both whens are exhaustive expressions over UrgencyLevel with no else branch, so a new level
    // won't compile until it has a colour and a label.
    val urgencyColor = when (record.urgencyLevel) {
        UrgencyLevel.HIGH -> AppTheme.colors.danger
        UrgencyLevel.MEDIUM -> AppTheme.colors.warning
        UrgencyLevel.LOW -> AppTheme.colors.success
    }
    val urgencyLabel = when (record.urgencyLevel) {
        UrgencyLevel.HIGH -> "Urgencia alta"
        UrgencyLevel.MEDIUM -> "Urgencia media"
        UrgencyLevel.LOW -> "Urgencia baja"
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, urgencyColor.copy(alpha = 0.5f))
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Psychology, null, modifier = Modifier.size(16.dp), tint = AppTheme.colors.primary)
                Spacer(Modifier.width(6.dp))
                Text(dateFormatter.format(Date(record.dateMillis)), color = AppTheme.colors.textMuted, fontSize = 11.sp, modifier = Modifier.weight(1f))
                Text(urgencyLabel, color = urgencyColor, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Text(record.symptoms, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // A null cause or specialty leaves its line out; a non-null value is shown as it is.
            record.topCause?.let { Text("Causa probable: $it", color = AppTheme.colors.textMuted, fontSize = 12.sp) }
            record.recommendedSpecialty?.let { Text("Especialidad recomendada: $it", color = AppTheme.colors.textMuted, fontSize = 12.sp) }
        }
    }
}
