/*
 * Renders a localized notice for client/driver accounts and a button that sends them to workshop
 * registration. The class fixes the language flag, the subscription view model and the callback at
 * construction, and Content reads them on each recomposition. The flag picks English or Spanish
 * for every string. A click first calls closePaymentSheet on the view model, then
 * onRegisterWorkshop.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import com.galvelin.app.viewmodel.SubscriptionViewModel

/**
 * Card content shown inside the subscription payment sheet when the current
 * account is registered as a client/driver. Explains that the plan is only for
 * workshops and offers a button that closes the sheet and starts workshop
 * registration.
 */
internal class PaymentSimulationRegisterContent(
    private val isEn: Boolean,
    private val viewModel: SubscriptionViewModel,
    private val onRegisterWorkshop: () -> Unit,
) {
    /**
     * Being a ColumnScope extension, Content can only be called with a ColumnScope receiver, such
     * as with(instance) { Content() } inside a Column; the body does not use that scope and lays
     * itself out in its own nested Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The null content description makes the lock icon decorative, so accessibility
                // services skip it and the title text beside it carries the meaning.
                Icon(Icons.Default.Lock, null, Modifier.size(20.dp), tint = AppTheme.colors.primary)
                Spacer(Modifier.width(8.dp))
                // When isEn is false, this falls through to the Spanish string, so any non-English
                // setting shows Spanish.
                Text(
                    if (isEn) "Exclusive to Auto Workshops" else "Exclusivo para Talleres Mecánicos",
                    color = AppTheme.colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                if (isEn) "Your current account is registered as a client/driver. This payment option is strictly for auto workshops. If you own a workshop, register it first to activate this plan."
                else "Tu cuenta actual está registrada como cliente/conductor. Esta opción de pago es únicamente para talleres mecánicos. Si eres dueño de un taller, regístralo primero para activar este plan.",
                color = AppTheme.colors.textMuted, fontSize = 13.sp, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(14.dp))
            // The sheet is closed before the registration callback runs; the label gets the same
            // isEn flag so it matches the surrounding text.
            Button(
                onClick = { viewModel.closePaymentSheet(); onRegisterWorkshop() },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background),
            ) { RegisterButtonLabel(isEn) }
        }
    }
}
