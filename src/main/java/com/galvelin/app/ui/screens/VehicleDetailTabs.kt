/*
 * Renders three tabs, each bound to a fixed index 0, 1 or 2 in the shared selectedTabIndex state.
 * Each tab works out whether it is selected, and its label color and weight, by comparing that
 * state with its own index. A click writes the index back, so any composable reading the same
 * state sees the new choice.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme

// The three tabs of the vehicle detail screen; clicking one stores its index.
internal class VehicleDetailTabs(
    private val selectedTabIndex: MutableState<Int>,
) : @Composable () -> Unit {
    /**
     * Indices are hard-coded per Tab, while a tab row's positions follow the order the tabs are
     * emitted in. Each Tab's index must equal its place here for an indicator placed by index to
     * line up.
     */
    @Composable
    override fun invoke() {
        // remember has no keys, so each click lambda is built once and keeps the state it
        // captured on first composition.
        Tab(
            selected = selectedTabIndex.value == 0,
            onClick =
                remember {
                    { selectedTabIndex.value = 0 }
                },
            text = {
                Text(
                    "Mantenimiento",
                    color =
                        if (selectedTabIndex.value == 0) {
                            // A selected label gets the primary color plus Bold weight, so
                            // selection shows through both color and weight.
                            AppTheme.colors.primary
                        } else {
                            // Unselected labels fall back to textMuted with Normal weight.
                            AppTheme.colors.textMuted
                        },
                    fontSize = 12.sp,
                    fontWeight = if (selectedTabIndex.value == 0) FontWeight.Bold else FontWeight.Normal,
                )
            },
        )
        // Follows the same pattern as the first tab with index 1. Clicking an already selected tab
        // writes the same value again.
        Tab(
            selected = selectedTabIndex.value == 1,
            onClick =
                remember {
                    { selectedTabIndex.value = 1 }
                },
            text = {
                Text(
                    "Vencimientos (Chile)",
                    color =
                        if (selectedTabIndex.value == 1) {
                            AppTheme.colors.primary
                        } else {
                            AppTheme.colors.textMuted
                        },
                    fontSize = 12.sp,
                    fontWeight = if (selectedTabIndex.value == 1) FontWeight.Bold else FontWeight.Normal,
                )
            },
        )
        // The last tab, with index 2. A stored index above 2 would leave no tab selected.
        Tab(
            selected = selectedTabIndex.value == 2,
            onClick =
                remember {
                    { selectedTabIndex.value = 2 }
                },
            text = {
                Text(
                    "Diagnósticos IA",
                    color =
                        if (selectedTabIndex.value == 2) {
                            AppTheme.colors.primary
                        } else {
                            AppTheme.colors.textMuted
                        },
                    fontSize = 12.sp,
                    fontWeight = if (selectedTabIndex.value == 2) FontWeight.Bold else FontWeight.Normal,
                )
            },
        )
    }
}
