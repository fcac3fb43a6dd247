/*
 * Fills a share button's row with a share icon in the theme's primary color, a 6dp gap and a bold
 * "Share" or "Compartir" label chosen by isEn. Unlike the call and WhatsApp contents, it takes no
 * availability flag, so its look never changes.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme

@Composable
fun RowScope.MechanicDetailShareContent(isEn: Boolean) {
    // The content description is null, so the label next to the icon names the action.
    Icon(
        Icons.Default.Share, null,
        Modifier.size(18.dp),
        AppTheme.colors.primary
    )
    Spacer(Modifier.width(6.dp))
    Text(
        if (isEn) "Share" else "Compartir",
        color = AppTheme.colors.textPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
