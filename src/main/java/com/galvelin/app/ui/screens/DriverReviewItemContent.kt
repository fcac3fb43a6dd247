/*
 * Draws one review as a full-width card with 10 dp rounded corners, the theme surface colour and a
 * 1 dp theme border. The card's body is laid out by DriverReviewCardContent.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvelin.app.model.Review
import com.galvelin.app.ui.theme.AppTheme

internal class DriverReviewItemContent(
    private val items: List<Review>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list's item count, so it must stay below items.size of
        // this same list.
        val review = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            border = BorderStroke(1.dp, AppTheme.colors.border),
            content = DriverReviewCardContent(review = review)
        )
    }
}
