/*
 * Defines the app's colours as ARGB constants grouped by mode and purpose. Several are defined
 * from others, so editing PrimaryYellow also changes AccentAmber and ChipActiveBg, and, through
 * the AppColors companion, Accent and Primary.
 */
package com.galvelin.app.ui.theme

import androidx.compose.ui.graphics.Color

// ── Modo Oscuro ───────────────────────────────────────────────────────────────
val BgDark           = Color(0xFF0A0F1D)
val BgCard           = Color(0xFF131B2E)
val BgCardHover      = Color(0xFF1C2846)
/**
 * A top byte below FF makes the colour translucent, as here and in BorderGlow, BorderGlowLight and
 * DangerRedSoft, so what lies beneath shows through.
 */
val BorderSubtle     = Color(0x14FFFFFF)
val BorderGlow       = Color(0x44FFC93C)

// ── Modo Claro ────────────────────────────────────────────────────────────────
val BgLight          = Color(0xFFF4F6FB)
val BgCardLight      = Color(0xFFFFFFFF)
val BgCardHoverLight = Color(0xFFEBF0F8)
val BorderSubtleLight= Color(0xFFD6DFEB)
val BorderGlowLight  = Color(0x33FFC93C)

// ── Acentos ───────────────────────────────────────────────────────────────────
val PrimaryYellow    = Color(0xFFFFC93C)
val PrimaryYellowLight = Color(0xFFFFD700)
val AccentAmber      = PrimaryYellow
val AccentAmberLight = PrimaryYellowLight
val WazeCyan         = Color(0xFF33CCFF)
val DangerRed        = Color(0xFFEF4444)
val DangerRedLight   = Color(0xFFFF6B6B)
val DangerRedSoft    = Color(0x2CEF4444)
val SuccessGreen     = Color(0xFF10B981)
val WhatsAppGreen    = Color(0xFF25D366)
val WarningOrange    = Color(0xFFF59E0B)
val VerifiedBadge    = Color(0xFF38BDF8)

// ── Texto ─────────────────────────────────────────────────────────────────────
val TextWhite        = Color(0xFFF8FAFC)
val TextMuted        = Color(0xFF94A3B8)
val TextDark         = Color(0xFF64748B)
val TextBlack        = Color(0xFF0A0F1D)
val TextMutedDark    = Color(0xFF4B5563)
/**
 * Holds the same value as PrimaryYellow but is set on its own, so AppColors.gold does not follow
 * edits to PrimaryYellow.
 */
val StarGold         = Color(0xFFFFC93C)

// ── Chips ─────────────────────────────────────────────────────────────────────
val ChipBg           = BgCard
val ChipActiveBg     = PrimaryYellow
/**
 * Light chips take the hover shade rather than BgCardLight, while ChipBg follows BgCard.
 */
val ChipBgLight      = BgCardHoverLight

// ── Identidad de marca ────────────────────────────────────────────────────────
val BrandNavy        = Color(0xFF0D1B2A)
val BrandBlue        = Color(0xFF2563EB)
val BrandBlueLight   = Color(0xFF38BDF8)
