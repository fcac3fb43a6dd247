/*
 * Wraps a workshop deletion as a no-argument function: invoking it passes the workshop's id to the
 * injected delete callback, then shows a short toast.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.widget.Toast
import com.galvelin.app.model.Mechanic

/**
 * Elimina al taller de la plataforma.
 */
internal class DeleteWorkshopAction(
    private val onDeleteWorkshop: (String) -> Unit,
    private val workshop: Mechanic,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onDeleteWorkshop(workshop.id)
        // The toast uses the context given at construction and appears after the callback returns.
        Toast.makeText(
            context,
            "Taller eliminado de la plataforma.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
