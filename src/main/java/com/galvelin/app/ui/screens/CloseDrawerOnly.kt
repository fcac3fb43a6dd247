/*
 * Gives a file-private suspend block that just closes the supplied drawer when run.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private fun closeDrawer(drawerState: DrawerState): suspend CoroutineScope.() -> Unit = {
    drawerState.close()
}
