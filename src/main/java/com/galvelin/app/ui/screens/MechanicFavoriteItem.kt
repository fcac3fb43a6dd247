/*
 * Draws one row of a favorites list for a mechanic: an avatar, then the name and owner text, then
 * a square star button at the far right. The caller owns the favorite state. This composable only
 * reads isFavorite to choose colors and icon, and reports a tap by passing mechanic.id to
 * onToggleFavorite. Nothing is stored here, so the row shows the new look only after the caller
 * recomposes it with a changed isFavorite.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.components.WorkshopCardAvatar
import com.galvelin.app.ui.theme.AppTheme

/**
 * The LazyItemScope receiver means it can only be called inside a lazy list item. The owner line
 * is built with s.byOwner.
 */
@Composable
fun LazyItemScope.MechanicFavoriteItem(
    mechanic: Mechanic,
    onToggleFavorite: (String) -> Unit,
    isFavorite: Boolean,
    s: AppStrings.Strings
) {
    // Top alignment pins the avatar and the text block to the top edge when the name wraps taller
    // than the 70 dp avatar.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        WorkshopCardAvatar(
            mechanic = mechanic,
            size = 70.dp,
            shape = RoundedCornerShape(14.dp)
        )
        Spacer(Modifier.width(14.dp))

        // Weight 1f gives this column all the width left after the avatar and the 14 dp spacer, so
        // long text shrinks to fit instead of widening the row.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The inner weight lets the text take only what the 42 dp button leaves, so a long
                // name cannot crowd the button out of the row.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = mechanic.name,
                        color = AppTheme.colors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Kept to one line so a long owner string is cut off rather than growing the
                    // row; the name above has no line limit and may wrap.
                    Text(
                        text = s.byOwner(mechanic.owner),
                        color = AppTheme.colors.primary,
                        fontSize = 12.sp,
                        maxLines = 1
                    )
                }

                // When favorited, one fixed accent color drives the background at 15% alpha, the
                // border and the star; otherwise theme surface, border and muted colors are used.
                // Clip and border share the 12 dp corner so fill and outline line up.
                IconButton(
                    onClick = { onToggleFavorite(mechanic.id) },
                    modifier = Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            if (isFavorite) Color(0xFFE91E63).copy(alpha = 0.15f)
                            else AppTheme.colors.surface
                        )
                        .border(
                            width = 1.dp,
                            color = if (isFavorite) Color(0xFFE91E63) else AppTheme.colors.border,
                            shape = RoundedCornerShape(12.dp)
                        )
                ) {
                    // A filled star marks a favorite and an outlined star a non-favorite, each 20
                    // dp inside the 42 dp button.
                    if (isFavorite) {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            tint = Color(0xFFE91E63),
                            modifier = Modifier.size(20.dp)
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.StarBorder,
                            contentDescription = null,
                            tint = AppTheme.colors.textMuted,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                }
            }
        }
    }
}
