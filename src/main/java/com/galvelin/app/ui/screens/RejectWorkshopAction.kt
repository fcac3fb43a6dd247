/*
 * Rejects a pending workshop as a no-argument action: it calls the shared verify callback with the
 * workshop id and false, then toasts the workshop's name.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.widget.Toast
import com.galvelin.app.model.Mechanic

/**
 * Rechaza la solicitud de verificación del taller.
 */
internal class RejectWorkshopAction(
    private val onVerifyWorkshop: (String, Boolean) -> Unit,
    private val workshop: Mechanic,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // False marks rejection; VerifyWorkshopAction sends true through this same callback.
        onVerifyWorkshop(workshop.id, false)
        Toast.makeText(
            context,
            "Solicitud de ${workshop.name} rechazada.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
