package com.galvelin.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galvelin.app.model.PaymentStatus

/**
 * Asks the payment host whether the registration fee was paid and puts the answer in
 * [paymentStatusState]: PROCESSING while asking, then SUCCESS or ERROR.
 */
internal suspend fun processPayment(paymentStatusState: MutableState<PaymentStatus>) {
    paymentStatusState.value = PaymentStatus.PROCESSING
    val paid = RegistrationBillingStandIn.isPaid()
    paymentStatusState.value = if (paid) PaymentStatus.SUCCESS else PaymentStatus.ERROR
}
