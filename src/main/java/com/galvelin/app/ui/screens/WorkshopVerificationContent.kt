/*
 * Renders an opt-in part of a workshop registration form: a switch to request official
 * verification and, when it is on, a required tax ID field. All state sits in three MutableState
 * holders owned by the caller. This code only reads and writes them, and the caller sets
 * errorMessage and decides when to validate. Switching off or typing a non-blank tax ID clears
 * errorMessage, so a message set elsewhere disappears once the user acts on it.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.ui.theme.AppTheme

/**
 * Switching verification off does not reset taxId, so the earlier text comes back in the field if
 * the switch is turned on again.
 */
@Composable
internal fun ColumnScope.WorkshopVerificationContent(
    requestVerification: MutableState<Boolean>,
    taxId: MutableState<String>,
    errorMessage: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween keeps the switch pinned to the right edge, after the icon and title group.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight of 1f gives this group only the width the switch leaves free, so a long
            // title wraps instead of pushing the switch off screen.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription makes screen readers skip the icon, leaving the title
                // next to it to carry the meaning.
                Icon(
                    imageVector = Icons.Default.Verified,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.colors.verified
                )
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = "Verificación Oficial de Taller (Check Azul)",
                        color = AppTheme.colors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // This subtitle follows requestVerification and recomposes whenever the switch
                    // changes it.
                    Text(
                        text = if (requestVerification.value) "Check Azul Activado • Auditoría SpA" else "Opcional • Puedes activarlo ahora",
                        color = AppTheme.colors.textMuted,
                        fontSize = 11.sp
                    )
                }
            }
            // Turning the switch off clears errorMessage, since the tax ID is no longer required.
            // Turning it on leaves any existing message as it is.
            Switch(
                checked = requestVerification.value,
                onCheckedChange = {
                    requestVerification.value = it
                    if (!it) errorMessage.value = ""
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = AppTheme.colors.verified
                )
            )
        }

        // The branch is chosen again on every recomposition: true shows the notice and the tax ID
        // field, false shows only the optional hint.
        if (requestVerification.value) {
            // The tinted panel uses the verified colour at 12% alpha, so the notice stands out
            // without hiding the text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppTheme.colors.verified.copy(alpha = 0.12f))
                    .padding(10.dp)
            ) {
                Text(
                    text = "🛡️ REQUISITO OBLIGATORIO PARA VERIFICACIÓN:\nPara que Auditora Ejemplo audite y verifique tu taller, es OBLIGATORIO ingresar la Identificación Fiscal (RUT) y adjuntar las 3 FOTOS DEL LOCAL más abajo (Fachada, Bahías y Recepción).",
                    color = AppTheme.colors.textPrimary,
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
            // Every keystroke is written to taxId. The error is cleared only when the value holds
            // a non-whitespace character: typing "  " keeps the message and typing "7" clears it.
            // No format check happens here.
            OutlinedTextField(
                value = taxId.value,
                onValueChange = {
                    taxId.value = it
                    if (it.isNotBlank()) errorMessage.value = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Identificación Fiscal (Obligatorio - RUT o Nro. Tributario) *") },
                placeholder = { Text("Ej: 76.543.210-K o Patente Mercantil") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppTheme.colors.textPrimary,
                    unfocusedTextColor = AppTheme.colors.textPrimary,
                    focusedBorderColor = AppTheme.colors.verified,
                    unfocusedBorderColor = AppTheme.colors.border
                )
            )
        } else {
            // This is informational text only and changes no state.
            Text(
                text = "Opcional: Si no deseas verificar tu taller ahora, puedes registrarlo gratis. Teléfono, WhatsApp y fotos son opcionales y podrás solicitar la verificación cuando gustes.",
                color = AppTheme.colors.textMuted,
                fontSize = 11.sp
            )
        }
    }
}
