/*
 * Renders a compact block of four outlined buttons under a bold heading, laid out as two rows of
 * two, where each button hands a fixed digit string to the caller-supplied onCall callback. The
 * composable holds no state of its own; what is done with the string is decided entirely by
 * onCall. Text colors come from AppTheme, so the block follows the active theme.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme

/**
 * Declared as a ColumnScope extension, so it can only be called from inside a Column's content
 * lambda, where it adds its own nested Column as one child. onCall runs once per tap, including
 * repeated taps on the same button.
 */
@Composable
internal fun ColumnScope.SosEmergencyColumnContent(onCall: (String) -> Unit) {
    // The 10 dp padding surrounds the whole block, and spacedBy(6.dp) puts a 6 dp gap between the
    // heading and each row.
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "🛣️ Asistencia en Autopistas de Chile:",
            color = AppTheme.colors.textPrimary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
        // weight(1f) on both buttons splits the width left after the 6 dp gap evenly between them.
        // defaultMinSize keeps each button at least 36 dp tall despite the 9 sp labels, and Top
        // alignment keeps the two buttons level if one label wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = { onCall("6004000600") },
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 36.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(4.dp, 4.dp)
            ) { Text("👷 In-Vial", color = AppTheme.colors.textPrimary, fontSize = 9.sp) }
            OutlinedButton(
                onClick = { onCall("224900400") },
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 36.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(4.dp, 4.dp)
            ) { Text("🚨 CONAF", color = AppTheme.colors.textPrimary, fontSize = 9.sp) }
        }
        // Uses the same layout as the first row, so the four buttons form a two-by-two grid of
        // equal widths.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = { onCall("224318200") },
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 36.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(4.dp, 4.dp)
            ) { Text("📢 Fono Vial", color = AppTheme.colors.textPrimary, fontSize = 9.sp) }
            OutlinedButton(
                onClick = { onCall("6002525000") },
                modifier = Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 36.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(4.dp, 4.dp)
            ) { Text("🔧 SOS Vial", color = AppTheme.colors.textPrimary, fontSize = 9.sp) }
        }
    }
}
