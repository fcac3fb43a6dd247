/*
 * Plain value holder: name, km and type are kept as strings, alongside the concessionaire and
 * integer normal and punta rates for auto, moto, furgon and camion.
 */
package com.galvelin.app.ui.screens

data class TagGantryItem(
    val name: String,
    val km: String,
    val type: String,
    val concessionaire: String,
    val rateAutoNormal: Int,
    val rateAutoPunta: Int,
    val rateMotoNormal: Int,
    val rateMotoPunta: Int,
    val rateFurgonNormal: Int,
    val rateFurgonPunta: Int,
    val rateCamionNormal: Int,
    val rateCamionPunta: Int
)
