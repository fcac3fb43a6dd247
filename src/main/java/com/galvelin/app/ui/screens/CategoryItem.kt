/*
 * Describes the categories shown on one screen and draws the selectable chips in the maintenance
 * dialog. CategoryItem pairs a MainTab with its display text, emoji, icon and accent colour.
 * MaintenanceCategoryChip draws one chip per list index. All chips built from one instance share a
 * single MutableState, so tapping any chip changes the selection that every chip reads.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.MainTab

/**
 * As a data class, two items are equal only when the tab, both strings, emoji, icon and colour all
 * match.
 */
data class CategoryItem(
    val tab: MainTab,
    val iconEmoji: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val accentColor: Color
)

// Selectable category chip shown in the maintenance dialog's category row.
internal class MaintenanceCategoryChip(private val items: List<String>, private val selectedCategory: MutableState<String>) {
    /**
     * This must be called inside a lazy list item because of its LazyItemScope receiver. The body
     * never uses that scope. The index must lie within items, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val cat = items[index]
            // Selection is decided by comparing strings, so duplicate category names would both
            // show as selected. Reading selectedCategory.value here makes the chip recompose
            // whenever another chip's click writes a new value.
            val isSelected = cat == selectedCategory.value
            // Clip comes before background so the fill keeps the 8.dp rounded shape. Clickable
            // comes before padding so the padded area also counts as part of the touch target.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isSelected) AppTheme.colors.primary else AppTheme.colors.background)
                    .border(1.dp, if (isSelected) AppTheme.colors.primary else AppTheme.colors.border, RoundedCornerShape(8.dp))
                    .clickable { selectedCategory.value = cat }
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // When selected, the text takes the background colour over the primary fill, which
                // inverts the contrast.
                Text(
                    text = cat,
                    color = if (isSelected) AppTheme.colors.background else AppTheme.colors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                )
            }
    }
}
