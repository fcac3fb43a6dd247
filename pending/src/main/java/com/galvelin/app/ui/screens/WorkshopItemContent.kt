package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galvelin.app.model.Mechanic

@Composable
fun LazyItemScope.WorkshopItemContent(
    index: Int,
    items: List<Any?>,
    onVerifyWorkshop: (String, Boolean) -> Unit,
    context: Context
) {
    // The cast throws ClassCastException unless the item at index is a Mechanic.
    val workshop = items[index] as Mechanic
    // Keyed remember rebuilds each action only when its inputs change. The SII action depends on
    // context alone.
    PendingWorkshopCard(
        workshop = workshop,
        onVerify = remember(onVerifyWorkshop, workshop, context) { VerifyWorkshopAction(onVerifyWorkshop, workshop, context) },
        onReject = remember(onVerifyWorkshop, workshop, context) { RejectWorkshopAction(onVerifyWorkshop, workshop, context) },
        onVerifySii = remember(context) { OpenSiiAction(context) }
    )
}
