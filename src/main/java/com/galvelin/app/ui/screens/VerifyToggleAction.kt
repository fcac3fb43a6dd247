/*
 * Adapts the verify callback to a Boolean handler, forwarding the workshop id with whatever value
 * it receives, without a toast.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Mechanic

internal class VerifyToggleAction(
    private val onVerifyWorkshop: (String, Boolean) -> Unit,
    private val workshop: Mechanic
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onVerifyWorkshop(workshop.id, it)
    }
}
