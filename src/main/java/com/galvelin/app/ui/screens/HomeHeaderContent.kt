/*
 * Wraps AppHeader for the home screen, binding its positional slots to caller callbacks and
 * turning two of them into drawer-open actions on the shared DrawerState through the injected
 * CoroutineScope. When no country is selected, the header still gets a fixed default city and
 * flag.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Country
import com.galvelin.app.ui.components.AppHeader
import com.galvelin.app.viewmodel.MainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HomeHeaderContent(
    private val currentLanguage: AppLanguage,
    private val currentCountry: Country?,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onCountrySelectorClick: () -> Unit,
    private val onRegisterWorkshopClick: () -> Unit,
    private val onMyVehiclesClick: () -> Unit,
    private val onTabSelected: (MainTab) -> Unit,
    private val onSettingsClick: () -> Unit,
    private val highlightedFeature: String?,
    private val onTutorialClick: () -> Unit = {}
) {
    @Composable
    operator fun invoke() {
        AppHeader(
            currentLanguage,
            currentCountry?.defaultCity ?: "Santiago (Centro)",
            currentCountry?.flag ?: "🇨🇱",
            {
                coroutineScope.launch {
                    drawerState.open()
                }
            },
            onCountrySelectorClick,
            onRegisterWorkshopClick,
            onMyVehiclesClick,
            {
                // The profile slot has no callback of its own; it switches to MainTab.PERFIL
                // through onTabSelected.
                onTabSelected(MainTab.PERFIL)
            },
            onSettingsClick,
            {
                // A second slot also only opens the drawer, the same as the first; open()
                // suspends, so it is launched.
                coroutineScope.launch {
                    drawerState.open()
                }
            },
            highlightedFeature = highlightedFeature,
            onTutorialClick = onTutorialClick
        )
    }
}
