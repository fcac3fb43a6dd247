/*
 * Suspends while the drawer animates open, so it must be called from a coroutine.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
