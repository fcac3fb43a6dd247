/*
 * Yields a suspend lambda that closes the given drawer once a scope launches it.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private fun closeDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}
