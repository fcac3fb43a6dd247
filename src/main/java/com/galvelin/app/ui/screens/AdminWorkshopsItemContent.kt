/*
 * Builds one row of the admin workshop list from the workshop at the given index, wrapping its
 * verify and delete callbacks in action objects.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galvelin.app.model.Mechanic

/**
 * Item content for the admin dashboard workshop lazy list.
 */
internal class AdminWorkshopsItemContent(
    private val items: List<Mechanic>,
    private val onVerifyWorkshop: (String, Boolean) -> Unit,
    private val onDeleteWorkshop: (String) -> Unit,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below items.size, so the lazy list must be given the same list, or
        // this lookup throws.
        val mechanic = items[index]
        AllWorkshopsAdminRow(
            mechanic = mechanic,
            onToggleVerify = remember(onVerifyWorkshop, mechanic) {
                VerifyToggleAction(onVerifyWorkshop, mechanic)
            },
            onDeleteWorkshop = remember(onDeleteWorkshop, mechanic, context) {
                DeleteWorkshopAction(onDeleteWorkshop, mechanic, context)
            }
        )
    }
}
