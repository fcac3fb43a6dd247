/*
 * Shows a dismissible promo card that invites the user to register a workshop and states how many
 * free places are left. PromoBannerCard supplies the card frame with a green-tinted border.
 * promoBannerContent lays out the text, the register button and the close button inside it. The
 * register click goes straight to the caller's lambda, while closing only writes true into the
 * caller's promoBannerDismissed state.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BgCard
import com.galvelin.app.ui.theme.SuccessGreen

/**
 * Neither function here reads promoBannerDismissed, so the banner only disappears if the caller
 * checks that state before drawing it.
 */
@Composable
internal fun PromoBannerCard(remainingPromoSlots: Int, onRegisterWorkshopClick: () -> Unit, promoBannerDismissed: MutableState<Boolean>, s: AppStrings.Strings) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = BgCard),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, SuccessGreen.copy(alpha = 0.7f))
    ) { promoBannerContent(remainingPromoSlots, onRegisterWorkshopClick, promoBannerDismissed, s) }
}

/**
 * Inside of the promo card: gift emoji, title with the free places left, a short text, the register
 * button and a close button that dismisses the banner (the caller's state, kept while the screen lives).
 */
@Composable
private fun ColumnScope.promoBannerContent(
    remainingPromoSlots: Int,
    onRegisterWorkshopClick: () -> Unit,
    promoBannerDismissed: MutableState<Boolean>,
    s: AppStrings.Strings
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 10.dp, end = 4.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("🎁", fontSize = 26.sp)
        // Weight 1f gives this column the width left over after the emoji and the button column
        // are measured. Long titles therefore wrap here instead of pushing the buttons off the
        // card.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = s.promoBannerTitle,
                color = AppTheme.colors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            // The count is passed to promoSlotsLeft unchanged, with no clamping here, so zero or a
            // negative number reaches the wording as given.
            Text(
                text = s.promoSlotsLeft(remainingPromoSlots),
                color = Color(0xFF34D399),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = s.promoBannerDesc,
                color = AppTheme.colors.textMuted,
                fontSize = 11.sp,
                lineHeight = 14.sp
            )
        }
        // End alignment right-aligns the small close button above the wider register button.
        Column(horizontalAlignment = Alignment.End) {
            // Writing the caller's MutableState makes every composable that reads it recompose.
            // This is the only place the banner changes that state.
            IconButton(onClick = { promoBannerDismissed.value = true }, modifier = Modifier.size(28.dp)) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = s.close,
                    modifier = Modifier.size(16.dp),
                    tint = AppTheme.colors.textMuted
                )
            }
            // The content padding is tighter than Material's default, which keeps the button
            // compact beside the text column.
            Button(
                onClick = onRegisterWorkshopClick,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SuccessGreen, contentColor = Color.White),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
            ) {
                Text(text = s.promoBannerButton, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
