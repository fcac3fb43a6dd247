/*
 * Shows a close pill, a Google Maps MapView and a horizontal strip of mechanics. The selected
 * mechanic and the map instance are kept in remembered states that are handed to
 * MechanicItemContent. AndroidView's factory creates the MapView once, calls onCreate and onResume
 * on it by hand, and stores it in mapViewRef. A DisposableEffect destroys the view and clears that
 * reference when the view leaves composition. Until the factory has run, mapViewRef is null.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import com.google.android.gms.maps.MapView

/**
 * The split view (ViewMode.SPLIT): a Google Maps view above a strip of the listed places
 * (MechanicItemContent); tapping a place selects it and moves the camera to it.
 */
@Composable
fun MapSplitView(
    mechanics: List<Mechanic>,
    currentLanguage: AppLanguage,
    onCloseMap: () -> Unit
) {
    // The strings are looked up again on each recomposition; here they supply only the close
    // label.
    val strings = AppStrings.get(currentLanguage)
    // The selection lives only in this composable, so it starts as null every time the split view
    // enters composition.
    val selectedMechanic = remember { mutableStateOf<Mechanic?>(null) }
    val mapViewRef = remember { mutableStateOf<MapView?>(null) }

    // Keyed on Unit, so the effect is set up once per entry into composition. onDispose destroys
    // the map and then sets the reference to null, so anything reading mapViewRef afterwards gets
    // null rather than a destroyed view.
    DisposableEffect(Unit) {
        onDispose {
            mapViewRef.value?.onDestroy()
            mapViewRef.value = null
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        Row(
            modifier = Modifier
                .padding(12.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(AppTheme.colors.surface)
                .clickable { onCloseMap() }
                .padding(horizontal = 12.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppTheme.colors.textPrimary)
            Text(strings.closeMap, color = AppTheme.colors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        AndroidView(
            factory = { ctx ->
                MapView(ctx).apply {
                    // The view is created with no saved state and resumed at once. Apart from the
                    // onDestroy in the effect above, no other lifecycle calls are made on it in
                    // this code.
                    onCreate(null)
                    onResume()
                    mapViewRef.value = this
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
        // The strip takes its natural height below the map, which has the weighted share of the
        // column.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // A single item builder is made per content pass and shared by every item; each item
            // calls it with its own index.
            val itemContent = MechanicItemContent(mechanics, selectedMechanic, mapViewRef)
            items(mechanics.size) { index ->
                with(itemContent) { invoke(index) }
            }
        }
    }
}
