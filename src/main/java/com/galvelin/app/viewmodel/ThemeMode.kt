/*
 * Lists three theme choices, SYSTEM, LIGHT and DARK, with no extra data.
 */
package com.galvelin.app.viewmodel

enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK
}
