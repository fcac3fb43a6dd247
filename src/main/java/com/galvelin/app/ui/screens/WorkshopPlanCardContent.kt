/*
 * Shows a notice that the visibility plans are for workshops only, not for client or driver
 * accounts, followed by a button that invokes onRegisterWorkshop. A single isEn flag picks English
 * or Spanish for every text here, and it is passed on to WorkshopPlanButtonContent so the button
 * label matches.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme

/**
 * Declared on ColumnScope, so it can only be called from inside a Column's content lambda.
 */
@Composable
internal fun ColumnScope.WorkshopPlanCardContent(
    isEn: Boolean,
    onRegisterWorkshop: () -> Unit,
) {
    // Adds 16dp of inner padding and centers the header row, the message and the button
    // horizontally.
    Column(
        modifier            = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null contentDescription makes screen readers skip the icon, leaving the title
            // beside it to carry the meaning.
            Icon(Icons.Default.Lock, contentDescription = null, tint = AppTheme.colors.primary)
            Spacer(Modifier.width(8.dp))
            Text(
                text       = if (isEn) "Client / Driver Account" else "Cuenta de Cliente / Conductor",
                color      = AppTheme.colors.textPrimary,
                fontSize   = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.height(6.dp))
        // The Spanish text is longer than the English and also says that plan benefits remain
        // visible. TextAlign.Center centers wrapped lines, which the column's alignment alone does
        // not.
        Text(
            text      = if (isEn)
                "These visibility plans are strictly for auto workshops. If you own a workshop, register it to activate this plan."
            else
                "Tu cuenta actual es de cliente/conductor. Puedes ver los beneficios de cada plan, pero la opción de pago está reservada solo para talleres mecánicos. Si tienes un taller, regístralo para acceder a este plan.",
            color     = AppTheme.colors.textMuted,
            fontSize  = 13.sp,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(12.dp))
        // The content color is the theme background, so the label contrasts with the primary fill.
        Button(
            onClick  = onRegisterWorkshop,
            shape    = RoundedCornerShape(10.dp),
            colors   = ButtonDefaults.buttonColors(
                containerColor         = AppTheme.colors.primary,
                contentColor           = AppTheme.colors.background
            )
        ) { WorkshopPlanButtonContent(isEn) }
    }
}
