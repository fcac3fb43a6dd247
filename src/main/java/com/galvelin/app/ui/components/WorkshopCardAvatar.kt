/*
 * Renders a clipped avatar of a fixed size for a Mechanic. When logoUrl is set, it loads the logo
 * with Coil's AsyncImage. Otherwise it shows an emoji chosen from the place's type string. The
 * tinted background and the border are drawn in both cases, so a logo that is loading or fails to
 * load leaves the tint visible.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * A place's picture of the given size and shape: its logo when it has one, otherwise the emoji of
 * its business type (the same ones as the registration form) on a tinted background.
 */
@Composable
fun WorkshopCardAvatar(
    mechanic: Mechanic,
    size: Dp,
    shape: Shape = CircleShape
) {
    // clip comes before background so the tint follows the shape, and the border is given the same
    // shape so it traces the clipped edge.
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(AppTheme.colors.primary.copy(alpha = 0.15f))
            .border(1.dp, AppTheme.colors.border, shape),
        contentAlignment = Alignment.Center
    ) {
        val logo = mechanic.logoUrl
        // isNullOrBlank treats a null, empty or whitespace-only URL as no logo, which leads to the
        // emoji fallback.
        if (!logo.isNullOrBlank()) {
            // ContentScale.Crop fills the whole avatar and trims the overflow, so a logo that is
            // not square gets cut rather than letterboxed. The place's name serves as its
            // description.
            AsyncImage(
                model = logo,
                contentDescription = mechanic.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // Only these exact type strings are matched; any other value, including null, gets the
            // wrench.
            val emoji = when (mechanic.type) {
                "vulca" -> "🔘"
                "grua" -> "🚨"
                "lubricentro" -> "💧"
                "prt" -> "📋"
                "car_wash" -> "🧽"
                "body_paint" -> "🎨"
                "parts" -> "📦"
                "gas_station" -> "⛽"
                else -> "🔧"
            }
            // The emoji scales with the avatar at 0.45 × size in sp, so a 44.dp avatar gets 19.8
            // sp and a 56.dp avatar gets 25.2 sp.
            Text(emoji, fontSize = (size.value * 0.45f).sp)
        }
    }
}
