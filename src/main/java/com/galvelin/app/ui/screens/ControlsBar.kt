/*
 * Draws the list controls without owning any filter state except whether the sort menu is open.
 * The favourites flag comes from filterState and the current sort from sortOption. Changes are
 * only reported through the two callbacks, so the chip and the sort label update once the caller
 * passes the new values back. sortLabels feeds both the sort button's label and the dropdown
 * items, so they always name an option the same way.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.FilterState
import com.galvelin.app.viewmodel.SortOption

/** Favourites-only chip on the left, sort menu (nearest / top rated / verified first) on the right. */
@Composable
internal fun ControlsBar(
    filterState: FilterState,
    onToggleFavoritesOnly: (Boolean) -> Unit,
    s: AppStrings.Strings,
    sortOption: SortOption,
    onSortOptionChange: (SortOption) -> Unit
) {
    // Local open or closed state of the dropdown; it is not part of filterState and is not
    // reported upward.
    var sortMenuOpen by remember { mutableStateOf(false) }
    // The pairs are rebuilt on every recomposition, and their order is the order the options
    // appear in the menu.
    val sortLabels = listOf(
        SortOption.NEARBY to s.sortNearby,
        SortOption.TOP_RATED to s.sortTopRated,
        SortOption.VERIFIED_FIRST to s.sortVerifiedFirst
    )

    // SpaceBetween puts the favourites chip at the left edge and the sort button at the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The flag is read once, so the click, icon, tint and border all agree within one
        // composition. A tap while it is false calls onToggleFavoritesOnly(true).
        val favoritesOnly = filterState.isFavoritesOnly
        FilterChip(
            selected = favoritesOnly,
            onClick = { onToggleFavoritesOnly(!favoritesOnly) },
            label = { Text(s.favoritesOnly, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) },
            leadingIcon = {
                Icon(
                    imageVector = if (favoritesOnly) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (favoritesOnly) Color(0xFFE91E63) else AppTheme.colors.textMuted
                )
            },
            shape = RoundedCornerShape(9999.dp),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = AppTheme.colors.chipBg,
                labelColor = AppTheme.colors.textMuted,
                selectedContainerColor = Color(0xFFE91E63).copy(alpha = 0.18f),
                selectedLabelColor = AppTheme.colors.textPrimary
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = favoritesOnly,
                borderColor = AppTheme.colors.border,
                selectedBorderColor = Color(0xFFE91E63)
            )
        )

        // The Box anchors the DropdownMenu to the sort button's position.
        Box {
            TextButton(onClick = { sortMenuOpen = true }) {
                Icon(Icons.Default.Sort, contentDescription = s.sortLabel, modifier = Modifier.size(16.dp), tint = AppTheme.colors.primary)
                Spacer(Modifier.width(4.dp))
                // The label is looked up by matching sortOption. first throws
                // NoSuchElementException when the option is not one of the three listed pairs.
                Text(
                    text = sortLabels.first { it.first == sortOption }.second,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            DropdownMenu(expanded = sortMenuOpen, onDismissRequest = { sortMenuOpen = false }) {
                // Each item closes the menu before reporting its option. Only the option equal to
                // sortOption gets the check as its trailing icon, and the rest get null.
                sortLabels.forEach { (option, label) ->
                    DropdownMenuItem(
                        text = { Text(label) },
                        onClick = {
                            sortMenuOpen = false
                            onSortOptionChange(option)
                        },
                        trailingIcon = if (option == sortOption) {
                            { Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp)) }
                        } else null
                    )
                }
            }
        }
    }
}
