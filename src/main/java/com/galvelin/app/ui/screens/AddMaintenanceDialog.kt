/*
 * Collects a maintenance record for one vehicle in a dialog and hands it to onSave already built.
 * Every input lives in remembered state local to this composable, and the invoice picker writes
 * into one of those states. Nothing is converted until the save button is pressed. At that point
 * the date text is parsed, cost and mileage are reduced to digits, and everything is packed into a
 * MaintenanceRecord carrying the vehicle's id. The category row reads the shared
 * maintenanceCategories list through MaintenanceCategoryChip, which receives the selected-category
 * State object itself. Cancelling, or dismissing outside the card, only calls onDismiss.
 */
package com.galvelin.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.components.InteractiveStarRating
import com.galvelin.app.ui.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Locale

/** The categories offered by the maintenance dialog's chips; "General" is MaintenanceRecord's default. */
internal val maintenanceCategories = listOf("General", "Aceite", "Frenos", "Neumáticos", "Motor", "Suspensión", "Eléctrico", "Carrocería")

/**
 * Form of a new maintenance record of [vehicle]: date (dd/MM/yyyy, today by default), what was done,
 * workshop, cost, mileage (the vehicle's current one by default), category chip, optional invoice
 * photo (kept as the picked local URI, as nothing uploads it) and a 1–5 rating. Save needs a
 * description; a date or number that does not parse falls back to today or zero.
 */
@Composable
fun AddMaintenanceDialog(
    vehicle: UserVehicle,
    onDismiss: () -> Unit,
    onSave: (MaintenanceRecord) -> Unit
) {
    // One remembered formatter both fills in today's date and parses the field on save, so the
    // shown default and the parser always share the dd/MM/yyyy pattern.
    val dateFormat = remember { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()) }
    var date by remember { mutableStateOf(dateFormat.format(System.currentTimeMillis())) }
    var description by remember { mutableStateOf("") }
    var workshopName by remember { mutableStateOf("") }
    var cost by remember { mutableStateOf("") }
    // A mileage of zero or less leaves the field empty instead of showing 0; a vehicle at 85000 km
    // starts with "85000".
    var mileage by remember { mutableStateOf(if (vehicle.currentMileage > 0) vehicle.currentMileage.toString() else "") }
    // Kept as a State object rather than a delegated var because MaintenanceCategoryChip is handed
    // the State itself; it starts at the first entry, "General".
    val selectedCategory = remember { mutableStateOf(maintenanceCategories.first()) }
    // Starts as null, meaning no invoice; on save it is stored as its string, or as null when
    // nothing was picked.
    var invoiceUri by remember { mutableStateOf<Uri?>(null) }
    var rating by remember { mutableStateOf(5) }
    // GetContent opens the system content picker for the given MIME type; a null result, as when
    // the user backs out, leaves any earlier invoice in place.
    val invoicePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) invoiceUri = uri
    }
    // Shared by every text field so they all use the theme's text, border and cursor colours.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppTheme.colors.textPrimary,
        unfocusedTextColor = AppTheme.colors.textPrimary,
        focusedBorderColor = AppTheme.colors.primary,
        unfocusedBorderColor = AppTheme.colors.border,
        cursorColor = AppTheme.colors.primary
    )

    // Turning off the platform default width lets the card set its own width, 94% of the window,
    // instead of the narrower standard dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth(0.94f),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            border = BorderStroke(1.dp, AppTheme.colors.border)
        ) {
            // The column scrolls so the lower fields and the buttons stay reachable on short
            // screens or while the keyboard is open.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text("Registrar Mantención", color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("${vehicle.brand} ${vehicle.model}", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                // The date is free text and nothing checks it while typing; only the save handler
                // decides whether it parses.
                OutlinedTextField(value = date, onValueChange = { date = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Fecha (dd/mm/aaaa)") }, singleLine = true, colors = fieldColors)
                OutlinedTextField(value = description, onValueChange = { description = it }, modifier = Modifier.fillMaxWidth(), label = { Text("¿Qué se hizo?") }, colors = fieldColors)
                OutlinedTextField(value = workshopName, onValueChange = { workshopName = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Taller") }, singleLine = true, colors = fieldColors)
                // Cost and mileage share a row at equal weight. The number keyboard is only a
                // hint, so pasted text may still hold other characters, which the save handler
                // strips.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = cost,
                        onValueChange = { cost = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Costo (CLP)") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        colors = fieldColors
                    )
                    OutlinedTextField(
                        value = mileage,
                        onValueChange = { mileage = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Kilometraje") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        colors = fieldColors
                    )
                }
                Text("Categoría", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                // One chip per category, addressed by index into maintenanceCategories;
                // MaintenanceCategoryChip yields a callable that is invoked with that index.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(maintenanceCategories.size) { index ->
                        with(MaintenanceCategoryChip(maintenanceCategories, selectedCategory)) { invoke(index) }
                    }
                }
                OutlinedButton(
                    onClick = { invoicePicker.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.5f))
                ) {
                    // The label switches to the attached note as soon as a URI has been picked;
                    // nothing here clears it once set.
                    Text(if (invoiceUri != null) "Boleta adjunta ✓" else "Adjuntar foto de la boleta (opcional)", color = AppTheme.colors.primary, fontSize = 12.sp)
                }
                Text("Calificación del servicio", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                // The rating starts at 5 and then holds whatever InteractiveStarRating reports
                // through onRate.
                InteractiveStarRating(rating = rating, onRate = { rating = it }, starSize = 28.dp)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onDismiss) { Text("Cancelar", color = AppTheme.colors.textMuted) }
                    // Enabled only once the description has a non-blank character. On save, a date
                    // that throws or parses to null becomes the current time, so an empty field or
                    // "soon" records today. Cost and mileage keep only their digits before
                    // converting: "12.500" becomes 12500.0 and "85,000 km" becomes 85000. An empty
                    // field gives 0, and so does a mileage digit run too long for an Int.
                    // Description and workshop are trimmed first.
                    Button(
                        onClick = {
                            val dateMillis = runCatching { dateFormat.parse(date.trim())?.time }.getOrNull() ?: System.currentTimeMillis()
                            onSave(
                                MaintenanceRecord(
                                    vehicleId = vehicle.id,
                                    dateMillis = dateMillis,
                                    description = description.trim(),
                                    workshopName = workshopName.trim(),
                                    cost = cost.filter { it.isDigit() }.toDoubleOrNull() ?: 0.0,
                                    mileageAtService = mileage.filter { it.isDigit() }.toIntOrNull() ?: 0,
                                    category = selectedCategory.value,
                                    invoicePhotoUrl = invoiceUri?.toString(),
                                    rating = rating
                                )
                            )
                        },
                        enabled = description.isNotBlank(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
                    ) {
                        Text("Guardar", color = AppTheme.colors.background, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
