/*
 * Lists the calculator's two main tabs, each with a label and an emoji icon.
 */
package com.galvelin.app.ui.screens

enum class CalculatorMainTab(val label: String, val icon: String) {
    FUEL("Bencina", "⛽"),
    TAG("Medir TAG & Peajes", "🛣️")
}
