/*
 * Renders one mechanic from a list as a rounded, clickable chip inside a lazy list, styled by
 * whether it is the current selection. The selection and the map view are `MutableState` holders
 * passed in by the caller, so every chip built from the same holders reads and writes one shared
 * selection. A tap toggles that selection and, when a mechanic ends up selected, centres the map
 * on its coordinates.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * Holds the list and the shared state, so a row is drawn just by invoking this object with a
 * position inside a `LazyItemScope`.
 */
internal class MechanicItemContent(
    private val items: List<Mechanic>,
    private val selectedMechanic: MutableState<Mechanic?>,
    private val mapViewRef: MutableState<MapView?>,
) {
        @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // `index` must lie within `items`, or this lookup throws.
        val mech = items[index]
        // Matches by `id` rather than by object equality.
        val isSelected = selectedMechanic.value?.id == mech.id
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (isSelected) AppTheme.colors.primary
                    else AppTheme.colors.surface
                )
                .border(
                    1.dp,
                    if (isSelected) AppTheme.colors.primaryLight
                    else AppTheme.colors.border,
                    RoundedCornerShape(12.dp)
                )
                .clickable {
                    // Tapping the chip that is already selected clears the selection; tapping any
                    // other chip replaces it.
                    selectedMechanic.value =
                        if (selectedMechanic.value?.id == mech.id) null else mech
                    // The camera moves only when a mechanic was selected, not when the selection
                    // was cleared; if `mapViewRef` is still null, nothing moves.
                    if (selectedMechanic.value != null) {
                        mapViewRef.value?.getMapAsync { map ->
                            map.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(mech.lat, mech.lng), 16f
                                )
                            )
                        }
                    }
                }
                .padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The leading icon depends only on `is24h`.
                Text(
                    text = if (mech.is24h) "\u26A1" else "\uD83D\uDD27",
                    fontSize = 12.sp
                )
                // `maxLines = 1` keeps long names from making the chip taller.
                Text(
                    text = mech.name,
                    color = if (isSelected) AppTheme.colors.background
                    else AppTheme.colors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Bold
                    else FontWeight.Medium,
                    maxLines = 1
                )
            }
        }
    }
}
