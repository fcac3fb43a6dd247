/*
 * Draws a 22 dp heart whose shape and tint follow one Boolean: filled in a fixed pink when true,
 * outlined in the theme's muted text color when false.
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

/**
 * Favorite icon: filled and pink when favorited, outlined and muted otherwise.
 */
@Composable
internal fun FavoriteIcon(isFavorite: Boolean) {
    // The content description stays the same in both states, so screen readers do not hear the
    // favorite state.
    Icon(
        imageVector        = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
        contentDescription = "Favorito",
        modifier           = Modifier.size(22.dp),
        tint               = if (isFavorite) Color(0xFFE91E63)
                             else AppTheme.colors.textMuted
    )
}
