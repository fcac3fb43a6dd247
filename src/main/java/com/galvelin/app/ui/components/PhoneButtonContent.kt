package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Content of the call button: a phone icon in the primary color, muted when
 * the mechanic has no phone number.
 */
@Composable
internal fun RowScope.PhoneButtonContent(s: AppStrings.Strings, hasPhone: Boolean) {
    // Only the tint reflects hasPhone. Nothing here disables the button or blocks its click.
    val tint = if (hasPhone) AppTheme.colors.primary else AppTheme.colors.textMuted
    Icon(Icons.Default.Phone, contentDescription = s.call,
        modifier = Modifier.size(18.dp),
        tint = tint)
}
