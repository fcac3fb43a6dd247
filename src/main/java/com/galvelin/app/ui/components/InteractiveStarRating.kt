/*
 * Renders a five-star picker that keeps no state of its own. The caller holds the rating and must
 * pass the tapped value back in through rating before the fill changes.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.clickable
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

/**
 * Five tappable stars: tapping star n reports n through onRate; the first `rating` stars are
 * filled. Each star is described as "n ★".
 */
@Composable
fun InteractiveStarRating(
    rating: Int,
    onRate: (Int) -> Unit,
    starSize: Dp = 32.dp
) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Stars are numbered from 1. A rating of 0 or less leaves all five outlined, and anything
        // above 5 fills all five. For rating = 3, stars 1–3 are filled gold and stars 4–5 are
        // outlined in the muted colour.
        for (star in 1..5) {
            // Tapping an already filled star reports its own number again, so this control offers
            // no way to go back to 0.
            Icon(
                imageVector = if (star <= rating) Icons.Default.Star else Icons.Default.StarBorder,
                contentDescription = "$star ★",
                modifier = Modifier
                    .size(starSize)
                    .clickable { onRate(star) },
                tint = if (star <= rating) AppTheme.colors.gold else AppTheme.colors.textMuted
            )
        }
    }
}
