/*
 * Renders one mechanic as a full-width rounded card with a location pin beside the street address
 * and a muted city and country line. Every color comes from AppTheme.colors, read once and reused
 * for the card surface, the icon tint and both text lines.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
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
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

@Composable
fun MechanicCardItem(mechanic: Mechanic) {
    // Reading the theme colors once keeps the surface, tint and text colors consistent within one
    // card.
    val colors = AppTheme.colors
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = colors.surface),
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With a null contentDescription, accessibility services skip the pin and read only
            // the address text beside it.
            Icon(
                Icons.Default.LocationOn,
                contentDescription = null,
                tint = colors.primary,
                modifier = Modifier.size(24.dp)
            )
            // Stacks the address above the city line, to the right of the 24 dp icon and its 12 dp
            // gap.
            Column {
                Text(
                    mechanic.address,
                    color = colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // Joins city and country with a comma, so city "Lima" and countryName "Peru" give
                // "Lima, Peru".
                Text(
                    "${mechanic.city}, ${mechanic.countryName}",
                    color = colors.textMuted,
                    fontSize = 12.sp
                )
            }
        }
    }
}
