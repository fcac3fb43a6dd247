/*
 * Draws the inside of a WhatsApp button: a chat icon, a 4.dp gap and a one-line "WhatsApp" label.
 * One flag sets both the icon tint and the text colour, white when true and muted when false.
 * Because invoke extends RowScope, it can only be called where a Row scope is the receiver.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme

/**
 * hasWhatsapp only changes colours; the icon and text are drawn in both cases.
 */
class MapWhatsappLabel(private val hasWhatsapp: Boolean) {
    // Button content: runs inside the button's RowScope
    @Composable
    operator fun RowScope.invoke() {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Chat,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = if (hasWhatsapp) Color.White else AppTheme.colors.textMuted
            )
            // An explicit Spacer sets the gap, since this code does not set the enclosing row's
            // arrangement.
            Spacer(Modifier.width(4.dp))
            // The literal label is the same for every language; maxLines 1 with Ellipsis trims it
            // rather than wrapping in a narrow button.
            Text(
                text = "WhatsApp",
                color = if (hasWhatsapp) Color.White else AppTheme.colors.textMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
    }
}
