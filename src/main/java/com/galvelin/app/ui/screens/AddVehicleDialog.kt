/*
 * Gathers a new vehicle's details in a dialog and passes a finished UserVehicle to onSave. All
 * inputs are local remembered state, and two image pickers fill the photo fields. The signed-in
 * FirebaseUser supplies the default owner name, the user id and the e-mail. Every label comes from
 * the AppStrings.Strings passed in, so this dialog does no language lookup of its own. Conversion
 * happens only on save: text is trimmed, the plate is upper-cased, and the numeric fields are
 * reduced to digits before parsing.
 */
package com.galvelin.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import com.google.firebase.auth.FirebaseUser
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

/**
 * Form of a new vehicle: brand, model, year, plate, mileage, next service km, owner name, and the
 * vehicle and registration-certificate (padrón) photos, kept as the picked local URIs (nothing
 * uploads them). A new vehicle waits for verification ("PENDING", UserVehicle's default). Save
 * needs a brand and a model; numbers that do not parse are stored as zero.
 */
@Composable
fun AddVehicleDialog(
    s: AppStrings.Strings,
    currentUser: FirebaseUser?,
    onDismiss: () -> Unit,
    onSave: (UserVehicle) -> Unit
) {
    var brand by remember { mutableStateOf("") }
    var model by remember { mutableStateOf("") }
    var year by remember { mutableStateOf("") }
    var plate by remember { mutableStateOf("") }
    var mileage by remember { mutableStateOf("") }
    var nextMaintenanceKm by remember { mutableStateOf("") }
    // Prefilled from the account's display name, or empty when signed out or when the account has
    // none; the user can edit it before saving.
    var ownerName by remember { mutableStateOf(currentUser?.displayName.orEmpty()) }
    // Both photos are URI strings where empty means none; the button labels test isNotBlank on
    // them.
    var vehiclePhoto by remember { mutableStateOf("") }
    var padronPhoto by remember { mutableStateOf("") }
    // Each picker writes only its own field, and a null result from cancelling leaves an earlier
    // choice untouched.
    val vehiclePhotoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) vehiclePhoto = uri.toString()
    }
    val padronPhotoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) padronPhoto = uri.toString()
    }
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppTheme.colors.textPrimary,
        unfocusedTextColor = AppTheme.colors.textPrimary,
        focusedBorderColor = AppTheme.colors.primary,
        unfocusedBorderColor = AppTheme.colors.border,
        cursorColor = AppTheme.colors.primary
    )
    // One keyboard option shared by year, mileage and next-service km; it only asks for a number
    // pad and does not stop other characters from being entered.
    val numberKeyboard = KeyboardOptions(keyboardType = KeyboardType.Number)

    // The default dialog width is turned off so the card can take 94% of the window width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth(0.94f),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            border = BorderStroke(1.dp, AppTheme.colors.border)
        ) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(s.addVehicleTitle, color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(s.addVehicleSubtitle, color = AppTheme.colors.textMuted, fontSize = 12.sp)
                // Fields are paired two per row at equal weight; only the owner name gets a full
                // row.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = brand, onValueChange = { brand = it }, modifier = Modifier.weight(1f), label = { Text(s.vehicleBrandLabel) }, singleLine = true, colors = fieldColors)
                    OutlinedTextField(value = model, onValueChange = { model = it }, modifier = Modifier.weight(1f), label = { Text(s.vehicleModelLabel) }, singleLine = true, colors = fieldColors)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = year, onValueChange = { year = it }, modifier = Modifier.weight(1f), label = { Text(s.vehicleYearLabel) }, singleLine = true, keyboardOptions = numberKeyboard, colors = fieldColors)
                    OutlinedTextField(value = plate, onValueChange = { plate = it }, modifier = Modifier.weight(1f), label = { Text(s.vehiclePlateLabel) }, singleLine = true, colors = fieldColors)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = mileage, onValueChange = { mileage = it }, modifier = Modifier.weight(1f), label = { Text(s.vehicleMileageLabel) }, singleLine = true, keyboardOptions = numberKeyboard, colors = fieldColors)
                    OutlinedTextField(value = nextMaintenanceKm, onValueChange = { nextMaintenanceKm = it }, modifier = Modifier.weight(1f), label = { Text(s.vehicleNextServiceLabel) }, singleLine = true, keyboardOptions = numberKeyboard, colors = fieldColors)
                }
                OutlinedTextField(value = ownerName, onValueChange = { ownerName = it }, modifier = Modifier.fillMaxWidth(), label = { Text(s.vehicleOwnerLabel) }, singleLine = true, colors = fieldColors)
                OutlinedButton(
                    onClick = { vehiclePhotoPicker.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.5f))
                ) {
                    // The label switches to the added text once a vehicle photo URI is held.
                    Text(if (vehiclePhoto.isNotBlank()) s.vehiclePhotoAdded else s.vehiclePhotoButton, color = AppTheme.colors.primary, fontSize = 12.sp)
                }
                OutlinedButton(
                    onClick = { padronPhotoPicker.launch("image/*") },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.5f))
                ) {
                    // The same switch for the registration-certificate photo, driven by its own
                    // field.
                    Text(if (padronPhoto.isNotBlank()) s.padronPhotoAdded else s.padronPhotoButton, color = AppTheme.colors.primary, fontSize = 12.sp)
                }
                Text(s.vehicleVerificationNote, color = AppTheme.colors.textMuted, fontSize = 11.sp)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onDismiss) { Text(s.cancel, color = AppTheme.colors.textMuted) }
                    // Enabled only when both brand and model are non-blank; every other field may
                    // stay empty. On save, the user id and e-mail come from currentUser, or are
                    // empty when it is null. A year of "2019" or "2,019" gives 2019, while an
                    // empty or all-letter field gives 0, as does a digit run too long for an Int.
                    // The plate is trimmed and upper-cased, so " ab cd 12 " is stored as "AB CD
                    // 12". The photo fields go through as they are, empty when nothing was picked.
                    Button(
                        onClick = {
                            onSave(
                                UserVehicle(
                                    userId = currentUser?.uid.orEmpty(),
                                    brand = brand.trim(),
                                    model = model.trim(),
                                    year = year.filter { it.isDigit() }.toIntOrNull() ?: 0,
                                    licensePlate = plate.trim().uppercase(),
                                    currentMileage = mileage.filter { it.isDigit() }.toIntOrNull() ?: 0,
                                    nextMaintenanceKm = nextMaintenanceKm.filter { it.isDigit() }.toIntOrNull() ?: 0,
                                    ownerName = ownerName.trim(),
                                    ownerEmail = currentUser?.email.orEmpty(),
                                    photoVehicleUrl = vehiclePhoto,
                                    photoPadronUrl = padronPhoto
                                )
                            )
                        },
                        enabled = brand.isNotBlank() && model.isNotBlank(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
                    ) {
                        Text(s.saveVehicleButton, color = AppTheme.colors.background, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
