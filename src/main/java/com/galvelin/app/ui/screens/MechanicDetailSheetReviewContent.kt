/*
 * Renders the body of one review card: a header row with the reviewer name and date, a star
 * rating, then the comment. Only the comment goes through WorkshopTranslator with isEn, while the
 * user and date are shown as stored. All colors come from AppTheme.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.Review
import com.galvelin.app.ui.components.RatingStars
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.util.WorkshopTranslator

class MechanicDetailSheetReviewContent(
    private val review: Review,
    private val isEn: Boolean
) {

    /**
     * As a ColumnScope extension this must be called inside a Column's content, and it adds its
     * own inner Column padded by 14 dp.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween with fillMaxWidth pushes the date to the right edge; without full width
            // the row would wrap its content and the two texts would sit side by side.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    review.user,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    color = AppTheme.colors.textPrimary
                )
                Text(
                    review.date,
                    fontSize = 12.sp,
                    color = AppTheme.colors.textMuted
                )
            }
            // The 4 dp gap here and the 6 dp gap below separate the header, stars and comment.
            Spacer(Modifier.height(4.dp))
            RatingStars(review.stars, 14.dp)
            Spacer(Modifier.height(6.dp))
            // A 18 sp line height on 13 sp text adds 5 sp of leading when a comment wraps onto
            // several lines.
            Text(
                WorkshopTranslator.translateReviewComment(review.comment, isEn),
                fontSize = 13.sp,
                color = AppTheme.colors.textPrimary,
                lineHeight = 18.sp
            )
        }
    }
}
