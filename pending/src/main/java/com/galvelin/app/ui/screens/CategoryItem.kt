package com.galvelin.app.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.galvelin.app.viewmodel.MainTab

/**
 * Each entry points at one MainTab; data-class equality compares all six fields.
 */
data class CategoryItem(
    val tab: MainTab,
    val iconEmoji: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val accentColor: Color
)
