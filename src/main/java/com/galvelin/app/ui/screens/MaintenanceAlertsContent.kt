/*
 * Renders the body of a preventive-maintenance card: a header row with an icon and title, a line
 * quoting the current odometer reading, then three alert rows for oil, brakes and timing belt or
 * spark plugs. It does no arithmetic of its own; every target mileage, remaining distance and
 * due-soon flag arrives precomputed from the caller and is only interpolated into strings or
 * passed through to PreventativeAlertRow.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme

@Composable
internal fun MaintenanceAlertsContent(
    currentKm: Int,
    nextOilKm: Int,
    kmToOil: Int,
    oilDueSoon: Boolean,
    nextBrakesKm: Int,
    kmToBrakes: Int,
    brakesDueSoon: Boolean,
    nextBeltKm: Int,
    kmToBelt: Int,
    beltDueSoon: Boolean
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes accessibility services skip the icon, leaving the
            // title text beside it to carry the meaning.
            Icon(
                imageVector = Icons.Default.NotificationsActive,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors.primary
            )
            Text(
                "Alertas de Mantenimiento Preventivo",
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The mileage is printed as a raw Int with no thousands separator, so 45230 appears as
        // "45230 km".
        Text(
            "Basado en tu odómetro actual ($currentKm km):",
            color = AppTheme.colors.textMuted,
            fontSize = 12.sp
        )

        // Each row gets a title, a detail string and its due-soon flag, always in the fixed order
        // oil, brakes, belt; for example nextOilKm 50000 and kmToOil 4770 give the detail
        // "Próximo: 50000 km (en 4770 km)".
        PreventativeAlertRow(
            "Cambio de Aceite & Filtro",
            "Próximo: $nextOilKm km (en $kmToOil km)",
            oilDueSoon
        )
        PreventativeAlertRow(
            "Pastillas & Líquido de Frenos",
            "Próximo: $nextBrakesKm km (en $kmToBrakes km)",
            brakesDueSoon
        )
        PreventativeAlertRow(
            "Correa de Distribución / Bujías",
            "Próximo: $nextBeltKm km (en $kmToBelt km)",
            beltDueSoon
        )
    }
}
