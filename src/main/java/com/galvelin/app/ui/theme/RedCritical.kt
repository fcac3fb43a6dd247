package com.galvelin.app.ui.theme

import androidx.compose.ui.graphics.Color

/** Error text colour of the feedback form. */
val RedCritical: Color = DangerRed
