/*
 * Builds a suspend CoroutineScope block whose only step is closing the given drawer.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private fun closeDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}
