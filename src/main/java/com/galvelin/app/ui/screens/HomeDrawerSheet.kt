/*
 * Wraps CategoriesDrawerContent for the home drawer with one lambda per drawer action; each lambda
 * forwards to a caller callback or shared flag and closes the shared DrawerState through the
 * injected CoroutineScope. Because invoke extends ColumnScope, it can only be called inside a
 * column, such as a drawer sheet.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.ui.components.CategoriesDrawerContent
import com.galvelin.app.viewmodel.MainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HomeDrawerSheet(
    private val currentTab: MainTab,
    private val currentLanguage: AppLanguage,
    private val onTabSelected: (MainTab) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onMyVehiclesClick: () -> Unit,
    private val onRegisterWorkshopClick: () -> Unit,
    private val isFeedbackOpen: MutableState<Boolean>
) {
    // Content of the modal drawer sheet; every action also closes the drawer.
    @Composable
    operator fun ColumnScope.invoke() {
        CategoriesDrawerContent(
            currentTab,
            currentLanguage,
            { tab ->
                onTabSelected(tab)
                // close() suspends, so it runs in a launched coroutine; the tab change happens
                // first and does not wait for it.
                coroutineScope.launch { drawerState.close() }
            },
            {
                coroutineScope.launch {
                    drawerState.close()
                }
            },
            {
                // launch returns at once, so onMyVehiclesClick runs without waiting for the close
                // animation to finish.
                coroutineScope.launch {
                    drawerState.close()
                }
                onMyVehiclesClick()
            },
            {
                coroutineScope.launch {
                    drawerState.close()
                }
                // The flag is owned by the caller, so whatever reads it sees true.
                isFeedbackOpen.value = true
            },
            {
                coroutineScope.launch {
                    drawerState.close()
                }
                onRegisterWorkshopClick()
            }
        )
    }
}
