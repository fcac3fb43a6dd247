package com.galvelin.app.ui.screens

// Modos de la calculadora: costo de un viaje o rango según presupuesto
enum class CalculatorMode { TRIP_COST, BUDGET_RANGE }
