/*
 * Holds small stateless composables used by the workshop registration form: the promo text, the
 * submit label, the close icon, the country menu entries, a photo field with a gallery button, and
 * the pieces of the logo picker. None of them keeps state. The country entries and the logo button
 * content read or write MutableState objects owned by the caller. The photo field reports edits
 * and gallery taps only through its callbacks. CountryDropdownItems is the only piece with logic:
 * it decides which countries can be picked and when the city is reset.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.ui.theme.AppTheme

// Small pieces of the workshop registration form. Those whose callers pass no language are in
// Spanish, like the verification and photo blocks they sit in.

/** Text of the promo card: registration is free while some of the first 50 places are left. */
@Composable
internal fun PromoCardContent(remainingPromoSlots: Int) {
    // The count is printed exactly as passed in. Nothing here clamps it to 0..50, so any other
    // number also shows as given.
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text("🎉 ¡Registro GRATIS de lanzamiento!", color = AppTheme.colors.success, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(
            "Quedan $remainingPromoSlots cupos gratuitos de los primeros 50 negocios registrados.",
            color = AppTheme.colors.textPrimary,
            fontSize = 12.sp
        )
    }
}

/** Label of the register button: free while the promo lasts, otherwise it leads to the fee payment. */
@Composable
internal fun RegisterWorkshopSubmitLabel(isPromoFree: Boolean) {
    // Only the flag chooses the text. The fee in the paid label is fixed text and does not come
    // from any price value.
    Text(
        if (isPromoFree) "Registrar taller gratis" else "Continuar al pago ($2.000 CLP)",
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Close icon of the form header. Its content description comes from the localized strings, unlike
 * the Spanish-only pieces around it.
 */
@Composable
internal fun DismissIcon(strings: AppStrings.Strings) {
    Icon(Icons.Default.Close, contentDescription = strings.close, tint = AppTheme.colors.textMuted)
}

/**
 * Countries of the form's country menu. Only available countries can be picked; picking another
 * country puts its default city in the city field. The others show a "coming soon" notice.
 */
@Composable
internal fun CountryDropdownItems(
    countries: List<Country>,
    context: Context,
    selectedCountryCode: MutableState<String>,
    cityName: MutableState<String>,
    showCountryDropdown: MutableState<Boolean>
) {
    // Builds one entry per country in list order, available or not. The selected entry is bolded
    // by comparing country codes with selectedCountryCode.
    countries.forEach { country ->
        DropdownMenuItem(
            text = {
                Text(
                    country.flag + "  " + country.name + if (country.isAvailable) "" else " (próximamente)",
                    color = if (country.isAvailable) AppTheme.colors.textPrimary else AppTheme.colors.textMuted,
                    fontWeight = if (country.code == selectedCountryCode.value) FontWeight.Bold else FontWeight.Normal
                )
            },
            onClick = {
                if (country.isAvailable) {
                    // Picking the country that is already selected leaves the city alone, so a
                    // city the user typed is kept. Only a real change resets the city to the new
                    // country's default.
                    if (selectedCountryCode.value != country.code) {
                        selectedCountryCode.value = country.code
                        cityName.value = country.defaultCity
                    }
                    // The menu closes only after an available country is tapped. An unavailable
                    // one leaves it open and just shows the toast.
                    showCountryDropdown.value = false
                } else {
                    // Nothing in the form state changes here: the selected country and the city
                    // stay as they were.
                    Toast.makeText(context, "La app estará disponible próximamente en ${country.name}.", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}

/** A photo of the place: a link typed in, or a picture chosen from the gallery (onGalleryClick). */
@Composable
internal fun WorkshopPhotoPickerField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    onGalleryClick: () -> Unit
) {
    // The label sits above a row that holds the text field and the gallery button.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, color = AppTheme.colors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the field all the width the icon button leaves, so long links
            // scroll inside one line.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text("https://… o elige de la galería", color = AppTheme.colors.textMuted, fontSize = 12.sp) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppTheme.colors.textPrimary,
                    unfocusedTextColor = AppTheme.colors.textPrimary,
                    focusedBorderColor = AppTheme.colors.primary,
                    unfocusedBorderColor = AppTheme.colors.border
                )
            )
            // The button only calls onGalleryClick. A picked image reaches the field only if the
            // caller writes it into the state behind value.
            IconButton(onClick = onGalleryClick) {
                // Adding the label to the description lets screen readers tell apart several photo
                // buttons on the same form.
                Icon(Icons.Default.PhotoLibrary, contentDescription = "Elegir de la galería: $label", tint = AppTheme.colors.primary)
            }
        }
    }
}

/**
 * Text switches to the change-image wording once logoUrl holds non-blank text. A value of only
 * spaces still counts as empty.
 */
@Composable
internal fun WorkshopLogoPickerButtonContent(logoUrl: MutableState<String>) {
    Icon(Icons.Default.AddPhotoAlternate, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text(if (logoUrl.value.isBlank()) "Subir desde la galería" else "Cambiar imagen", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Delete icon in the danger colour, used to clear the logo.
 */
@Composable
internal fun WorkshopRemoveLogoIcon() {
    Icon(Icons.Default.Delete, contentDescription = "Quitar logo", tint = AppTheme.colors.danger)
}

/**
 * Label of the logo URL field.
 */
@Composable
internal fun WorkshopLogoUrlLabel() {
    Text("O pega el enlace (URL) de la imagen")
}

/**
 * Placeholder of the logo URL field, in the muted colour.
 */
@Composable
internal fun WorkshopLogoUrlPlaceholder() {
    Text("https://…/logo.png", color = AppTheme.colors.textMuted)
}
