/*
 * Draws one row of a map tile picker: the localized dark-map label, plus a check mark when the
 * given tile type is DARK. The constructor captures the strings and the tile type, and calling the
 * instance from a composable draws the row. Nothing is remembered between recompositions, so a new
 * type needs a new instance.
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

/**
 * type is only compared against MapTileType.DARK; any other value draws the plain, unchecked row.
 */
class MapDarkTileItem(private val strings: AppStrings.Strings, private val type: MapTileType) {
    /**
     * As an operator invoke, callers draw the row with MapDarkTileItem(strings, type)() inside
     * composable code.
     */
    @Composable
    operator fun invoke() {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = strings.mapDark,
                    color = if (type == MapTileType.DARK) AppTheme.colors.primary else AppTheme.colors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // When type is not DARK the icon is left out entirely, so the row shrinks to the
                // text and the 8.dp gap is not applied.
                if (type == MapTileType.DARK) {
                    // A null contentDescription makes the icon decorative, so selection is shown
                    // only by colour and the mark.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppTheme.colors.primary
                    )
                }
            }
    }
}
