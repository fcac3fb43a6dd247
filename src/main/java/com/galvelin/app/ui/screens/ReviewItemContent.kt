/*
 * Renders the review at a given index as a full-width card with 10dp rounded corners, the theme's
 * surface color and a 1dp border color, and leaves the card's body to ReviewCardContent.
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

internal class ReviewItemContent(
  private val items: List<Review>,
) {
  @Composable
  operator fun invoke(
    lazyItemScope: LazyItemScope,
    index: Int,
  ): Unit {
    // Indexing throws when index is outside 0 until items.size, so callers must pass a valid
    // position.
    val review = items[index]
    Card(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(10.dp),
      colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
      border = BorderStroke(1.dp, AppTheme.colors.border),
    ) {
      ReviewCardContent(review = review)
    }
  }
}
