/*
 * Draws the tab-row indicator, in the primary theme color, under the tab whose index is in
 * selectedTabIndex. The row supplies the tab positions. Because invoke reads
 * selectedTabIndex.value, the indicator recomposes and moves whenever that index changes.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.galvelin.app.ui.theme.AppTheme

// Indicator drawn under the currently selected tab.
internal class SelectedTabIndicator(
    private val selectedTabIndex: MutableState<Int>,
) : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        // tabPositions is indexed directly, so the stored index must lie in 0 until
        // tabPositions.size or this throws IndexOutOfBoundsException.
        TabRowDefaults.SecondaryIndicator(
            modifier =
                Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex.value]),
            color = AppTheme.colors.primary,
        )
    }
}
