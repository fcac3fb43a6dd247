/*
 * Approves a workshop as a no-argument action: it passes the id with true to the verify callback,
 * then shows a short success toast naming the workshop.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.widget.Toast
import com.galvelin.app.model.Mechanic

/**
 * Verifica y aprueba al taller.
 */
internal class VerifyWorkshopAction(
    private val onVerifyWorkshop: (String, Boolean) -> Unit,
    private val workshop: Mechanic,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // True is the approve value; RejectWorkshopAction sends false.
        onVerifyWorkshop(workshop.id, true)
        Toast.makeText(
            context,
            "¡${workshop.name} ha sido verificado con éxito!",
            Toast.LENGTH_SHORT
        ).show()
    }
}
