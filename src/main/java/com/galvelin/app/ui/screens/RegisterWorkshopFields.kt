package com.galvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.ui.theme.AppTheme
import java.util.Locale

// The text fields of the workshop registration form (RegisterWorkshopContent and
// RegisterWorkshopSurfaceContent). Each one reads and writes a state owned by RegisterWorkshopDialog.

@Composable
private fun registerFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = AppTheme.colors.textPrimary,
    unfocusedTextColor = AppTheme.colors.textPrimary,
    focusedBorderColor = AppTheme.colors.primary,
    unfocusedBorderColor = AppTheme.colors.border
)

@Composable
private fun RegisterTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String = "",
    isError: Boolean = false,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    prefix: String? = null
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = { Text(placeholder, color = AppTheme.colors.textMuted) },
        prefix = prefix?.let { { Text(it, color = AppTheme.colors.textMuted) } },
        isError = isError,
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        colors = registerFieldColors()
    )
}

/** City of the workshop; the cities already listed for the country are offered in a menu. */
@Composable
internal fun CitySection(cityName: MutableState<String>, strings: AppStrings.Strings, cities: List<String>) {
    var showCities by remember { mutableStateOf(false) }
    Column {
        RegisterTextField(
            value = cityName.value,
            onValueChange = { cityName.value = it },
            label = strings.cityLabel,
            placeholder = strings.cityPlaceholder
        )
        if (cities.isNotEmpty()) {
            TextButton(onClick = { showCities = true }) {
                Text(strings.chooseListedCity, color = AppTheme.colors.primary, fontSize = 12.sp)
            }
            DropdownMenu(
                expanded = showCities,
                onDismissRequest = { showCities = false },
                modifier = Modifier.background(AppTheme.colors.surface)
            ) {
                cities.forEach { city ->
                    DropdownMenuItem(
                        text = { Text(city, color = AppTheme.colors.textPrimary) },
                        onClick = {
                            cityName.value = city
                            showCities = false
                        }
                    )
                }
            }
        }
    }
}

/** Workshop name (required). Typing a name clears the error shown for a blank one. */
@Composable
internal fun WorkshopNameSection(
    workshopName: MutableState<String>,
    errorMessage: MutableState<String>,
    strings: AppStrings.Strings,
    language: AppLanguage
) {
    RegisterTextField(
        value = workshopName.value,
        onValueChange = {
            workshopName.value = it
            if (it.isNotBlank()) errorMessage.value = ""
        },
        label = strings.workshopNameLabel,
        placeholder = if (language == AppLanguage.ES) "Ej: Taller Mecánico San Martín" else "e.g. San Martin Auto Repair",
        isError = errorMessage.value.isNotBlank() && workshopName.value.isBlank()
    )
}

@Composable
internal fun OwnerSection(ownerName: MutableState<String>, strings: AppStrings.Strings, language: AppLanguage) {
    RegisterTextField(
        value = ownerName.value,
        onValueChange = { ownerName.value = it },
        label = strings.ownerLabel,
        placeholder = if (language == AppLanguage.ES) "Nombre del dueño o razón social" else "Owner's name or company name"
    )
}

/** Workshop e-mail (required). Typing clears the current error message. */
@Composable
internal fun EmailSection(workshopEmail: MutableState<String>, errorMessage: MutableState<String>, language: AppLanguage) {
    val strings = AppStrings.get(language)
    RegisterTextField(
        value = workshopEmail.value,
        onValueChange = {
            workshopEmail.value = it
            if (it.isNotBlank()) errorMessage.value = ""
        },
        label = strings.workshopEmailLabel,
        placeholder = "taller@correo.com",
        keyboardType = KeyboardType.Email
    )
}

/** Phone and WhatsApp (both optional); the country's dial code is shown in front of the WhatsApp number. */
@Composable
internal fun PhoneSection(
    phone: MutableState<String>,
    strings: AppStrings.Strings,
    country: Country?,
    whatsapp: MutableState<String>
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        RegisterTextField(
            value = phone.value,
            onValueChange = { phone.value = it },
            label = strings.phoneLabel,
            placeholder = (country?.dialCode ?: "+56") + " 9 1234 5678",
            keyboardType = KeyboardType.Phone
        )
        RegisterTextField(
            value = whatsapp.value,
            onValueChange = { whatsapp.value = it },
            label = strings.whatsappLabel,
            placeholder = "9 1234 5678",
            keyboardType = KeyboardType.Phone,
            prefix = country?.dialCode?.let { "$it " }
        )
    }
}

/**
 * Address (required) with the button that takes the coordinates from the real-time GPS location,
 * and a preview of the place on a map (showPreviewModal).
 */
