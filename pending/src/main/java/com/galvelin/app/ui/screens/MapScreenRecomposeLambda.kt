package com.galvelin.app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Country
import com.galvelin.app.viewmodel.MapTileType

/**
 * Restart lambda that re-invokes [MapScreenContent] with all of its captured arguments
 * and the given [Composer].
 */
class MapScreenRecomposeLambda(
    val list: List<*>,
    val country: Country,
    val language: AppLanguage,
    val type: MapTileType,
    val onSetLocation: (Any?) -> Unit,
    val onSetManualLocation: (Any?) -> Unit,
    val onPickSuggestion: (Unit) -> Unit,
    val onSearchQueryChange: (Unit) -> Unit,
    val onResetLocation: () -> Unit,
    val onToggleTileType: () -> Unit,
    val isNikeSwinging: Boolean,
    val nikeRotation: Modifier,
    val processChanged: Int,
    val processChanged2: Int,
    val processChanged3: Int
) : (Composer, Int) -> Any? {

    /**
     * Arguments go to MapScreenContent in its declared order, then the composer and changedFlags.
     * Several neighbours share a type (three Ints, two (Any?) -> Unit, two (Unit) -> Unit, two
     * () -> Unit), so a swapped pair still compiles but binds wrongly.
     */
    override fun invoke(
        composer: Composer,
        changedFlags: Int
    ): Any? =
        MapScreenContent(
            list,
            country,
            language,
            type,
            onSetLocation,
            onSetManualLocation,
            onPickSuggestion,
            onSearchQueryChange,
            onResetLocation,
            onToggleTileType,
            isNikeSwinging,
            nikeRotation,
            processChanged,
            processChanged2,
            processChanged3,
            composer,
            changedFlags
        )
}
