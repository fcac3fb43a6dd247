/*
 * Draws the favorite heart icon, filled or outlined according to a flag fixed at construction.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galvelin.app.ui.theme.AppTheme

// Favorite Button
class FavoriteIconContent(private val isFavorite: Boolean) {
    /**
     * isFavorite is a plain Boolean captured once, so a toggle shows only when the caller builds a
     * new instance.
     */
    @Composable
    operator fun invoke() {
        // True gives the filled icon in a fixed color, and false gives the outline in textMuted.
        Icon(
            imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = "Favorito",
            modifier = Modifier.size(20.dp),
            tint = if (isFavorite) Color(0xFFE91E63) else AppTheme.colors.textMuted
        )
    }
}
