package com.galvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Abre el portal web STC oficial del SII de Chile.
 */
internal class OpenSiiAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val siiUrl = "https://zeus.sii.cl/cvc/stc/stc.html"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(siiUrl))
        // startActivity throws ActivityNotFoundException when no app can open this web address.
        context.startActivity(intent)
    }
}
