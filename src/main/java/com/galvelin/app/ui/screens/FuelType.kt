/*
 * Lists four fuel grades, each pairing a display label, a short code and a default price.
 */
package com.galvelin.app.ui.screens

enum class FuelType(val label: String, val octanes: String, val defaultPriceClp: Double) {
    GAS_93("93 Octanos", "93", 1280.0),
    GAS_95("95 Octanos", "95", 1340.0),
    GAS_97("97 Octanos", "97", 1390.0),
    DIESEL("Diésel", "D", 1035.0)
}
