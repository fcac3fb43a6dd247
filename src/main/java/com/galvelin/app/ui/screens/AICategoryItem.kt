/*
 * Pairs a display name with a vector icon for one category entry.
 */
package com.galvelin.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class AICategoryItem(
    val name: String,
    val icon: ImageVector
)
