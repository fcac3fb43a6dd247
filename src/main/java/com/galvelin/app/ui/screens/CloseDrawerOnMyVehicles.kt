/*
 * Supplies a suspend block that closes the drawer; being private, same-named siblings don't clash.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private fun closeDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}
