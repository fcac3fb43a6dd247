package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.Review
import com.galvelin.app.ui.theme.AppTheme

/**
 * Body of one review card in the workshop dashboard: author, stars, date and comment. Stars are
 * drawn as text and clamped to 0..5.
 */
@Composable
internal fun ReviewCardContent(review: Review) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 10.dp),
    ) {
        Text(
            review.user,
            color = AppTheme.colors.textPrimary,
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f)
        )
        val stars = review.stars.coerceIn(0, 5)
        Text("★".repeat(stars) + "☆".repeat(5 - stars), color = AppTheme.colors.gold, fontSize = 13.sp)
    }
    if (review.date.isNotBlank()) {
        Text(
            review.date,
            color = AppTheme.colors.textMuted,
            fontSize = 11.sp,
            modifier = Modifier.padding(horizontal = 12.dp)
        )
    }
    Spacer(Modifier.height(4.dp))
    Text(
        review.comment,
        color = AppTheme.colors.textPrimary,
        fontSize = 12.sp,
        modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 10.dp)
    )
}

/**
 * Card content for the dashboard's drivers and clients tab, handed to Card as its content lambda;
 * it shows the same body as [ReviewCardContent].
 */
internal fun DriverReviewCardContent(review: Review): @Composable ColumnScope.() -> Unit = {
    ReviewCardContent(review)
}
