/*
 * Displays a vehicle's spending figures from values the caller has already computed; the card
 * holds no state and does no arithmetic beyond formatting. Amounts and mileage share one integer
 * formatter for the es-CL locale. Only the card's click is passed back up.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme
import java.text.NumberFormat
import java.util.Locale

/**
 * The vehicle's spending summary: total, average per service, number of services and current
 * mileage. Amounts are whole pesos grouped the Chilean way. Tapping the card calls onClick, which
 * opens the vehicle's résumé.
 */
@Composable
internal fun FinancialSummaryCard(
    totalSpent: Double,
    recordsCount: Int,
    avgSpent: Double,
    currentMileage: Int,
    onClick: () -> Unit
) {
    // A new formatter is made on every recomposition. The es-CL integer format groups thousands
    // with dots, so 1234567 formats as "1.234.567".
    val numberFormat = NumberFormat.getIntegerInstance(Locale("es", "CL"))
    // The clickable modifier makes the whole card one tap target for onClick.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.35f))
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(Icons.Default.Payments, null, modifier = Modifier.size(20.dp), tint = AppTheme.colors.primary)
                Text("Resumen de Gastos", color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Icon(Icons.Default.ChevronRight, null, modifier = Modifier.size(18.dp), tint = AppTheme.colors.textMuted)
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // toLong truncates toward zero, so 15990.8 shows as "$15.990" and NaN shows as
                // "$0".
                FinancialFigure("Total invertido", "$" + numberFormat.format(totalSpent.toLong()))
                FinancialFigure("Promedio", "$" + numberFormat.format(avgSpent.toLong()))
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // The service count is printed without grouping. Mileage uses the grouped format,
                // so 123456 shows as "123.456 km".
                FinancialFigure("Servicios", recordsCount.toString())
                FinancialFigure("Kilometraje", numberFormat.format(currentMileage.toLong()) + " km")
            }
            Text("Toca para ver y compartir la Hoja de Vida", color = AppTheme.colors.primary, fontSize = 11.sp)
        }
    }
}

/**
 * One figure: small muted label above a larger bold value.
 */
@Composable
private fun FinancialFigure(label: String, value: String) {
    Column {
        Text(label, color = AppTheme.colors.textMuted, fontSize = 11.sp)
        Text(value, color = AppTheme.colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
