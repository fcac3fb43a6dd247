/*
 * Shows the admin panel in a full-width dialog and keeps its tab index and search text as
 * remembered state. It derives the verified list from mechanics and passes it, along with
 * everything else and the Android context, to AdminDashboardContent, whose returned composable is
 * invoked at once.
 */
package com.galvelin.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.model.Mechanic

/**
 * The admin panel as a dialog: it owns the selected tab and the search text, and hands them with
 * the workshop lists to AdminDashboardContent.
 */
@Composable
fun AdminDashboardDialog(
    mechanics: List<Mechanic>,
    pendingWorkshops: List<Mechanic>,
    adminEmail: String,
    onVerifyWorkshop: (String, Boolean) -> Unit,
    onDeleteWorkshop: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The tab index starts at 0 and the search text starts empty; both are passed as State
    // objects, not as values.
    val selectedTabState = remember { mutableStateOf(0) }
    val searchQueryState = remember { mutableStateOf("") }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // verifiedWorkshops is filtered afresh from mechanics on each recomposition, keeping only
        // entries whose isVerified is true, so it follows the list passed in; pendingWorkshops is
        // a separate input and is not derived here.
        AdminDashboardContent(
            pendingWorkshops = pendingWorkshops,
            onVerifyWorkshop = onVerifyWorkshop,
            context = context,
            mechanics = mechanics,
            onDeleteWorkshop = onDeleteWorkshop,
            onDismiss = onDismiss,
            adminEmail = adminEmail,
            verifiedWorkshops = mechanics.filter { it.isVerified },
            selectedTabState = selectedTabState,
            searchQueryState = searchQueryState
        ).invoke()
    }
}
