package com.galvelin.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.HomeRepairService
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

// Stands in for the Phosphor icon set, which is not served here: each name the bottom bar uses
// maps to the closest icon of material-icons-extended.

/** The app's home icon in the bottom bar (a toolbox: home of the workshop directory). */
val MyWorkshopsApp: ImageVector
    get() = Icons.Filled.HomeRepairService

/** The Phosphor icons that HomeNavigationBarContent draws, as material icons. */
object PhosphorIcons {
    fun CarSimple(): ImageVector = Icons.Filled.DirectionsCar
    fun ChartBar(): ImageVector = Icons.Filled.BarChart
    fun Lock(): ImageVector = Icons.Filled.Lock
    fun User(): ImageVector = Icons.Filled.Person
}
