package com.galvelin.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Only waze has a default (WazeCyan), so every palette must pass the other fifteen colors.
 */
data class AppColors(
    val background: Color,
    val surface: Color,
    val surfaceHover: Color,
    val primary: Color,
    val primaryLight: Color,
    val secondary: Color,
    val success: Color,
    val danger: Color,
    val warning: Color,
    val textPrimary: Color,
    val textMuted: Color,
    val border: Color,
    val borderGlow: Color,
    val chipBg: Color,
    val verified: Color,
    val waze: Color = WazeCyan
) {
    val gold: Color get() = StarGold
}
