/*
 * Renders a labelled two-column grid of service tiles within a lazy list item, where each tile
 * toggles whether its name is in a caller-owned SnapshotStateList. The composable reads
 * allServices for layout and changes only selectedServices. Because it mutates the snapshot list
 * in place, every add or remove triggers recomposition, which then recomputes each tile's checked
 * state.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

@Composable
fun LazyItemScope.ServicesGridItem(
    s: AppStrings.Strings,
    allServices: List<String>,
    selectedServices: SnapshotStateList<String>,
) {
    Text(s.servicesLabel, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))
    // 2-column grid of checkboxes
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(2) groups the names in pairs, so five services give rows of 2, 2 and 1. The lone
        // tile in the last row is the row's only weighted child, so it takes the full width.
        allServices.chunked(2).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowItems.forEach { service ->
                    val checked = service in selectedServices
                    // Clip comes before background so the fill is rounded. Clickable comes before
                    // padding so the padded area also responds to taps. Tapping adds only when the
                    // name is absent, so this path never creates duplicates.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (checked) AppTheme.colors.secondary.copy(0.15f) else AppTheme.colors.surface)
                            .border(1.dp, if (checked) AppTheme.colors.secondary else AppTheme.colors.border, RoundedCornerShape(10.dp))
                            .clickable { if (checked) selectedServices.remove(service) else selectedServices.add(service) }
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The checkbox has its own handler, keyed on the new value it reports, so
                        // a tap on the box and a tap on the tile change the list in the same way.
                        Checkbox(
                            checked = checked,
                            onCheckedChange = { if (it) selectedServices.add(service) else selectedServices.remove(service) },
                            modifier = Modifier.size(24.dp),
                            colors = CheckboxDefaults.colors(checkedColor = AppTheme.colors.secondary, uncheckedColor = AppTheme.colors.textMuted),
                        )
                        Spacer(Modifier.width(4.dp))
                        // With one line allowed and no overflow setting, a long service name is
                        // cut off at the tile's edge.
                        Text(service, color = AppTheme.colors.textPrimary, fontSize = 12.sp, maxLines = 1)
                    }
                }
            }
        }
    }
}
