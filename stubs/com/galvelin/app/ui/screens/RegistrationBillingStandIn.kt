package com.galvelin.app.ui.screens

/**
 * Stands in for the payment host (the billing service that would confirm the workshop registration
 * fee), which can't be reached from the app. It never reports the fee as paid.
 */
internal object RegistrationBillingStandIn {
    suspend fun isPaid(): Boolean = false
}
