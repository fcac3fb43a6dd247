/*
 * Wraps Material 3's OutlinedTextField as a stateless field: the caller holds the text and must
 * feed each onValueChange value back through value, or typing shows no change. Every colour comes
 * from AppTheme.colors, and gold marks the focused border, label and cursor.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvelin.app.ui.theme.AppTheme

/** A full-width outlined text field in the app's colours, with a label and a placeholder. */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    singleLine: Boolean,
    modifier: Modifier = Modifier,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
) {
    // maxLines follows singleLine by default. With singleLine = true the limit is 1. Otherwise a
    // multi-line field can grow without bound unless the caller passes a limit. fillMaxWidth is
    // chained after the caller's modifier, so the field still stretches to the full width it is
    // offered.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = { Text(placeholder, color = AppTheme.colors.textMuted) },
        singleLine = singleLine,
        minLines = minLines,
        maxLines = maxLines,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppTheme.colors.textPrimary,
            unfocusedTextColor = AppTheme.colors.textPrimary,
            focusedBorderColor = AppTheme.colors.gold,
            unfocusedBorderColor = AppTheme.colors.border,
            focusedLabelColor = AppTheme.colors.gold,
            unfocusedLabelColor = AppTheme.colors.textMuted,
            cursorColor = AppTheme.colors.gold,
        ),
    )
}
