/*
 * Adds a pulsing highlight to a composable while a tutorial step is active and leaves the modifier
 * chain unchanged otherwise. An infinite transition fades a color between transparent and the
 * theme's secondary color. The result is drawn as a pill-shaped background for icons, or as a
 * rounded border for anything else.
 */
package com.galvelin.app.ui.components

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galvelin.app.ui.theme.AppTheme

@Composable
fun Modifier.tutorialHighlight(isActive: Boolean, isIcon: Boolean = false): Modifier {
    // Returning early means no transition is created or remembered while the highlight is off.
    if (!isActive) return this
    val infiniteTransition = rememberInfiniteTransition()
    // With 500 ms per leg and Reverse mode, one full fade in and back out takes 1000 ms.
    val glowColor by infiniteTransition.animateColor(
        initialValue = Color.Transparent,
        targetValue = AppTheme.colors.secondary,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "highlightColor"
    )
    return if (isIcon) {
        this.then(Modifier.background(glowColor, RoundedCornerShape(50)))
    } else {
        this.then(Modifier.border(3.dp, glowColor, RoundedCornerShape(12.dp)))
    }
}
