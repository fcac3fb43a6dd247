/*
 * Derives, from a vehicle's current mileage, the next service point for three fixed intervals
 * (10000, 20000 and 60000 km), the distance left to each, and whether that distance is inside a
 * per-service warning window. It then hands all nine values to MaintenanceAlertsContent inside a
 * bordered, rounded card, and as a LazyItemScope extension it can only be called from a lazy list
 * item.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

@Composable
internal fun LazyItemScope.MaintenanceAlertsItem(car: UserVehicle) {
    // Each next service is the next multiple of its interval above the current mileage
    val currentKm = car.currentMileage
    // For currentKm 45230, integer division gives 4, so the next point is 50000 and 4770 km
    // remain; at exactly 50000 the result moves on to 60000, and any mileage of zero or below uses
    // 10000.
    val nextOilKm = if (currentKm > 0) ((currentKm / 10000) + 1) * 10000 else 10000
    val kmToOil = nextOilKm - currentKm
    // The warning windows widen with the interval: 1500, 2000 and 3000 km.
    val oilDueSoon = kmToOil <= 1500

    val nextBrakesKm = if (currentKm > 0) ((currentKm / 20000) + 1) * 20000 else 20000
    val kmToBrakes = nextBrakesKm - currentKm
    val brakesDueSoon = kmToBrakes <= 2000

    val nextBeltKm = if (currentKm > 0) ((currentKm / 60000) + 1) * 60000 else 60000
    val kmToBelt = nextBeltKm - currentKm
    val beltDueSoon = kmToBelt <= 3000

    // Clip and border use the same 14dp shape, so the border follows the clipped corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(14.dp)),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
    ) {
        MaintenanceAlertsContent(
            currentKm, nextOilKm, kmToOil, oilDueSoon,
            nextBrakesKm, kmToBrakes, brakesDueSoon,
            nextBeltKm, kmToBelt, beltDueSoon
        )
    }
}
