/*
 * Draws a row of two equal-width outlined buttons, one for the toll (TAG) calculator and one for
 * the fuel calculator. Each click goes straight to the callback passed in; the buttons keep no
 * state of their own. QuickTools picks each button's icon, label from s and accent color, and
 * QuickToolButton applies the shared shape, colors and padding.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.Toll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BrandBlueLight
import com.galvelin.app.ui.theme.SuccessGreen

/** Two shortcut buttons side by side: the TAG toll calculator and the trip fuel calculator. */
@Composable
internal fun QuickTools(
    onTagCalculatorClick: () -> Unit,
    onFuelCalculatorClick: () -> Unit,
    s: AppStrings.Strings
) {
    // spacedBy(8.dp) together with weight(1f) on both children splits the width left after the gap
    // into two equal halves.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        QuickToolButton(Icons.Default.Toll, s.tagCalculator, BrandBlueLight, onTagCalculatorClick, Modifier.weight(1f))
        QuickToolButton(Icons.Default.LocalGasStation, s.fuelCalculator, SuccessGreen, onFuelCalculatorClick, Modifier.weight(1f))
    }
}

@Composable
private fun QuickToolButton(icon: ImageVector, label: String, accent: Color, onClick: () -> Unit, modifier: Modifier) {
    // The accent color is drawn at half alpha on the border and at full strength on the icon. The
    // fill and the text keep the theme's surface and primary text colors.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = AppTheme.colors.surface, contentColor = AppTheme.colors.textPrimary),
        border = BorderStroke(1.dp, accent.copy(alpha = 0.5f)),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp)
    ) {
        // contentDescription is null because the label beside the icon already names the tool.
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        // maxLines = 1 with an ellipsis keeps both buttons one line tall when a label is too long
        // for half the row.
        Text(label, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
