/*
 * Fills a WhatsApp button's row with the app's WhatsApp drawable and a bold label, both white when
 * hasWhatsapp is true and muted otherwise. The label reads "Contact via WhatsApp" or "No
 * WhatsApp", and the Spanish forms appear when isEn is false.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.R
import com.galvelin.app.ui.theme.AppTheme

@Composable
fun RowScope.MechanicDetailWhatsappContent(hasWhatsapp: Boolean, isEn: Boolean) {
    // Unlike the call and share icons, this one has a "WhatsApp" content description and is 20dp,
    // with an 8dp gap after it instead of 6dp.
    Icon(
        painterResource(R.drawable.ic_whatsapp),
        "WhatsApp",
        Modifier.size(20.dp),
        if (hasWhatsapp) Color.White else AppTheme.colors.textMuted
    )
    Spacer(Modifier.width(8.dp))
    Text(
        when {
            hasWhatsapp -> if (isEn) "Contact via WhatsApp" else "Contactar por WhatsApp"
            else -> if (isEn) "No WhatsApp" else "Sin WhatsApp"
        },
        color = if (hasWhatsapp) Color.White else AppTheme.colors.textMuted,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
