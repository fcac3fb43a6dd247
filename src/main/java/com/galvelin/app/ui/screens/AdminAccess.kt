package com.galvelin.app.ui.screens

/**
 * The administrator accounts the code names: admin@motorvia.example, which the registration mail
 * sends to the admin mode, and admin@taller.example, which HomeScreen also treats as a workshop
 * user. Compared trimmed and ignoring case.
 */
private val ADMIN_EMAILS = setOf("admin@motorvia.example", "admin@taller.example")

/** Whether the signed-in e-mail is an administrator's; false when signed out. */
fun isAdminAccount(email: String?): Boolean =
    email?.trim()?.lowercase()?.let { it in ADMIN_EMAILS } ?: false
