/*
 * Reads the current palette and UI scale from composition locals, so it works only inside
 * composition; fonts is a plain getter returning DefaultAppFonts.
 */
package com.galvelin.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object AppTheme {
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current

    // Factor de escala de la interfaz.
    val uiScale: Float
        @Composable @ReadOnlyComposable get() = LocalUiScale.current

    val fonts: AppFonts get() = DefaultAppFonts
}
