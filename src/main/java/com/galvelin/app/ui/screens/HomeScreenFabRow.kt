/*
 * Draws the home screen's row of floating buttons: an AI diagnosis button and an SOS button. The
 * row appears only in the list view, on a tab other than PERFIL or MIS_AUTOS. Both buttons just
 * hand their clicks to the caller's lambdas. The SOS button gets a ring in the theme's danger
 * color whenever filterState.is24hOnly is set.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BrandBlue
import com.galvelin.app.viewmodel.FilterState
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.ViewMode

@Composable
internal fun HomeScreenFabRow(
    viewMode: ViewMode,
    currentTab: MainTab,
    onAIDiagnosisClick: () -> Unit,
    filterState: FilterState,
    currentLanguage: AppLanguage,
    onSosClick: () -> Unit,
    strings: AppStrings.Strings
) {
    // Returning early emits nothing at all. For example, ViewMode.LIST on MIS_AUTOS, or any other
    // view mode on any tab, leaves no empty row or spacing behind.
    if (viewMode != ViewMode.LIST || currentTab == MainTab.PERFIL || currentTab == MainTab.MIS_AUTOS) return

    Row(
        modifier = Modifier.padding(bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Its label is built from currentLanguage, while the SOS label below comes from strings,
        // so both parameters are needed.
        FloatingActionButton(
            onClick = onAIDiagnosisClick,
            shape = RoundedCornerShape(18.dp),
            containerColor = BrandBlue, // Azul IA
            contentColor = Color.White
        ) { aiDiagnosisLabel(currentLanguage) }

        val is24h = filterState.is24hOnly
        // The border is applied before the padding, so the 4dp gap sits inside the 3dp ring and
        // the ring stands clear of the button. With the flag off, the plain Modifier adds no size.
        Box(
            modifier = if (is24h) Modifier.border(3.dp, AppTheme.colors.danger, RoundedCornerShape(22.dp)).padding(4.dp) else Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            FloatingActionButton(
                onClick = onSosClick,
                shape = RoundedCornerShape(18.dp),
                containerColor = AppTheme.colors.danger,
                contentColor = Color.White
            ) { sosLabel(strings) }
        }
    }
}
