/*
 * Wraps a favorite flag in an object that is itself a composable lambda, so an instance can be
 * passed to any @Composable () -> Unit slot and is drawn by invoking it; being private, it can
 * only be built inside this file.
 */
package com.galvelin.app.ui.screens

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

private class FavoriteIconContent(
    private val isFavorite: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Shape and tint both switch on the same flag: a favorite gets a filled heart in a fixed
        // color, anything else an outlined heart in the theme's muted text color.
        Icon(
            imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = "Favorito",
            modifier = Modifier.size(22.dp),
            tint = if (isFavorite) Color(0xFFE91E63) else AppTheme.colors.textMuted,
        )
    }
}
