/*
 * Renders the vehicle at a given index as a full-width card with 14dp corners. It then passes that
 * vehicle, the shared preview state, the context and the verify and delete callbacks unchanged to
 * VehicleCardContent.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

internal class VehicleItemContent(
  private val items: List<UserVehicle>,
  private val previewPhotoUrl: MutableState<String?>,
  private val context: Context,
  private val onVerifyVehicle: (vehicleId: String, verified: Boolean) -> Unit,
  private val onDeleteVehicle: (vehicleId: String) -> Unit,
) {
  @Composable
  operator fun invoke(
    lazyItemScope: LazyItemScope,
    index: Int,
  ): Unit {
    // Indexing throws for positions outside 0 until items.size.
    val vehicle = items[index]
    // Only the border color depends on the vehicle, and both border colors use 0.5 alpha; the
    // shape, fill and width are the same for every card.
    Card(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(14.dp),
      colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
      // Verified vehicles get a primary border, unverified ones a danger border
      border = BorderStroke(1.dp, if (vehicle.isVerified) AppTheme.colors.primary.copy(alpha = 0.5f) else AppTheme.colors.danger.copy(alpha = 0.5f)),
    ) {
      VehicleCardContent(
        vehicle = vehicle,
        previewPhotoUrl = previewPhotoUrl,
        context = context,
        onVerifyVehicle = onVerifyVehicle,
        onDeleteVehicle = onDeleteVehicle,
      )
    }
  }
}
