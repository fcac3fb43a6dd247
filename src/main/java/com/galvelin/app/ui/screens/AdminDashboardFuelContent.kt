/*
 * Renders a fixed panel of fuel reference prices: two header lines, then one row per entry in a
 * hard-coded list. Each row shows a coloured dot and fuel name on the left and the price, in the
 * same colour, on the right, with dividers between rows.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BrandBlueLight
import com.galvelin.app.ui.theme.SuccessGreen

/**
 * Takes no parameters and reads no state, so every recomposition draws the same content. Only text
 * and border colours come from the theme.
 */
@Composable
fun AdminDashboardFuelContent() {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("⛽ Precios de Referencia Nacional (Chile)", color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text("Valores de mercado vigentes reportados ante la CNE", color = AppTheme.colors.textMuted, fontSize = 11.sp, modifier = Modifier.padding(bottom = 10.dp))
        
        // Each Triple holds name, display string and accent colour. Prices are preformatted
        // strings, not numbers, so nothing here sorts or sums them.
        val fuelPrices = listOf(
            Triple("Gasolina 93 Octanos", "$1.280 CLP / L", BrandBlueLight),
            Triple("Gasolina 95 Octanos", "$1.340 CLP / L", Color(0xFFFBBF24)),
            Triple("Gasolina 97 Octanos", "$1.390 CLP / L", Color(0xFFF87171)),
            Triple("Diésel (Petróleo)", "$1.035 CLP / L", SuccessGreen),
            Triple("GLP Vehicular", "$620 CLP / L", Color(0xFFA78BFA)),
            Triple("Kerosene / Parafina", "$1.080 CLP / L", Color(0xFFF97316))
        )

        fuelPrices.forEach { (name, price, color) ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Grouping the dot with the name lets SpaceBetween in the outer row push the price
                // to the right edge.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(color))
                    Text(name, color = AppTheme.colors.textPrimary, fontSize = 12.sp)
                }
                // Reusing the dot's colour ties each price visually to its marker.
                Text(price, color = color, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // Skips the divider under the final entry by comparing names, so names must stay
            // unique. A duplicate of the last name would also lose its divider.
            if (name != fuelPrices.last().first) {
                HorizontalDivider(color = AppTheme.colors.border.copy(alpha = 0.5f), modifier = Modifier.padding(vertical = 2.dp))
            }
        }
    }
}
