/*
 * Draws a Material 3 button with rounded corners whose fill and label colours come from
 * AppTheme.colors. The caller supplies only the text, the click handler and any extra layout
 * modifier.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme

/** The app's main action button: gold background, dark bold text. */
@Composable
fun GoldButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content colour is the theme's background colour, so the bold label appears in the app's
    // background tone against the gold fill.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.gold,
            contentColor = AppTheme.colors.background,
        ),
    ) {
        Text(text = text, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
