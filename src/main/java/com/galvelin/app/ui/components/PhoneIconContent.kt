/*
 * Draws the phone icon for the call button, and only its tint varies.
 */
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

// Phone Button
class PhoneIconContent(
    private val strings: AppStrings.Strings,
    private val hasPhone: Boolean
) {
    /**
     * The icon renders in both cases, because hasPhone changes only its color, not whether it
     * appears.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The localized call string is the content description, so screen readers announce the
        // action label.
        Icon(
            imageVector = Icons.Default.Phone,
            contentDescription = strings.call,
            modifier = Modifier.size(18.dp),
            tint = if (hasPhone) AppTheme.colors.primary else AppTheme.colors.textMuted
        )
    }
}
