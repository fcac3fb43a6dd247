/*
 * Draws the WhatsApp icon from a drawable resource, tinted according to the hasWhatsapp flag.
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

// WhatsApp Button
class WhatsappIconContent(private val hasWhatsapp: Boolean) {
    /**
     * The icon renders in both cases, and the flag affects only the tint.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The tint overrides the drawable's own colors, giving white when true and textMuted when
        // false.
        Icon(
            painter = painterResource(id = R.drawable.ic_whatsapp),
            contentDescription = "WhatsApp",
            modifier = Modifier.size(18.dp),
            tint = if (hasWhatsapp) Color.White else AppTheme.colors.textMuted
        )
    }
}
