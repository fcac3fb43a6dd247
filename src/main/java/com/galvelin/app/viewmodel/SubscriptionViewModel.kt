/*
 * Holds the subscription checkout state as read-only StateFlows, each backed by a private mutable
 * flow. Selecting a plan opens the payment sheet and puts the status back to IDLE. Marking a
 * redirect moves the status to PROCESSING. Closing or resetting clears the selection and the
 * status and hides the sheet. The active plan is kept apart from all of this and changes only
 * through its own setter and clear call.
 */
package com.galvelin.app.viewmodel

import androidx.lifecycle.ViewModel
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.model.SubscriptionPlan
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SubscriptionViewModel : ViewModel() {
    private val _selectedPlan = MutableStateFlow<SubscriptionPlan?>(null)
    val selectedPlan: StateFlow<SubscriptionPlan?> = _selectedPlan.asStateFlow()

    private val _paymentStatus = MutableStateFlow(PaymentStatus.IDLE)
    val paymentStatus: StateFlow<PaymentStatus> = _paymentStatus.asStateFlow()

    private val _isPaymentSheetOpen = MutableStateFlow(false)
    val isPaymentSheetOpen: StateFlow<Boolean> = _isPaymentSheetOpen.asStateFlow()

    private val _activePlan = MutableStateFlow<SubscriptionPlan?>(null)
    val activePlan: StateFlow<SubscriptionPlan?> = _activePlan.asStateFlow()

    fun selectPlan(plan: SubscriptionPlan) {
        _selectedPlan.value = plan
        _isPaymentSheetOpen.value = true
        // Picking another plan while the sheet is open discards any earlier PROCESSING status.
        _paymentStatus.value = PaymentStatus.IDLE
    }

    fun closePaymentSheet() {
        _isPaymentSheetOpen.value = false
        _selectedPlan.value = null
        _paymentStatus.value = PaymentStatus.IDLE
    }

    fun markRedirectedToWebpay() {
        _paymentStatus.value = PaymentStatus.PROCESSING
    }

    /**
     * Alias with the same effect, so both redirect paths end in PROCESSING.
     */
    fun markRedirectedToFlow() = markRedirectedToWebpay()

    /**
     * Leaves the same final state as closePaymentSheet; only the order of the writes differs.
     */
    fun resetFlow() {
        _paymentStatus.value = PaymentStatus.IDLE
        _selectedPlan.value = null
        _isPaymentSheetOpen.value = false
    }

    fun setActivePlanFromDatabase(plan: SubscriptionPlan?) {
        _activePlan.value = plan
    }

    fun clearActivePlan() {
        _activePlan.value = null
    }
}
