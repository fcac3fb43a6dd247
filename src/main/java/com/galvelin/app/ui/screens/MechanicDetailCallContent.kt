/*
 * Fills a call button's row with a phone icon, a 6dp gap and a bold label, all tinted black when
 * hasPhone is true and muted otherwise. The label reads "Call" or "No phone", switched to Spanish
 * when isEn is false.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme

@Composable
fun RowScope.MechanicDetailCallContent(hasPhone: Boolean, isEn: Boolean) {
    // There is no content description, so the label beside the icon is what names the action.
    Icon(
        Icons.Default.Phone, null,
        Modifier.size(18.dp),
        if (hasPhone) Color.Black else AppTheme.colors.textMuted
    )
    Spacer(Modifier.width(6.dp))
    // For example, hasPhone false with isEn false gives "Sin teléfono" in the muted color.
    Text(
        when {
            hasPhone -> if (isEn) "Call" else "Llamar"
            else -> if (isEn) "No phone" else "Sin teléfono"
        },
        color = if (hasPhone) Color.Black else AppTheme.colors.textMuted,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
