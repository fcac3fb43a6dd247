/*
 * Returns a suspend block that closes the passed drawer when a coroutine runs it.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private fun closeDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}
