/*
 * Shows a near full-screen modal list of countries in which only the row with code "CL" can be
 * picked; tapping any other row shows a toast instead. Text in the dialog is enlarged by
 * LocalUiScale, which is applied by swapping in a rebuilt Density for the dialog's content only. A
 * valid tap calls onCountrySelected and then onDismiss, while the close icon and outside taps call
 * onDismiss alone. The caller must remove the dialog in onDismiss, since it keeps no visibility
 * state of its own.
 */
package com.galvelin.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.LocalUiScale

@Composable
fun CountrySelectorDialog(
    countries: List<Country>,
    selectedCountryCode: String,
    currentLanguage: AppLanguage,
    onCountrySelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Here the strings are used only for the close icon's content description.
    val strings = AppStrings.get(currentLanguage)

    // Font scale follows the app's UI scale setting inside the dialog
    val uiScale = LocalUiScale.current
    val baseDensity = LocalDensity.current
    // Keyed on both inputs, so the Density is rebuilt only when one of them changes. Only
    // fontScale is multiplied, so sp text grows while dp sizes stay fixed: fontScale 1.0 with
    // uiScale 1.2 gives 1.2.
    val scaledDensity = remember(baseDensity, uiScale) {
        Density(
            density = baseDensity.density,
            fontScale = baseDensity.fontScale * uiScale
        )
    }

    // Turning off the platform default width lets the Surface's 0.94 width fraction decide the
    // size instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Provided inside the Dialog content, so the scaled density affects only this dialog and
        // not the calling screen.
        CompositionLocalProvider(LocalDensity provides scaledDensity) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.94f)
                    .fillMaxHeight(0.88f)
                    .clip(RoundedCornerShape(24.dp))
                    .border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp)),
                color = AppTheme.colors.background
            ) {
                // The context is read during composition because the clickable lambda below is not
                // composable and cannot read LocalContext itself.
                val context = LocalContext.current
                Column(modifier = Modifier.fillMaxSize()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted spacer pushes the close button to the end; the header row
                        // has no title.
                        Spacer(modifier = Modifier.weight(1f))
                        IconButton(onClick = onDismiss) {
                            Icon(Icons.Default.Close, strings.close, tint = AppTheme.colors.textMuted)
                        }
                    }
                    LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        // Rows are keyed by code, so codes must be unique in the list because
                        // LazyColumn rejects duplicate keys.
                        items(countries, key = { it.code }) { country ->
                            // Only Chile is currently in operation
                            val isAvailable = country.code == "CL"
                            // Selection is independent of availability, so a selected code other
                            // than "CL" is still shown in bold.
                            val isSelected = country.code == selectedCountryCode
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The code is delivered before onDismiss runs, so the
                                        // caller sees the new selection before the dialog goes
                                        // away.
                                        if (isAvailable) {
                                            onCountrySelected(country.code)
                                            onDismiss()
                                        } else {
                                            // On this branch no callback runs and the dialog stays
                                            // open; the message embeds the tapped country's name.
                                            Toast.makeText(
                                                context,
                                                "MotorNova estará disponible próximamente en ${country.name}. Actualmente operando en Chile.",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Color.Unspecified falls back to the Surface's content color. A
                                // row that is both selected and unavailable is shown bold and
                                // muted.
                                Text(
                                    text = country.name,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                    color = if (isAvailable) Color.Unspecified else AppTheme.colors.textMuted
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
