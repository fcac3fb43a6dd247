/*
 * Three UI size levels, each carrying a float factor from 1.0 to 1.3.
 */
package com.galvelin.app.viewmodel

enum class UiScale(val factor: Float) {
    NORMAL(1.0f),
    LARGE(1.15f),
    EXTRA_LARGE(1.3f)
}
