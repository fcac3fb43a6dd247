/*
 * Draws one tile option whose highlight depends only on whether the passed type equals STANDARD,
 * mirroring MapScreenSatelliteTileRow apart from the label and the compared value.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.MapTileType

/** Row showing the "Standard" tile label and a checkmark when that variant is active. */
@Composable
fun MapScreenStandardTileRow(strings: AppStrings.Strings, type: MapTileType) {
    // The 8dp spacing only takes effect once the check icon is present beside the label.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The label turns primary for STANDARD; any other type, such as SATELLITE, shows
        // textPrimary.
        Text(
            strings.mapStandard,
            color     = if (type == MapTileType.STANDARD) AppTheme.colors.primary else AppTheme.colors.textPrimary,
            fontSize  = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        if (type == MapTileType.STANDARD)
            // The check is decorative, with no content description, and sized 16dp to sit beside
            // the 13sp label.
            Icon(Icons.Default.Check, null, Modifier.size(16.dp), tint = AppTheme.colors.primary)
    }
}
