/*
 * Holds a theme's palette as a data class of sixteen colour roles, with waze defaulting to
 * WazeCyan. The gold getter and the companion constants read top-level colours directly, so they
 * stay the same whatever instance is in use.
 */
package com.galvelin.app.ui.theme

import androidx.compose.ui.graphics.Color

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
    /**
     * A getter, not a constructor property, so it is left out of equals and copy.
     */
    val gold: Color get() = StarGold

    /** Fixed dark colours of the settings sheet, read as AppColors.X. */
    companion object {
        val DarkBackground: Color = BgDark
        val SectionUser: Color = BgCard
        val SectionOptions: Color = BgCard
        val SectionPreferences: Color = BgCard
        val SectionInfo: Color = BgCard
        val SectionWorkshop: Color = BgCardHover
        val SectionAdmin: Color = BgCardHover
        val LightGray: Color = TextMuted
        val Accent: Color = AccentAmber
        val Primary: Color = PrimaryYellow
        val TextTertiary: Color = TextDark
        /**
         * Fully qualified because the bare name would resolve to this property itself.
         */
        val BorderSubtle: Color = com.galvelin.app.ui.theme.BorderSubtle
        val TextSection: Color = TextMuted
    }
}
