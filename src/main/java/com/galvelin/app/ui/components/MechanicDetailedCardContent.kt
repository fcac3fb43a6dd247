/*
 * Builds the wide card for one Mechanic: a surface Card holding the shared MechanicCardHeader,
 * optional info lines, the description, a scrollable row of specialty tags and a row of action
 * buttons. Every label comes from the table that AppStrings.get returns for language.
 * specialtyLabel maps the known specialty keys to entries of that table and falls back to the raw
 * key. Each optional section is skipped when its field is blank or empty, so a place with only a
 * name still shows the header and the action row.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.SuccessGreen
import com.galvelin.app.util.WorkshopTranslator

/**
 * Detailed card (ViewMode.DETAILED): header as in the compact card, then address, hours, the
 * description and the vehicle specialties, and a row of actions (quote, WhatsApp, call, details).
 * WhatsApp and call are disabled when the place has no such number or no callback is given; the
 * quote button is left out without a callback and for gas stations.
 */
@Composable
fun MechanicDetailedCardContent(
    mechanic: Mechanic,
    language: AppLanguage,
    onFavoriteClick: () -> Unit,
    onCallClick: (() -> Unit)?,
    onWhatsAppClick: (() -> Unit)?,
    onDetailsClick: () -> Unit,
    hasPhone: Boolean,
    hasWhatsapp: Boolean,
    isFavorite: Boolean,
    onQuoteClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The string table is looked up once per composition and then handed to the header, the
    // specialty labels and each button's content helper.
    val s = AppStrings.get(language)
    // Only EN gives true here; every other language reaches WorkshopTranslator as isEn = false.
    val isEn = language == AppLanguage.EN
    // Padding comes after fillMaxWidth, so the card sits inset 14.dp on each side within the full
    // width. A verified place gets its verified colour at half alpha as the border; any other
    // place gets the plain border colour.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, if (mechanic.isVerified) AppTheme.colors.verified.copy(alpha = 0.5f) else AppTheme.colors.border)
    ) {
        // spacedBy puts 8.dp only between children that are actually emitted, so skipped sections
        // leave no gap.
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The positional arguments are the detailed sizes: a 56.dp avatar with 14.dp corners,
            // a 15 sp name, a 12 sp subtitle and a 40.dp favourite toggle. MechanicListCardContent
            // passes smaller values in the same slots.
            MechanicCardHeader(mechanic, s, 56.dp, 14.dp, 15, 12, 40.dp, isFavorite, onDetailsClick, onFavoriteClick) {
                // This trailing lambda fills the header's favoriteIcon slot. isFavorite is also
                // passed to the header itself, where it sets the toggle's checked state.
                FavoriteIcon(isFavorite)
            }

            // isNotBlank also skips an address made only of whitespace, so no bare location icon
            // appears.
            if (mechanic.address.isNotBlank()) {
                CardInfoLine(Icons.Default.LocationOn, mechanic.address)
            }
            if (mechanic.schedule.isNotBlank()) {
                // The schedule is shown as WorkshopTranslator returns it for isEn, not as it is
                // stored on the Mechanic.
                CardInfoLine(Icons.Default.Schedule, WorkshopTranslator.translateSchedule(mechanic.schedule, isEn))
            }
            if (mechanic.description.isNotBlank()) {
                // The description is capped at three lines with an ellipsis so a long one cannot
                // stretch the card. It is drawn at 85% of the primary text colour's opacity.
                Text(
                    text = WorkshopTranslator.translateDescription(mechanic.description, isEn),
                    color = AppTheme.colors.textPrimary.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (mechanic.specialties.isNotEmpty()) {
                // The tag row scrolls sideways instead of wrapping, so any number of specialties
                // keeps it one tag tall. rememberScrollState keeps the scroll offset across
                // recompositions.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    mechanic.specialties.forEach { specialty ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(AppTheme.colors.background)
                                .padding(horizontal = 7.dp, vertical = 3.dp)
                        ) {
                            // A key that specialtyLabel does not list is shown as its raw text.
                            Text(specialtyLabel(specialty, s), color = AppTheme.colors.textMuted, fontSize = 11.sp, maxLines = 1)
                        }
                    }
                }
            }

            // The actions run in this order: quote, WhatsApp, call, details. The details button
            // has weight(1f), so it takes whatever width the fixed 48.dp buttons and the optional
            // quote button leave.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the exact type string "gas_station" hides the quote button here; every
                // other type keeps it whenever onQuoteClick is given.
                if (onQuoteClick != null && mechanic.type != "gas_station") {
                    Button(
                        onClick = onQuoteClick,
                        modifier = Modifier.height(40.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = SuccessGreen.copy(alpha = 0.16f),
                            contentColor = Color(0xFF34D399)
                        ),
                        border = BorderStroke(width = 1.dp, color = SuccessGreen.copy(alpha = 0.45f)),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        // The helper's result is invoked with this, the button's RowScope, so its
                        // content is laid out in the button's row.
                        CotizarButtonContent(s)(this)
                    }
                }
                // Button needs a non-null handler, so the nullable callback is wrapped with a safe
                // call. The enabled flag already blocks taps when the callback is null or
                // hasWhatsapp is false.
                Button(
                    onClick = { onWhatsAppClick?.invoke() },
                    modifier = Modifier.size(width = 48.dp, height = 40.dp),
                    enabled = hasWhatsapp && onWhatsAppClick != null,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppTheme.colors.success,
                        contentColor = Color.White,
                        disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f),
                        disabledContentColor = AppTheme.colors.textMuted
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // The icon helper receives hasWhatsapp, the same flag that gates the button's
                    // enabled state.
                    WhatsappIconContent(hasWhatsapp)(this)
                }
                // Works like the WhatsApp button: enabled needs both hasPhone and a non-null
                // onCallClick. When disabled, the button switches to the translucent border colour
                // and muted content.
                Button(
                    onClick = { onCallClick?.invoke() },
                    modifier = Modifier.size(width = 48.dp, height = 40.dp),
                    enabled = hasPhone && onCallClick != null,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppTheme.colors.surfaceHover,
                        contentColor = AppTheme.colors.textPrimary,
                        disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f),
                        disabledContentColor = AppTheme.colors.textMuted
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    PhoneIconContent(s, hasPhone)(this)
                }
                // The border copies the default outlined border and swaps only its brush for solid
                // primary, so the stroke keeps the library's default width.
                OutlinedButton(
                    onClick = onDetailsClick,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.primary),
                    border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(AppTheme.colors.primary)),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    DetailsButtonContent(s)(this)
                }
            }
        }
    }
}

/**
 * Draws one muted icon and text line, with the text cut to a single line and an ellipsis so a long
 * address never wraps. The icon has no content description, so accessibility services read only
 * the text.
 */
@Composable
private fun CardInfoLine(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(icon, contentDescription = null, tint = AppTheme.colors.textMuted, modifier = Modifier.size(14.dp))
        Text(text, color = AppTheme.colors.textMuted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A vehicle-specialty key (autos, motos, …) in the reader's language. */
internal fun specialtyLabel(key: String, s: AppStrings.Strings): String = when (key) {
    "autos" -> s.specialtyCars
    "motos" -> s.specialtyMotorcycles
    "camionetas" -> s.specialtyPickups
    "buses" -> s.specialtyBuses
    "camiones" -> s.specialtyTrucks
    "maquinaria" -> s.specialtyMachinery
    else -> key
}
