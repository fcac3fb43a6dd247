/*
 * Shows a stateless banner that sends the user to the fuel calculator. The title, description and
 * button text come from s, while the emoji and colors are fixed. One fixed color serves as the
 * card tint at 12% opacity, the border at 60%, and the button fill. Only the button triggers
 * onFuelCalculatorClick; the card itself has no click action.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/** Banner of the gas-station tab: invites to work out a trip's fuel cost in the fuel calculator. */
@Composable
internal fun FuelCalculatorBanner(
    onFuelCalculatorClick: () -> Unit,
    s: AppStrings.Strings
) {
    // The horizontal padding is applied outside the card, so it insets the whole banner from the
    // screen edges.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF06B6D4).copy(alpha = 0.12f)),
        border = BorderStroke(1.dp, Color(0xFF06B6D4).copy(alpha = 0.6f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("⛽", fontSize = 26.sp)
            // Weight 1f lets the text column take the width between the emoji and the button, so
            // longer descriptions wrap rather than pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Text(s.fuelBannerTitle, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text(s.fuelBannerDesc, color = AppTheme.colors.textMuted, fontSize = 11.sp, lineHeight = 14.sp)
            }
            // The reduced vertical content padding keeps the button shorter than the default, so
            // it fits beside two text lines.
            Button(
                onClick = onFuelCalculatorClick,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF06B6D4), contentColor = Color.White),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
            ) {
                Text(s.fuelBannerButton, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
