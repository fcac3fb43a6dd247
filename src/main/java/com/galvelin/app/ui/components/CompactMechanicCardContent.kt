/*
 * Builds the expanded lower body of a compact mechanic card in Compose: a divider, an optional
 * translated description, up to four translated service chips and a row of action buttons. The
 * constructor captures the mechanic, language, strings and click callbacks, and Content reads them
 * during composition; every button hands the same mechanic back through its own callback. Content
 * is declared as an extension on AnimatedVisibilityScope, so it can only be called where such a
 * receiver is in scope. Translation goes through WorkshopTranslator with an English flag derived
 * from currentLanguage.
 */
package com.galvelin.app.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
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
 * Holds no mutable state of its own; a new instance is needed to show a different mechanic,
 * language or set of callbacks. A null onQuoteClick is how a caller hides the quote button.
 */
class CompactMechanicCardContent(
    private val mechanic: Mechanic,
    private val currentLanguage: AppLanguage,
    private val onQuoteClick: ((Mechanic) -> Unit)?,
    private val onWhatsAppClick: (Mechanic) -> Unit,
    private val onCallClick: (Mechanic) -> Unit,
    private val onDetailClick: (Mechanic) -> Unit,
    private val strings: AppStrings.Strings
) {

    // --- FUNCIÓN PRINCIPAL COMPOSABLE ---
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The 10dp top padding plus the divider and 8dp spacer give a fixed gap above the first
        // content line.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Divider(thickness = 1.dp, color = AppTheme.colors.border.copy(alpha = 0.5f))
            Spacer(modifier = Modifier.height(8.dp))

            // 1. Descripción (si existe)
            if (mechanic.description.isNotBlank()) {
                // The translator receives true only when the language is EN, so any other language
                // gets the false branch. Long descriptions are cut to two lines with an ellipsis
                // so the card height stays bounded.
                Text(
                    text = WorkshopTranslator.translateDescription(mechanic.description, currentLanguage == AppLanguage.EN),
                    color = AppTheme.colors.textPrimary.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The spacer sits inside the if, so a blank description leaves no empty gap above
                // the chips.
                Spacer(modifier = Modifier.height(8.dp))
            }

            // 2. Chips de servicios con scroll horizontal
            if (mechanic.services.isNotEmpty()) {
                // Horizontal scrolling keeps chips on one line instead of wrapping when they are
                // wider than the card. The scroll state is remembered only while services is
                // non-empty, because it lives inside this branch.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Only the first four services become chips; a mechanic with six services
                    // shows four and the last two are dropped silently.
                    mechanic.services.take(4).forEach { service ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(AppTheme.colors.background)
                                .padding(horizontal = 7.dp, vertical = 3.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = WorkshopTranslator.translateService(service, currentLanguage == AppLanguage.EN),
                                color = AppTheme.colors.textMuted,
                                fontSize = 11.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
                // Like the description spacer, this gap only exists when chips are drawn.
                Spacer(modifier = Modifier.height(10.dp))
            }

            // 3. Fila de botones de acción
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The quote button requires both a callback and a type other than "gas_station";
                // when either fails, the row starts with the WhatsApp button. The non-null check
                // also lets onQuoteClick be invoked directly inside the lambda.
                if (onQuoteClick != null && mechanic.type != "gas_station") {
                    Button(
                        onClick = { onQuoteClick(mechanic) },
                        modifier = Modifier.height(38.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = SuccessGreen.copy(alpha = 0.16f),
                            contentColor = Color(0xFF34D399)
                        ),
                        border = BorderStroke(width = 1.dp, color = SuccessGreen.copy(alpha = 0.45f)),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        // Label content comes from the shared strings, so the wording follows the
                        // caller's language.
                        QuoteButtonContent(strings)
                    }
                }

                // Botón WhatsApp
                val hasWhatsapp = mechanic.hasWhatsapp
                // hasWhatsapp is read once so the enabled flag and the icon state always agree.
                // When false, the button stays visible with the disabled colours and ignores taps
                // instead of being removed.
                Button(
                    onClick = { onWhatsAppClick(mechanic) },
                    modifier = Modifier.size(width = 44.dp, height = 38.dp),
                    enabled = hasWhatsapp,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppTheme.colors.success,
                        contentColor = Color.White,
                        disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f),
                        disabledContentColor = AppTheme.colors.textMuted
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // The flag lets the icon render its own disabled look to match the button.
                    WhatsAppIcon(hasWhatsapp)
                }

                // Botón Teléfono
                val hasPhone = mechanic.hasPhone
                // Same pattern as WhatsApp: a missing phone disables the button rather than hiding
                // it, which keeps the row layout stable.
                Button(
                    onClick = { onCallClick(mechanic) },
                    modifier = Modifier.size(width = 44.dp, height = 38.dp),
                    enabled = hasPhone,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppTheme.colors.surfaceHover,
                        contentColor = AppTheme.colors.textPrimary,
                        disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f),
                        disabledContentColor = AppTheme.colors.textMuted
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // Receives hasPhone so the icon content can match the enabled state.
                    PhoneButtonContent(strings, hasPhone)
                }

                // The detail button has no condition, so every card offers at least this action;
                // its 38dp height matches the other buttons so the row lines up.
                OutlinedButton(
                    onClick = { onDetailClick(mechanic) },
                    modifier = Modifier.height(38.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.primary),
                    border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(AppTheme.colors.primary)),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    // The border brush is forced to the primary colour so the outline matches the
                    // text colour.
                    DetailButtonContent(strings)
                }
            }
        }
    }
}
