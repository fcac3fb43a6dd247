/*
 * Draws one selectable route card in a lazy list. Each call reads the item at index i and compares
 * its id with the shared selected-id state to pick highlight or theme colors. A tap writes that id
 * back into the state, so cards that read it show the new selection.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.WarningOrange

internal class RouteListItem(
    private val items: List<TagRouteItem>,
    private val selectedRouteId: MutableState<String>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or the lookup throws.
        val route = items[i]
        val isSelected = route.id == selectedRouteId.value
        // Clip comes before background so the fill follows the rounded corners. Padding comes
        // last, so it insets only the text and the whole card stays clickable.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (isSelected) WarningOrange else AppTheme.colors.surface,
                )
                .border(1.dp, if (isSelected) WarningOrange else AppTheme.colors.border, RoundedCornerShape(12.dp))
                .clickable { selectedRouteId.value = route.id }
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Column {
                Text(
                    text = route.route,
                    color = if (isSelected) Color(0xFF0F172A) else AppTheme.colors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                // A positive distance such as 3 shows as "3 km • " followed by the travel time. A
                // zero or negative distance shows only the travel time.
                Text(
                    text = if (route.distanceKm > 0) "${route.distanceKm} km • ${route.travelTime}" else route.travelTime,
                    color = if (isSelected) Color(0xFF334155) else AppTheme.colors.textMuted,
                    fontSize = 10.sp,
                )
            }
        }
    }
}
