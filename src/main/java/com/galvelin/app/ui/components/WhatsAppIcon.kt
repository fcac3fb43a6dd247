/*
 * Draws the WhatsApp drawable at 19 dp, white when the flag is true and theme-muted when false; as
 * a RowScope extension, it can be called only inside a Row.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galvelin.app.R
import com.galvelin.app.ui.theme.AppTheme

/**
 * WhatsApp logo icon loaded from the drawable resources; muted when the
 * mechanic has no WhatsApp.
 */
@Composable
internal fun RowScope.WhatsAppIcon(hasWhatsapp: Boolean) {
    // The tint replaces the drawable's own colors, so the logo renders in one flat color.
    Icon(
        painter            = painterResource(R.drawable.ic_whatsapp),
        contentDescription = "WhatsApp",
        modifier           = Modifier.size(19.dp),
        tint               = if (hasWhatsapp) Color.White
                             else AppTheme.colors.textMuted
    )
}
