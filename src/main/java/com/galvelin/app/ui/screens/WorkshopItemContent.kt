/*
 * Renders lazy-list rows for workshops looked up by index. PendingWorkshopItemContent builds
 * verify, reject and SII-portal actions and hands them to PendingWorkshopCard. WorkshopItemContent
 * is a callable class that wraps WorkshopCardContent in a bordered, themed card and passes the raw
 * callbacks through. Both index into the given list, so the index must be within its bounds.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

@Composable
fun LazyItemScope.PendingWorkshopItemContent(
    index: Int,
    items: List<Mechanic>,
    onVerifyWorkshop: (String, Boolean) -> Unit,
    context: Context
) {
    val workshop = items[index]
    // Each action is remembered with its inputs as keys, so the same instance is reused across
    // recompositions until the callback, workshop or context changes. The SII action depends on
    // context alone.
    PendingWorkshopCard(
        workshop = workshop,
        onVerify = remember(onVerifyWorkshop, workshop, context) { VerifyWorkshopAction(onVerifyWorkshop, workshop, context) },
        onReject = remember(onVerifyWorkshop, workshop, context) { RejectWorkshopAction(onVerifyWorkshop, workshop, context) },
        onVerifySii = remember(context) { OpenSiiAction(context) }
    )
}

internal class WorkshopItemContent(
  private val items: List<Mechanic>,
  private val onVerifyWorkshop: (workshopId: String, verified: Boolean) -> Unit,
  private val onDeleteWorkshop: (workshopId: String) -> Unit,
  private val context: Context,
) {
  @Composable
  operator fun invoke(
    lazyItemScope: LazyItemScope,
    index: Int,
  ): Unit {
    val workshop = items[index]
    Card(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(12.dp),
      colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
      border = BorderStroke(1.dp, AppTheme.colors.border),
    ) {
      // Callbacks pass through unchanged here, unlike the pending row, which wraps them in action
      // objects.
      WorkshopCardContent(
        workshop = workshop,
        onVerifyWorkshop = onVerifyWorkshop,
        onDeleteWorkshop = onDeleteWorkshop,
        context = context,
      )
    }
  }
}
