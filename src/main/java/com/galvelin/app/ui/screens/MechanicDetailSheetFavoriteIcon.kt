/*
 * Draws the favorite toggle's heart at a fixed 20 dp: filled and pink when the stored flag is
 * true, outlined and white otherwise.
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

class MechanicDetailSheetFavoriteIcon(
    private val isFavorite: Boolean
) {

    @Composable
    fun Content() {
        // Both the vector and the tint read the isFavorite captured at construction, so a changed
        // favorite state appears only through a new instance.
        Icon(
            imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = "Favorito",
            modifier = Modifier.size(20.dp),
            tint = if (isFavorite) Color(0xFFE91E63) else Color.White
        )
    }
}
