/*
 * Holds the header pieces shared by the list and detailed cards, plus the list card itself, which
 * is only that header. MechanicCardHeader places WorkshopCardAvatar, MechanicNameRow and
 * MechanicRatingRow in one clickable region and puts a favourite toggle beside it. Its size
 * parameters let each card scale the same layout. placeTypeLabel maps up to two spellings of each
 * place type to one label and treats any other type, including null, as a workshop.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.SuccessGreen
import java.util.Locale

/**
 * Compact list card (ViewMode.LIST): avatar (logo or type emoji), name with the verified mark,
 * kind of place and city, rating and the 24 h / home-service badges, and the favourite toggle.
 * Tapping the avatar or the texts opens the place's detail.
 */
@Composable
fun MechanicListCardContent(
    mechanic: Mechanic,
    language: AppLanguage,
    onFavoriteClick: () -> Unit,
    onDetailsClick: () -> Unit,
    isFavorite: Boolean,
    modifier: Modifier = Modifier
) {
    // Passes the compact sizes: a 44.dp avatar with 12.dp corners, a 14 sp name, an 11 sp subtitle
    // and a 36.dp toggle. The caller's modifier goes straight to the header row, since this card
    // has no surrounding Card.
    MechanicCardHeader(mechanic, AppStrings.get(language), 44.dp, 12.dp, 14, 11, 36.dp, isFavorite, onDetailsClick, onFavoriteClick, modifier) {
        // The helper returns a composable function, which is invoked at once inside the toggle's
        // icon slot.
        FavoriteIconContent(isFavorite)()
    }
}

/**
 * The cards' header: avatar, name, kind of place and city, and rating (tapping them opens the
 * detail), then the favourite toggle showing [favoriteIcon]. Sizes differ between the list cards.
 */
@Composable
internal fun MechanicCardHeader(
    mechanic: Mechanic,
    s: AppStrings.Strings,
    avatarSize: Dp,
    avatarCorner: Dp,
    nameSizeSp: Int,
    subtitleSizeSp: Int,
    toggleSize: Dp,
    isFavorite: Boolean,
    onDetailsClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier,
    favoriteIcon: @Composable () -> Unit
) {
    // The caller's modifier applies to this outer row, which spans both the clickable region and
    // the toggle.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // weight(1f) lets this region take all the width the fixed-size toggle leaves, which keeps
        // the toggle at the right edge. The toggle sits outside the clickable area, so tapping it
        // never opens the detail. clip comes before clickable so the ripple follows the rounded
        // corners, and onClickLabel gives accessibility services the details string as the action
        // name.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(10.dp))
                .clickable(onClickLabel = s.details, onClick = onDetailsClick),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            WorkshopCardAvatar(mechanic, avatarSize, RoundedCornerShape(avatarCorner))
            // The weighted column can shrink, so long names and cities are cut off with an
            // ellipsis instead of pushing the toggle out.
            Column(modifier = Modifier.weight(1f)) {
                MechanicNameRow(mechanic, s, nameSizeSp)
                // The subtitle is the type label, a middle dot, then the city. An empty city still
                // leaves the dot and its space at the end.
                Text(
                    text = "${placeTypeLabel(mechanic.type, s)} · ${mechanic.city}",
                    color = AppTheme.colors.textMuted,
                    fontSize = subtitleSizeSp.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                MechanicRatingRow(mechanic, s)
            }
        }
        // onCheckedChange ignores the new checked value and only calls onFavoriteClick, so the
        // caller decides the new state and shows it by passing isFavorite back.
        IconToggleButton(checked = isFavorite, onCheckedChange = { onFavoriteClick() }, modifier = Modifier.size(toggleSize)) {
            favoriteIcon()
        }
    }
}

/** The place's name, cut to one line, and the verified mark when it is verified. */
@Composable
internal fun MechanicNameRow(mechanic: Mechanic, s: AppStrings.Strings, fontSizeSp: Int) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // weight(1f, fill = false) lets the name shrink and take an ellipsis only when space runs
        // out. A short name keeps its natural width, so the verified mark sits right after it
        // rather than at the far end.
        Text(
            text = mechanic.name,
            color = AppTheme.colors.textPrimary,
            fontSize = fontSizeSp.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f, fill = false)
        )
        if (mechanic.isVerified) {
            // Unlike the decorative star and info icons, the verified mark has a content
            // description, so screen readers announce it.
            Icon(Icons.Default.Verified, contentDescription = s.verifiedBadge, tint = AppTheme.colors.verified, modifier = Modifier.size(15.dp))
        }
    }
}

/** Star, rating and review count, then the 24 h and home-service badges when they apply. */
@Composable
internal fun MechanicRatingRow(mechanic: Mechanic, s: AppStrings.Strings) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Icon(Icons.Default.Star, contentDescription = null, tint = AppTheme.colors.gold, modifier = Modifier.size(13.dp))
        // Locale.US gives a dot as the decimal separator whatever the device locale, and one
        // decimal place: a rating of 3.96 shows as "4.0".
        Text(
            text = String.format(Locale.US, "%.1f", mechanic.rating),
            color = AppTheme.colors.textPrimary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        Text(text = "(${mechanic.reviewCount})", color = AppTheme.colors.textMuted, fontSize = 10.sp)
        // Both badges can show together. The row neither scrolls nor wraps, so the badges share
        // whatever width the rating and count leave.
        if (mechanic.is24h) MechanicBadge("⚡ " + s.open24hBadge, AppTheme.colors.danger)
        if (mechanic.isHomeService) MechanicBadge("🏠 " + s.homeService, SuccessGreen)
    }
}

/**
 * Draws a small pill in which one accent colour fills the background at 16% alpha and also colours
 * the bold 9 sp text, so each badge reads as a tint of its accent.
 */
@Composable
private fun MechanicBadge(text: String, color: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(5.dp))
            .background(color.copy(alpha = 0.16f))
    ) {
        Text(
            text = text,
            color = color,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
        )
    }
}

/** The kind of place (from Mechanic.type) in the reader's language. */
internal fun placeTypeLabel(type: String?, s: AppStrings.Strings): String = when (type) {
    "vulca", "vulcanizacion" -> s.navVulca
    "grua", "gruas" -> s.navTowTrucks
    "lubricentro" -> s.navLubricentros
    "prt", "revision_tecnica" -> s.navPrt
    "car_wash", "carwash" -> s.navCarWash
    "body_paint", "desabolladura" -> s.navBodyPaint
    "parts", "repuestos" -> s.navParts
    "gas_station", "bencinera" -> s.navGasStations
    else -> s.navWorkshops
}
