package com.galvelin.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import org.osmdroid.views.MapView

/** Detach the MapView when it leaves the composition. */
class MapViewDisposer(
    private val mapViewState: MutableState<MapView?>,
) : DisposableEffectResult {
    /**
     * This does nothing if no MapView was ever stored in the state.
     */
    override fun dispose() {
        mapViewState.value?.onDetach()
    }

}
