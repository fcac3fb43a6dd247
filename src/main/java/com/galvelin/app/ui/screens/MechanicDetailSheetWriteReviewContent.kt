/*
 * Supplies the inside of a write-review control: a 16 dp review icon, a 4 dp gap and the localized
 * label from AppStrings.Strings. The icon and the text are both tinted with the theme's background
 * color.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

class MechanicDetailSheetWriteReviewContent(
    private val strings: AppStrings.Strings
) {

    /**
     * As a RowScope extension it emits three siblings that the caller's Row lays out horizontally,
     * so it must be invoked within one.
     */
    @Composable
    fun RowScope.Content() {
        // The null content description leaves the adjacent label to describe the control for
        // accessibility.
        Icon(Icons.Default.RateReview, null, Modifier.size(16.dp), AppTheme.colors.background)
        Spacer(Modifier.width(4.dp))
        Text(
            strings.writeReview,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            color = AppTheme.colors.background
        )
    }
}
