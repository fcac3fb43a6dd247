/*
 * Draws a horizontally scrolling row of pill-shaped chips: two filter toggles whose state comes
 * from FilterState, and five shortcut chips that each pass a MainTab value to a callback.
 * QuickFiltersBar keeps no state of its own. A toggle chip reports the negation of the current
 * flag through onToggle24h or onToggleHomeService, and it only looks active once the caller passes
 * back an updated FilterState. The shortcut chips are always drawn inactive and call
 * onCategorySelected only when it is non-null; otherwise tapping them does nothing. The private
 * QuickFilterChip draws every chip and derives its background, border, text weight and trailing
 * check mark from isActive.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.viewmodel.FilterState
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.ui.theme.ChipBg
import com.galvelin.app.ui.theme.BrandBlueLight
import com.galvelin.app.ui.theme.DangerRed
import com.galvelin.app.ui.theme.SuccessGreen
import com.galvelin.app.ui.theme.TextMuted
import com.galvelin.app.ui.theme.TextWhite
import com.galvelin.app.ui.theme.WarningOrange

// ─────────────────────────────────────────────────────────────────────────────
//  QuickFiltersBar.kt
//  Barra de acciones rápidas (scroll horizontal)
//  Chips de navegación rápida por categoría de negocio
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun QuickFiltersBar(
    filterState: FilterState,
    currentLanguage: AppLanguage,
    onToggle24h: (Boolean) -> Unit,
    onToggleHomeService: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onCategorySelected: ((MainTab) -> Unit)? = null
) {
    // Labels are looked up again on each recomposition, so a language change relabels the chips.
    // The paint chip skips this lookup and picks its label inline: English only for
    // AppLanguage.EN, and "Pintura" for every other language.
    val s = AppStrings.get(currentLanguage)
    // The scroll position is remembered across recompositions, so toggling a filter (which
    // recomposes the bar) does not jump the row back to its first chip.
    val scrollState = rememberScrollState()

    // The outer Column has no horizontal padding. The 14dp inset is applied inside the Row after
    // horizontalScroll, which makes it part of the scrolled content, so chips can slide to the
    // very edge of the bar instead of being cut off at a fixed margin.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp)
    ) {
        // ── Fila de chips horizontales con scroll ──────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState)
                .padding(horizontal = 14.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ── Filtro activo 24h ──────────────────────────────────────────
            QuickFilterChip(
                label = s.emergency24h,
                isActive = filterState.is24hOnly,
                activeColor = DangerRed,
                onClick = { onToggle24h(!filterState.is24hOnly) },
                icon = {
                    Icon(
                        imageVector = Icons.Default.AccessTime,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = if (filterState.is24hOnly) DangerRed else TextMuted
                    )
                }
            )

            // ── Filtro activo Servicio Domicilio ─────────────────────────
            QuickFilterChip(
                label = s.homeService,
                isActive = filterState.isHomeServiceOnly,
                activeColor = SuccessGreen,
                onClick = { onToggleHomeService(!filterState.isHomeServiceOnly) },
                icon = {
                    Icon(
                        imageVector = Icons.Default.Home,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = if (filterState.isHomeServiceOnly) SuccessGreen else TextMuted
                    )
                }
            )

            // ── Vulcanizaciones ─────────────────────────────────────────
            QuickFilterChip(
                label = s.navVulca,
                isActive = false,
                activeColor = WarningOrange,
                onClick = { onCategorySelected?.invoke(MainTab.VULCANIZACIONES) },
                emoji = "🛞"
            )

            // ── Bencineras ───────────────────────────────────────────────
            QuickFilterChip(
                label = s.navGasStations,
                isActive = false,
                activeColor = BrandBlueLight,
                onClick = { onCategorySelected?.invoke(MainTab.BENCINERAS) },
                emoji = "⛽"
            )

            // ── Revisión Técnica ─────────────────────────────────────────
            QuickFilterChip(
                label = s.navPrt,
                isActive = false,
                activeColor = SuccessGreen,
                onClick = { onCategorySelected?.invoke(MainTab.PRT) },
                emoji = "📋"
            )

            // ── Lubricentros ─────────────────────────────────────────────
            QuickFilterChip(
                label = s.navLubricentros,
                isActive = false,
                activeColor = BrandBlueLight,
                onClick = { onCategorySelected?.invoke(MainTab.LUBRICENTROS) },
                emoji = "💧"
            )

            // ── Pintura / Desabolladura ───────────────────────────────────
            QuickFilterChip(
                label = if (currentLanguage == AppLanguage.EN) "Paint & Body" else "Pintura",
                isActive = false,
                activeColor = Color(0xFFA855F7),
                onClick = { onCategorySelected?.invoke(MainTab.DESABOLLADURA) },
                emoji = "🎨"
            )
        }
    }
}

/**
 * Chip rápido con texto + ícono o emoji, con soporte de estado activo/inactivo.
 */
@Composable
private fun QuickFilterChip(
    label: String,
    isActive: Boolean,
    activeColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    emoji: String? = null,
    icon: (@Composable () -> Unit)? = null
) {
    // An active chip is filled with its own accent at 22% alpha, so an active 24h chip shows
    // DangerRed at alpha 0.22. All inactive chips share the ChipBg fill.
    val bgColor = if (isActive) activeColor.copy(alpha = 0.22f) else ChipBg
    // The border is the full accent color when the chip is active, and a fixed slate at 60% alpha
    // otherwise.
    val borderColor = if (isActive) activeColor else Color(0xFF334155).copy(alpha = 0.6f)
    // Active labels are TextWhite, while inactive labels use a fixed light gray, so the two states
    // differ in both color and weight.
    val textColor = if (isActive) TextWhite else Color(0xFFCBD5E1)

    // Clip and border use the same 9999dp corner radius, which is far larger than half of any
    // chip's height, so both outlines come out as a full pill. Clip comes before background so the
    // fill follows the rounded shape. Clickable comes before padding, so the padded area is
    // tappable too.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(9999.dp))
            .background(bgColor)
            .border(1.dp, borderColor, RoundedCornerShape(9999.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // If a caller passes both an emoji and an icon, only the emoji is shown. If it passes
        // neither, only the label appears, with no leading spacer.
        when {
            emoji != null -> {
                Text(text = emoji, fontSize = 13.sp)
                Spacer(Modifier.width(5.dp))
            }
            icon != null -> {
                icon()
                Spacer(Modifier.width(5.dp))
            }
        }
        // Limiting the label to one line keeps every chip the same height, so the Row's vertical
        // centering lines them up.
        Text(
            text = label,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1
        )
        // The check mark, tinted with the accent color, is added only for active chips. An active
        // chip grows 17dp wider (4dp spacer plus 13dp icon), which pushes the chips after it to
        // the right.
        if (isActive) {
            Spacer(Modifier.width(4.dp))
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = activeColor
            )
        }
    }
}
