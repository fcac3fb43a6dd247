/*
 * Shows a fixed registration fee card and, below it, a section chosen by the PaymentStatus passed
 * in: the payment-method buttons, a spinner, a confirmation, or an error with a retry button. The
 * sheet keeps no state of its own. The caller owns paymentStatus and must move it through its
 * values in answer to the callbacks, and each recomposition with a new status swaps the section
 * under the fee card. Only the SUCCESS status adds a further full-width button after the status
 * text.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.ui.theme.AppTheme

/**
 * Payment of the workshop registration fee, shown instead of the form once no free places are
 * left. A payment method starts [onPaymentSelected] with the method and a new order id; after an
 * attempt the status is shown: a failed one offers a retry ([onRetry]), and only a confirmed payment
 * offers the refresh step ([onRefreshClick]) that registers the workshop.
 */
@Composable
internal fun RegistrationPaymentSheet(
    strings: AppStrings.Strings,
    paymentStatus: PaymentStatus,
    onPaymentSelected: (String, String) -> Unit,
    onRetry: () -> Unit,
    onRefreshClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, AppTheme.colors.primary)
        ) {
            Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(strings.registrationFeeTitle, color = AppTheme.colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The amount is a literal in the layout rather than an AppStrings entry, so it
                // reads the same in every language and has to be changed here if the fee changes.
                Text("$2.000 CLP", color = AppTheme.colors.primary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(strings.registrationFeeDesc, color = AppTheme.colors.textMuted, fontSize = 12.sp)
            }
        }

        // Exactly one branch renders for each status, and its items go straight into the outer
        // Column, so the 12.dp spacing also separates the texts and buttons inside a branch.
        when (paymentStatus) {
            PaymentStatus.IDLE -> {
                Text(strings.choosePaymentMethod, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // Each pair holds the lower-case method key handed to onPaymentSelected and the
                // label shown. The order id is built at tap time from the current epoch
                // milliseconds, for example "REG-1234567890123", so taps in different milliseconds
                // get different ids.
                listOf("webpay" to "Webpay", "flow" to "Flow", "mach" to "MACH").forEach { (method, label) ->
                    OutlinedButton(
                        onClick = { onPaymentSelected(method, "REG-${System.currentTimeMillis()}") },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        border = BorderStroke(1.dp, AppTheme.colors.border)
                    ) {
                        Text(strings.payWith(label), color = AppTheme.colors.textPrimary)
                    }
                }
            }
            // The spinner replaces the method buttons, so no other method can be picked while the
            // caller reports PROCESSING.
            PaymentStatus.PROCESSING -> Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = AppTheme.colors.primary, strokeWidth = 2.dp)
                Text(strings.paymentProcessing, color = AppTheme.colors.textPrimary, fontSize = 13.sp)
            }
            PaymentStatus.SUCCESS -> Text(strings.paymentConfirmed, color = AppTheme.colors.success, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // The sheet never resets the status itself, so leaving ERROR depends on the caller
            // acting on onRetry.
            PaymentStatus.ERROR -> {
                Text(strings.paymentNotConfirmed, color = AppTheme.colors.danger, fontSize = 13.sp)
                OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp)) {
                    Text(strings.paymentRetry, color = AppTheme.colors.textPrimary)
                }
            }
        }

        // This button sits outside the when so it is laid out after the confirmation text as its
        // own item. It appears only for SUCCESS.
        if (paymentStatus == PaymentStatus.SUCCESS) {
            Button(
                onClick = onRefreshClick,
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.background
                )
            ) {
                Text(strings.paymentRefresh, fontWeight = FontWeight.Bold)
            }
        }
    }
}
