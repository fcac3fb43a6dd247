/*
 * Draws the inside of the call button: a 15 dp phone icon, a 4 dp gap, then the one-line bold call
 * label from the given strings. Both the icon and the text use the same tint rule, so they always
 * look enabled or muted together.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Phone icon and call label of the call button. Both are black when a
 * phone number is available and muted otherwise.
 */
class MapScreenCallButtonContent(
    private val hasPhone: Boolean,
    private val s: AppStrings.Strings,
) {
    /**
     * Because this is an extension on RowScope, it can only be called where a RowScope receiver is
     * in scope, such as inside a Row's content.
     */
    @Composable
    operator fun RowScope.invoke() {
        // A null contentDescription makes the icon decorative for accessibility, so the label
        // beside it carries the meaning.
        Icon(
            imageVector = Icons.Default.Phone,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = if (hasPhone) Color.Black else AppTheme.colors.textMuted,
        )
        Spacer(modifier = Modifier.width(4.dp))
        // One line with an ellipsis keeps long labels from wrapping, so the button height stays
        // fixed.
        Text(
            text = s.call,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = if (hasPhone) Color.Black else AppTheme.colors.textMuted,
        )
    }

}
