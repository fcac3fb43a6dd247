package com.galvelin.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galvelin.app.model.PaymentStatus

/**
 * Stands in for the payment host (the billing service that would confirm the workshop registration
 * fee), which can't be reached from the app. It never reports the fee as paid.
 */
internal object RegistrationBillingStandIn {
    suspend fun isPaid(): Boolean = false
}

/**
 * Asks the payment host whether the registration fee was paid and puts the answer in
 * [paymentStatusState]: PROCESSING while asking, then SUCCESS or ERROR.
 */
internal suspend fun processPayment(paymentStatusState: MutableState<PaymentStatus>) {
    paymentStatusState.value = PaymentStatus.PROCESSING
    val paid = RegistrationBillingStandIn.isPaid()
    paymentStatusState.value = if (paid) PaymentStatus.SUCCESS else PaymentStatus.ERROR
}
