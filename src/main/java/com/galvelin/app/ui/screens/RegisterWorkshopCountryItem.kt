/*
 * Renders the country field of a workshop registration form as a label above a bordered, tappable
 * row with the current country's flag, name and dial code, plus a dropdown menu anchored to that
 * row. Tapping the row sets the caller's showCountryDropdown state to true, which expands the
 * menu, and dismissing it sets the state back to false. The menu's entries come from
 * CountryDropdownItems, which is handed the same country, city and visibility states.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.ui.theme.AppTheme

/**
 * All state is owned by the caller. The displayed country comes from currentCountry and is not
 * looked up from selectedCountryCode here.
 */
@Composable
internal fun LazyItemScope.RegisterWorkshopCountryItem(
    strings: AppStrings.Strings,
    showCountryDropdown: MutableState<Boolean>,
    currentCountry: Country,
    countries: List<Country>,
    context: Context,
    selectedCountryCode: MutableState<String>,
    cityName: MutableState<String>
) {
    Text(
        strings.countryLabel,
        color = AppTheme.colors.textMuted,
        fontSize = 13.sp
    )
    // The Box wraps both the row and the menu, so the DropdownMenu positions itself against this
    // field.
    Box(modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) {
        // The lambda is remembered, so clickable receives the same instance on each recomposition.
        val openCountries = remember { { showCountryDropdown.value = true } }
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colors.surface)
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(12.dp))
                .clickable(onClick = openCountries)
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(currentCountry.flag, fontSize = 22.sp)
                // For a country named "France" with dial code "+33", this shows "France (+33)".
                Text(currentCountry.name + " (" + currentCountry.dialCode + ")", color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Text("▼", color = AppTheme.colors.primary, fontSize = 13.sp)
        }
        val dismissCountries = remember { { showCountryDropdown.value = false } }
        // Reading showCountryDropdown.value here makes the menu recompose and open or close
        // whenever the shared state flips.
        DropdownMenu(
            expanded = showCountryDropdown.value,
            onDismissRequest = dismissCountries,
            modifier = Modifier.background(AppTheme.colors.surface)
        ) {
            CountryDropdownItems(countries = countries, context = context, selectedCountryCode = selectedCountryCode, cityName = cityName, showCountryDropdown = showCountryDropdown)
        }
    }
}
