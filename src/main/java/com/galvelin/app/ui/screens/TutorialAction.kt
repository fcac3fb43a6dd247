package com.galvelin.app.ui.screens

/** Acción disponible desde el tutorial */
enum class TutorialAction { TALLERES, PINTURA, REPUESTOS, BENCINERAS, PERFIL, SUBSCRIPTIONS }
