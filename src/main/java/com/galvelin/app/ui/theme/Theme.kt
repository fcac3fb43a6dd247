package com.galvelin.app.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.galvelin.app.R

/** The dark palette, the only one the app supports. */
val DarkAppColors = AppColors(
    background = BgDark,
    surface = BgCard,
    surfaceHover = BgCardHover,
    primary = PrimaryYellow,
    primaryLight = PrimaryYellowLight,
    secondary = BrandBlueLight,
    success = SuccessGreen,
    danger = DangerRed,
    warning = WarningOrange,
    textPrimary = TextWhite,
    textMuted = TextMuted,
    border = BorderSubtle,
    borderGlow = BorderGlow,
    chipBg = ChipBg,
    verified = VerifiedBadge
)

/** The same palette for Material's components that set no colours of their own. */
val DarkMaterialColors = darkColorScheme(
    primary = PrimaryYellow,
    onPrimary = BgDark,
    background = BgDark,
    onBackground = TextWhite,
    surface = BgCard,
    onSurface = TextWhite,
    onSurfaceVariant = TextMuted,
    error = DangerRed
)

val LocalAppColors = staticCompositionLocalOf { DarkAppColors }

/** UiScale.factor of the user's text-size choice. */
val LocalUiScale = staticCompositionLocalOf { 1f }

/** The app's two typefaces: orbitron for the brand title, inter for the header's texts. */
data class AppFonts(val orbitron: FontFamily, val inter: FontFamily)

val DefaultAppFonts = AppFonts(
    orbitron = FontFamily(Font(R.font.orbitron)),
    inter = FontFamily(Font(R.font.inter))
)
