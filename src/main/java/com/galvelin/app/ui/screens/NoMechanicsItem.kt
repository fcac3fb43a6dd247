/*
 * Shows an empty-state block for a lazy list when there are no mechanics to show: a wrench emoji,
 * a title and a description from `s`, then one primary-coloured button. The class only holds the
 * strings, flags and callbacks, and `Content` draws them inside a lazy item. `isWorkshopUser`
 * picks the button. The dashboard button passes the first entry of `myWorkshops` to its callback,
 * while the register button calls `onRegisterWorkshopClick` directly. The button labels are looked
 * up with `currentLanguage` instead of taken from `s`, so they follow that language even if `s`
 * was built for another one.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBusiness
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * Mensaje cuando no hay mecánicos que mostrar.
 * Si el usuario es dueño de taller, ofrece acceso a su panel; si no, registrar un taller.
 */
internal class NoMechanicsItem(
    private val s: AppStrings.Strings,
    private val isWorkshopUser: Boolean,
    private val onWorkshopDashboardClick: (Mechanic?) -> Unit,
    private val myWorkshops: List<Mechanic>,
    private val onRegisterWorkshopClick: () -> Unit,
    private val currentLanguage: AppLanguage
) {
    /**
     * As an extension on `LazyItemScope`, this can only be called from a lazy list item block. The
     * body uses none of that scope's members and sizes itself with plain `fillMaxWidth`.
     */
    @Composable
    fun LazyItemScope.Content() {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("🔧", fontSize = 48.sp)
                Spacer(Modifier.height(12.dp))
                // The explicit `fontSize`, `color` and `fontWeight` override the matching values
                // in `titleMedium`, so only the remaining style properties come from the theme.
                Text(
                    s.noMechanicsTitle,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    s.noMechanicsDesc,
                    color = AppTheme.colors.textMuted,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(Modifier.height(16.dp))
                if (isWorkshopUser) {
                    // Keying `remember` on both the callback and the list rebuilds the lambda when
                    // either one changes, so a click never sends a stale workshop. With an empty
                    // `myWorkshops`, `firstOrNull()` gives null, and the callback receives null
                    // rather than throwing.
                    Button(
                        onClick = remember(onWorkshopDashboardClick, myWorkshops) {
                            { onWorkshopDashboardClick(myWorkshops.firstOrNull()) }
                        },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = Color.White)
                    ) {
                        // The `Button` content lambda runs in a `RowScope`, which is what lets the
                        // `RowScope` extension helpers below be called here.
                        workshopButtonContent(currentLanguage)
                    }
                } else {
                    // `onRegisterWorkshopClick` takes no arguments, so it is passed as it stands
                    // with no wrapping lambda or `remember`.
                    Button(
                        onClick = onRegisterWorkshopClick,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = Color.White)
                    ) {
                        registerButtonContent(currentLanguage)
                    }
                }
            }
        }
    }
}

/** Dashboard button content: a chart icon and "go to my dashboard". */
@Composable
private fun RowScope.workshopButtonContent(currentLanguage: AppLanguage) {
    // The icon has a null `contentDescription`, so accessibility services skip it and the label
    // comes only from the text beside it.
    Icon(Icons.Default.BarChart, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    // `AppStrings.get` runs on every recomposition of this row, and the label switches as soon as
    // `currentLanguage` changes.
    Text(AppStrings.get(currentLanguage).goToDashboard, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

/** Register button content: an add-business icon and "register my workshop". */
@Composable
private fun RowScope.registerButtonContent(currentLanguage: AppLanguage) {
    Icon(Icons.Default.AddBusiness, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    // This label uses the same size and weight as the dashboard label, so both buttons look the
    // same apart from the icon and the text.
    Text(AppStrings.get(currentLanguage).registerWorkshopButton, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}
