/*
 * Fills a button's row (it needs a RowScope receiver) with a calculator icon, an 8 dp gap and a
 * bold label requesting a quote through WhatsApp, in English when isEn is true and Spanish
 * otherwise.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.QuoteButtonContent(isEn: Boolean) {
    // The icon gets its own short spoken label, separate from the longer visible text.
    val iconDescription = if (isEn) "Quote" else "Cotizar"
    Icon(
        Icons.Default.Calculate,
        contentDescription = iconDescription,
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF34D399),
    )
    Spacer(Modifier.width(8.dp))
    // Icon and label share one fixed green color, not a theme color.
    Text(
        if (isEn) "💬 Request Quote (WhatsApp)" else "💬 Cotizar Presupuesto (WhatsApp)",
        color = Color(0xFF34D399),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
