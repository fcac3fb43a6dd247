/*
 * Pairs each vehicle type with a display label and an emoji icon.
 */
package com.galvelin.app.ui.screens

/** Tipo de vehículo TAG */
enum class TagVehicleType(val label: String, val icon: String) {
    AUTO("Auto", "🚗"),
    MOTO("Moto", "🏍️"),
    FURGON("Furgón / SUV", "🚐"),
    CAMION("Camión", "🚛"),
}
