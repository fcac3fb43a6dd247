/*
 * Renders one lazy-list entry as a full-width card with a surface-coloured background and a
 * primary-coloured border at 35% alpha. The card's content is built from the three values passed
 * to the constructor.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

internal class LegalExpirationsItem(
    private val lastDigit: Int?,
    private val car: UserVehicle,
    private val prtMonthName: String?,
) {
    /**
     * As an extension on LazyItemScope, this can only be called from inside a lazy list item. Clip
     * and border use the same 16dp rounded shape, so the drawn outline follows the clipped
     * corners.
     */
    @Composable
    operator fun LazyItemScope.invoke() = Card(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .border(1.dp, AppTheme.colors.primary.copy(alpha = 0.35f), RoundedCornerShape(16.dp)),
                colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
                content = LegalExpirationsCardContent(lastDigit, car, prtMonthName)
            )
}
