/*
 * Renders a full-width verified badge for a Mechanic: a rounded, tinted box holding a shield icon
 * and a one-line caption. The caption is picked from the mechanic's type and the given language.
 * The box's fill and border both come from the theme's verified color at different alphas. Nothing
 * is kept between calls, so every invoke recomputes the text and modifier from the two constructor
 * values.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * Its invoke has a LazyItemScope receiver, so it is drawn from inside a lazy list item.
 */
class VerifiedBannerItem(
    private val mechanic: Mechanic,
    private val currentLanguage: AppLanguage,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val appColors = AppTheme.colors
        // A null type counts as "mechanic", so it ends in the else branch, as does any type string
        // not matched here; each flag compares the same value to a different string, so at most
        // one is true.
        val isParts = (mechanic.type ?: "mechanic") == "parts"
        val isBodyPaint = (mechanic.type ?: "mechanic") == "body_paint"
        val isGasStation = (mechanic.type ?: "mechanic") == "gas_station"
        // Only AppLanguage.EN gets English; every other language value gets the Spanish text.
        // Example: type "gas_station" with EN gives the Verified Station caption.
        val verifiedBannerText = when {
            isParts -> if (currentLanguage == AppLanguage.EN) {
                "Verified Store \u2022 Validated auto parts business"
            } else {
                "Comercio Verificado \u2022 Tienda de repuestos validada"
            }

            isBodyPaint -> if (currentLanguage == AppLanguage.EN) {
                "Verified Workshop \u2022 Certified paint & body shop"
            } else {
                "Taller Verificado \u2022 Desabolladura y pintura certificada"
            }

            isGasStation -> if (currentLanguage == AppLanguage.EN) {
                "Verified Station \u2022 Official fuel and services point"
            } else {
                "Estaci\u00f3n Verificada \u2022 Punto oficial de combustible y servicios"
            }

            else -> if (currentLanguage == AppLanguage.EN) {
                "Verified Workshop \u2022 Partner SpA Validated"
            } else {
                "Taller Verificado \u2022 Acme Motors Partner"
            }
        }
        // Clip and border share the same 10 dp corner so the tinted fill stays inside the outline;
        // padding comes last, so it insets the content within the border rather than outside it.
        val modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(appColors.verified.copy(alpha = 0.12f))
            .border(
                width = 1.dp,
                color = appColors.verified.copy(alpha = 0.35f),
                shape = RoundedCornerShape(10.dp),
            )
            .padding(horizontal = 12.dp, vertical = 8.dp)
        Box(modifier = modifier) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has a null description, so it is treated as decorative and the caption
                // alone conveys the meaning to accessibility services.
                Icon(
                    imageVector = Icons.Default.VerifiedUser,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = appColors.verified,
                )
                // The caption uses the primary text color, so only the icon and frame carry the
                // verified tint.
                Text(
                    text = verifiedBannerText,
                    color = appColors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