@Composable
internal fun AddressSection(
    address: MutableState<String>,
    strings: AppStrings.Strings,
    language: AppLanguage,
    userLocation: Pair<Double, Double>?,
    context: Context,
    currentLatitude: MutableState<Double?>,
    currentLongitude: MutableState<Double?>,
    showPreviewModal: MutableState<Boolean>
) {
    val lat = currentLatitude.value
    val lng = currentLongitude.value
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        RegisterTextField(
            value = address.value,
            onValueChange = { address.value = it },
            label = strings.addressLabel,
            placeholder = if (language == AppLanguage.ES) "Ej: Av. Matta 1234, Santiago" else "e.g. 1234 Matta Ave, Santiago"
        )
        Text(strings.workshopLocationHint, color = AppTheme.colors.textMuted, fontSize = 11.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(
                onClick = {
                    if (userLocation != null) {
                        currentLatitude.value = userLocation.first
                        currentLongitude.value = userLocation.second
                        Toast.makeText(context, strings.gpsLocationSet, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, strings.gpsLocationUnavailable, Toast.LENGTH_LONG).show()
                    }
                },
                shape = RoundedCornerShape(8.dp),
                border = BorderStroke(1.dp, AppTheme.colors.primary),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.primary)
            ) {
                Icon(Icons.Default.MyLocation, contentDescription = null)
                Text(" " + strings.useGpsLocation, fontSize = 12.sp)
            }
            if (address.value.isNotBlank() || lat != null) {
                TextButton(onClick = { showPreviewModal.value = true }) {
                    Text(strings.previewOnMap, color = AppTheme.colors.primary, fontSize = 12.sp)
                }
            }
        }
        if (lat != null && lng != null) {
            Text("📍 %.5f, %.5f".format(Locale.US, lat, lng), color = AppTheme.colors.success, fontSize = 12.sp)
        }
    }

    if (showPreviewModal.value) {
        AlertDialog(
            onDismissRequest = { showPreviewModal.value = false },
            containerColor = AppTheme.colors.surface,
            title = { Text(strings.locationPreviewTitle, color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(address.value.ifBlank { "—" }, color = AppTheme.colors.textPrimary)
                    if (lat != null && lng != null) {
                        Text("%.5f, %.5f".format(Locale.US, lat, lng), color = AppTheme.colors.textMuted, fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    // With coordinates the map opens on them, otherwise it searches the address.
                    val query = Uri.encode(address.value.trim())
                    val geo = if (lat != null && lng != null) "geo:$lat,$lng?q=$lat,$lng($query)" else "geo:0,0?q=$query"
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo)))
                    } catch (e: Exception) {
                        Toast.makeText(context, strings.noMapsApp, Toast.LENGTH_SHORT).show()
                    }
                    showPreviewModal.value = false
                }) { Text(strings.openInMaps, color = AppTheme.colors.primary) }
            },
            dismissButton = {
                TextButton(onClick = { showPreviewModal.value = false }) { Text(strings.close, color = AppTheme.colors.textMuted) }
            }
        )
    }
}

@Composable
internal fun ScheduleSection(schedule: MutableState<String>, strings: AppStrings.Strings) {
    RegisterTextField(
        value = schedule.value,
        onValueChange = { schedule.value = it },
        label = strings.scheduleLabel,
        placeholder = strings.schedulePlaceholder
    )
}

@Composable
internal fun DescriptionSection(description: MutableState<String>, strings: AppStrings.Strings, language: AppLanguage) {
    RegisterTextField(
        value = description.value,
        onValueChange = { description.value = it },
        label = strings.descriptionLabel,
        placeholder = if (language == AppLanguage.ES) "Cuéntales a los conductores qué hace especial a tu taller" else "Tell drivers what makes your workshop special",
        singleLine = false
    )
}

/** Price level of the workshop: $ (economical), $$ (medium) or $$$ (premium). */
@Composable
internal fun PriceLevelSection(priceLevel: MutableState<String>, strings: AppStrings.Strings) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(strings.priceLevelLabel, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("$", "$$", "$$$").forEach { level ->
                val active = priceLevel.value == level
                Text(
                    level,
                    color = if (active) AppTheme.colors.primary else AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (active) AppTheme.colors.primary.copy(alpha = 0.15f) else AppTheme.colors.surface)
                        .border(1.dp, if (active) AppTheme.colors.primary else AppTheme.colors.border, RoundedCornerShape(10.dp))
                        .clickable { priceLevel.value = level }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        }
    }
}

@Composable
internal fun SocialLinksHeader() {
    // The caller passes no language; like the verification and photo blocks, this heading is in Spanish.
    Text("Redes sociales y sitio web (opcional)", color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun WebsiteSection(website: MutableState<String>, strings: AppStrings.Strings) {
    RegisterTextField(
        value = website.value,
        onValueChange = { website.value = it },
        label = strings.websiteLabel,
        placeholder = "https://www.mitaller.cl",
        keyboardType = KeyboardType.Uri
    )
}

@Composable
internal fun SocialSection(instagram: MutableState<String>, strings: AppStrings.Strings, facebook: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        RegisterTextField(
            value = instagram.value,
            onValueChange = { instagram.value = it },
            label = strings.instagramLabel,
            placeholder = "@mitaller",
            keyboardType = KeyboardType.Uri
        )
        RegisterTextField(
            value = facebook.value,
            onValueChange = { facebook.value = it },
            label = strings.facebookLabel,
            placeholder = "https://facebook.com/mitaller",
            keyboardType = KeyboardType.Uri
        )
    }
}

@Composable
internal fun XUrlSection(xUrl: MutableState<String>) {
    RegisterTextField(
        value = xUrl.value,
        onValueChange = { xUrl.value = it },
        label = "X (Twitter)",
        placeholder = "https://x.com/mitaller",
        keyboardType = KeyboardType.Uri
    )
}

/** Frame of the verification ("Check Azul") block; its border turns blue while verification is requested. */
@Composable
internal fun RegisterWorkshopVerificationCard(requestVerification: MutableState<Boolean>, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.surface)
            .border(
                1.dp,
                if (requestVerification.value) AppTheme.colors.verified else AppTheme.colors.border,
                RoundedCornerShape(12.dp)
            ),
        content = content
    )
}
