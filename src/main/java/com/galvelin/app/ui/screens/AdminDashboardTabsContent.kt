/*
 * Emits four admin dashboard tabs that share one MutableState<Int> index. Each tab reads
 * selectedTab.value to decide whether it is highlighted and writes its own index back on click, so
 * the caller's state sets the selection. The first two labels show live counts from the list
 * sizes; the other two are fixed.
 */
package com.galvelin.app.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.Mechanic

/**
 * Reading selectedTab.value here means any write from onClick recomposes every tab; a value
 * outside 0..3 leaves no tab selected.
 */
@Composable
internal fun AdminDashboardTabsContent(
    selectedTab: MutableState<Int>,
    pendingWorkshops: List<Mechanic>,
    mechanics: List<Mechanic>
) {
    // Tab 0: Pending
    Tab(
        selected = selectedTab.value == 0,
        onClick = { selectedTab.value = 0 },
        text = {
            Text(
                text = "Pendientes (${pendingWorkshops.size})",
                maxLines = 1,
                softWrap = false,
                fontSize = 14.sp
            )
        }
    )

    // Tab 1: All Mechanics
    Tab(
        selected = selectedTab.value == 1,
        onClick = { selectedTab.value = 1 },
        text = {
            Text(
                text = "Todos Talleres (${mechanics.size})",
                maxLines = 1,
                softWrap = false,
                fontSize = 14.sp
            )
        }
    )

    // Index 2 has a fixed label with no count, unlike tabs 0 and 1.
    Tab(
        selected = selectedTab.value == 2,
        onClick = { selectedTab.value = 2 },
        text = {
            Text(
                text = "Log Auditoría",
                maxLines = 1,
                softWrap = false,
                fontSize = 14.sp
            )
        }
    )

    // Index 3 is the highest value this composable ever writes to selectedTab.
    Tab(
        selected = selectedTab.value == 3,
        onClick = { selectedTab.value = 3 },
        text = {
            Text(
                text = "Mapa en Vivo",
                maxLines = 1,
                softWrap = false,
                fontSize = 14.sp
            )
        }
    )
}
