/*
 * Draws a horizontally scrolling, stateless row of pill-shaped filter chips for a fixed list of
 * specialty keys. Each chip is labelled with its localized name and its count. The selection is
 * read from filterState and is reported back only through the callback.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.FilterState

/**
 * Vehicle-specialty chips with the number of places of each in the current country and tab. The
 * chip of filterState.specialty is selected; every tap reports its key, and the view model clears
 * the filter when the selected chip is tapped again.
 */
@Composable
internal fun SpecialtyChips(
    filterState: FilterState,
    specialtyCounts: Map<String, Int>,
    currentLanguage: AppLanguage,
    onSpecialtySelected: (String) -> Unit
) {
    // The strings are looked up from currentLanguage on each composition, so a language change
    // relabels the chips.
    val s = AppStrings.get(currentLanguage)
    // These keys must match the values of filterState.specialty and the keys of specialtyCounts. A
    // key missing from the map shows 0, so with no "buses" entry that chip reads its label
    // followed by "(0)". "all" is looked up like any other key.
    val specialties = listOf(
        "all" to s.specialtyAll,
        "autos" to s.specialtyCars,
        "motos" to s.specialtyMotorcycles,
        "camionetas" to s.specialtyPickups,
        "buses" to s.specialtyBuses,
        "camiones" to s.specialtyTrucks,
        "maquinaria" to s.specialtyMachinery
    )
    // horizontalScroll comes before the padding, so the 14.dp inset lies inside the scrolled
    // content and scrolls away with the first and last chips.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection is plain string equality, so if filterState.specialty matches none of these
        // keys, no chip is shown selected.
        specialties.forEach { (key, label) ->
            val selected = filterState.specialty == key
            // RoundedCornerShape clamps the 9999.dp radius to half the chip's height, which gives
            // a pill. A selected chip gets a bold label, a primary-tinted background at 0.2 alpha
            // and a primary border.
            FilterChip(
                selected = selected,
                onClick = { onSpecialtySelected(key) },
                label = {
                    Text(
                        text = "$label (${specialtyCounts[key] ?: 0})",
                        fontSize = 12.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                    )
                },
                shape = RoundedCornerShape(9999.dp),
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = AppTheme.colors.chipBg,
                    labelColor = AppTheme.colors.textMuted,
                    selectedContainerColor = AppTheme.colors.primary.copy(alpha = 0.2f),
                    selectedLabelColor = AppTheme.colors.primary
                ),
                border = FilterChipDefaults.filterChipBorder(
                    enabled = true,
                    selected = selected,
                    borderColor = AppTheme.colors.border,
                    selectedBorderColor = AppTheme.colors.primary
                )
            )
        }
    }
}
