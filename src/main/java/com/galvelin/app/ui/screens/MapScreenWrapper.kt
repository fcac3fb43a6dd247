/*
 * Provides the map screen's centring helper and a composable pair that passes map data and
 * callbacks through to MapScreen. The centring function reads the selection and country only when
 * it is called, and it does nothing until a MapView has been stored in mapViewRef.
 */
package com.galvelin.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.viewmodel.MapTileType
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

// Centres the map on the selected mechanic, else on the current country, else on a fixed default point.
fun centerMapOnSelection(
    mapViewRef: MutableState<MapView?>,
    currentCountry: Country?,
    selectedMechanic: MutableState<Mechanic?>
) {
    // Latitude and longitude use the same fallback order: a selected mechanic's position wins over
    // the country's. For example, with neither set, the target is 19.4326, -99.1332.
    mapViewRef.value?.let { map ->
        val targetLat = selectedMechanic.value?.lat ?: currentCountry?.lat ?: 19.4326
        val targetLng = selectedMechanic.value?.lng ?: currentCountry?.lng ?: -99.1332
        map.controller.animateTo(GeoPoint(targetLat, targetLng))
        // The zoom is reset to 13 on every call, whatever level the user had zoomed to.
        map.controller.setZoom(13.0)
    }
}

// Forwards to MapScreen.
@Composable
fun mapScreenWrapper(
    mechanics: List<Mechanic>,
    country: Country?,
    language: AppLanguage,
    tileType: MapTileType,
    onMechanicSelected: (Mechanic) -> Unit,
    onTileTypeSelected: (MapTileType) -> Unit,
    onLayersMenuChange: (Boolean) -> Unit,
    onMechanicDetails: (Mechanic) -> Unit,
    onBack: () -> Unit,
    onSosClick: () -> Unit,
    is24hFiltered: Boolean,
    modifier: Modifier
) {
    // Arguments are passed by position, so their order must match mapScreenContent's parameters.
    // Swapping two callbacks of the same type would still compile.
    mapScreenContent(mechanics, country, language, tileType, onMechanicSelected, onTileTypeSelected, onLayersMenuChange, onMechanicDetails,
        onBack, onSosClick, is24hFiltered, modifier)
}

/**
 * Both WhatsApp and call taps are reported through onMechanicSelected, so the caller cannot tell
 * which one was pressed.
 */
@Composable
private fun mapScreenContent(
    mechanics: List<Mechanic>,
    country: Country?,
    language: AppLanguage,
    tileType: MapTileType,
    onMechanicSelected: (Mechanic) -> Unit,
    onTileTypeSelected: (MapTileType) -> Unit,
    onLayersMenuChange: (Boolean) -> Unit,
    onMechanicDetails: (Mechanic) -> Unit,
    onBack: () -> Unit,
    onSosClick: () -> Unit,
    is24hFiltered: Boolean,
    modifier: Modifier
) {
    // Named arguments, so same-typed callbacks cannot be swapped. MapScreen has no layers-menu
    // callback, so onLayersMenuChange is not passed on.
    MapScreen(mechanics = mechanics, currentCountry = country, currentLanguage = language, mapTileType = tileType,
        onMapTileTypeChange = onTileTypeSelected, onWhatsAppClick = onMechanicSelected, onCallClick = onMechanicSelected,
        onDetailClick = onMechanicDetails, onSosClick = onSosClick, onCloseMap = onBack, is24hFiltered = is24hFiltered,
        modifier = modifier)
}
