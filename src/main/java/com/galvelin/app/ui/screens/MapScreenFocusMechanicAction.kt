/*
 * Acts as a no-argument callback. It first stores the mechanic as the shared selection, then
 * animates to its coordinates. The selection still updates when no MapView is set.
 */
package com.galvelin.app.ui.screens

import androidx.compose.runtime.MutableState
import com.galvelin.app.model.Mechanic
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * Selects the mechanic and animates the map to its position.
 */
class MapScreenFocusMechanicAction(
    private val mech: Mechanic,
    private val selectedMechanicState: MutableState<Mechanic?>,
    private val mapViewState: MutableState<MapView?>,
) : () -> Unit {
    override operator fun invoke() {
        selectedMechanicState.value = mech
        mapViewState.value?.controller?.animateTo(GeoPoint(mech.lat, mech.lng))
    }

}
