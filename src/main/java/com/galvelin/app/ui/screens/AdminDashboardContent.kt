/*
 * Draws the admin dashboard as a rounded, bordered panel that fills part of the space it is given.
 * Every list, callback and state is handed unchanged to AdminDashboardInnerContent, which renders
 * the panel's body. The selected tab and the search query are MutableState objects owned by the
 * caller, so they keep their values when this object is rebuilt.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * Container lambda for the admin dashboard content area.
 */
internal class AdminDashboardContent(
    private val pendingWorkshops: List<Mechanic>,
    private val onVerifyWorkshop: (String, Boolean) -> Unit,
    private val context: Context,
    private val mechanics: List<Mechanic>,
    private val onDeleteWorkshop: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val adminEmail: String,
    private val verifiedWorkshops: List<Mechanic>,
    private val selectedTabState: MutableState<Int>,
    private val searchQueryState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // The panel takes 94% of the available width and 92% of the height, so a 400 by 800 dp
        // window gives a 376 by 736 dp panel. Clip and border use the same 24 dp shape, so the
        // border follows the rounded corners instead of being cut off at them.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.92f)
                .clip(RoundedCornerShape(24.dp))
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp)),
            color = AppTheme.colors.background,
            content = AdminDashboardInnerContent(
                pendingWorkshops = pendingWorkshops,
                onVerifyWorkshop = onVerifyWorkshop,
                context = context,
                mechanics = mechanics,
                onDeleteWorkshop = onDeleteWorkshop,
                onDismiss = onDismiss,
                adminEmail = adminEmail,
                verifiedWorkshops = verifiedWorkshops,
                selectedTabState = selectedTabState,
                searchQueryState = searchQueryState
            )
        )
    }
}
