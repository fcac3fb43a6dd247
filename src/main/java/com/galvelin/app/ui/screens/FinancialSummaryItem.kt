/*
 * Turns spending data into a lazy-list item. The class is itself a composable function taking a
 * LazyItemScope, so an instance fits where a lazy list takes item content. Each call passes the
 * stored total, record count, average and mileage to FinancialSummaryCard. A click comes back only
 * as a write of true into the shared isResumeDialogOpen state.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UserVehicle

// List item showing the spending summary; clicking it opens the resume dialog.
internal class FinancialSummaryItem(
    private val totalSpent: Double,
    private val maintenanceList: List<MaintenanceRecord>,
    private val avgSpent: Double,
    private val car: UserVehicle,
    private val isResumeDialogOpen: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Only the size of maintenanceList reaches the card, so an empty list shows a count of 0.
        FinancialSummaryCard(
            totalSpent,
            maintenanceList.size,
            avgSpent,
            car.currentMileage,
            remember {
                {
                    // The flag is set to true even when it is already true, so a second click
                    // while the dialog is open changes nothing.
                    isResumeDialogOpen.value = true
                }
            },
        )
    }
}
