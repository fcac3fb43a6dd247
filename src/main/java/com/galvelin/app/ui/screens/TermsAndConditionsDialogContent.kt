/*
 * Renders the Terms & Conditions sheet as a rounded, bordered surface filling 94% of the width and
 * 88% of the height it is given. Inside it, a fixed title sits on top, a scrolling middle holds
 * the legal sections and a full-width button sits at the bottom. All text comes from the Strings
 * passed in, so the sheet is in whatever language the caller picked. Closing is left entirely to
 * the caller through onDismiss.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * The Terms & Conditions sheet: a fixed title, the legal text in a scrolling column that keeps
 * its position in [termsScrollState], and a close button.
 */
@Composable
fun TermsAndConditionsDialogContent(
    termsScrollState: ScrollState,
    onDismiss: () -> Unit,
    s: AppStrings.Strings
) {
    // The fractions apply to the space the enclosing dialog or container gives, not to the screen,
    // so a smaller parent shrinks the sheet too.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.94f)
            .fillMaxHeight(0.88f)
            .clip(RoundedCornerShape(20.dp))
            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(20.dp)),
        color = AppTheme.colors.background
    ) {
        // The padding goes on the inner column rather than the Surface, so the clip and border
        // stay on the outer edge and the content is inset from them.
        Column(modifier = Modifier.padding(20.dp)) {
            Text(
                text = s.termsAndConditions,
                color = AppTheme.colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // weight(1f) measures this column after the title and button, so it gets only the
            // height they leave. The button therefore stays on screen however long the terms are,
            // and verticalScroll scrolls within that bounded height.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 12.dp)
                    .verticalScroll(termsScrollState)
            ) {
                // Each section is destructured as a (title, body) pair and drawn in list order as
                // a bold heading over muted body text. An empty list leaves the middle blank but
                // still sized.
                s.termsSections.forEach { (title, body) ->
                    Text(
                        text = title,
                        color = AppTheme.colors.primary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 10.dp, bottom = 4.dp)
                    )
                    Text(text = body, color = AppTheme.colors.textMuted, fontSize = 13.sp, lineHeight = 19.sp)
                }
            }
            // The button only forwards to onDismiss; whether the sheet actually closes depends on
            // the caller.
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.background
                )
            ) {
                Text(s.termsCloseButton, fontWeight = FontWeight.Bold)
            }
        }
    }
}
