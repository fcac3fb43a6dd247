/*
 * Draws a read-only row of five stars for a whole-number rating. Unlike InteractiveStarRating, it
 * takes no callback and gives the stars no content description, so accessibility services skip
 * them.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvelin.app.ui.theme.AppTheme

/** Five stars, the first `rating` of them filled in gold. Display only. */
@Composable
fun RatingStars(rating: Int, starSize: Dp = 16.dp) {
    Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
        // Ratings are integers, so there are no half stars. Zero or below shows five outlines, 5
        // or above shows five filled stars, and 3 fills stars 1 to 3.
        for (star in 1..5) {
            Icon(
                imageVector = if (star <= rating) Icons.Default.Star else Icons.Default.StarBorder,
                contentDescription = null,
                modifier = Modifier.size(starSize),
                tint = if (star <= rating) AppTheme.colors.gold else AppTheme.colors.textMuted
            )
        }
    }
}
