/*
 * Renders a scrollable verification form for a workshop, with a header and close button, a tax-ID
 * field and three photo pickers, all backed by state objects the caller owns. Each edit writes
 * straight into that caller state and clears the shared error once the new value is non-blank.
 * Submitting checks the tax ID first, then the three photos. It stops at the first failure with an
 * error message; otherwise it hands the trimmed values to onRequestVerification and closes the
 * dialog by setting showVerifyDialog to false.
 */
package com.galvelin.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * This function holds no state of its own and never reads a launcher's result. A picked image
 * reaches the form only if the caller stores it in the matching photo state.
 */
@Composable
internal fun WorkshopDashboardVerificationContent(
    target: Mechanic,
    showVerifyDialog: MutableState<Boolean>,
    verifyError: MutableState<String>,
    verifyTaxId: MutableState<String>,
    verifyPhoto1: MutableState<String>,
    verifyPhoto2: MutableState<String>,
    verifyPhoto3: MutableState<String>,
    verifyPhoto1Launcher: ManagedActivityResultLauncher<String, Uri?>,
    verifyPhoto2Launcher: ManagedActivityResultLauncher<String, Uri?>,
    verifyPhoto3Launcher: ManagedActivityResultLauncher<String, Uri?>,
    onRequestVerification: (String, String, List<String>) -> Unit
) {
    // Padding comes before verticalScroll, so the 18dp inset stays fixed around the viewport while
    // the content scrolls inside it.
    Column(
        modifier = Modifier
            .padding(18.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Icon(Icons.Default.Verified, null, tint = AppTheme.colors.verified, modifier = Modifier.size(20.dp))
                Text("Verificar Taller", color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            }
            // Closing only hides the dialog. The entered values and any error stay in the caller's
            // state for the next opening.
            IconButton(onClick = { showVerifyDialog.value = false }) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
        Text("Para verificar tu taller con el Check Azul de Acme Motores, es obligatorio ingresar el RUT e incluir las 3 fotografías del local:", color = AppTheme.colors.textMuted, fontSize = 12.sp)
        // The error line appears only when the message is non-blank.
        if (verifyError.value.isNotBlank()) { Text(verifyError.value, color = AppTheme.colors.danger, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
        // The error clears only on non-blank input, so erasing the field leaves an earlier error
        // visible. The stored text is untrimmed; trimming happens at submit.
        OutlinedTextField(value = verifyTaxId.value, onValueChange = { verifyTaxId.value = it; if(it.isNotBlank()) verifyError.value = "" }, label = { Text("RUT Técnico Comercial (Facturar) *") }, placeholder = { Text("Ej: 76.123.456-K") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        
        VerificationPhotoPickerField(
            label = "Foto 1: Fachada / Entrada * (Obligatoria)",
            photoUrl = verifyPhoto1.value,
            onPhotoUrlChange = { verifyPhoto1.value = it; if (it.isNotBlank()) verifyError.value = "" },
            onPickGallery = { verifyPhoto1Launcher.launch("image/*") }
        )

        VerificationPhotoPickerField(
            label = "Foto 2: Elevadores / Bahías * (Obligatoria)",
            photoUrl = verifyPhoto2.value,
            onPhotoUrlChange = { verifyPhoto2.value = it; if (it.isNotBlank()) verifyError.value = "" },
            onPickGallery = { verifyPhoto2Launcher.launch("image/*") }
        )

        VerificationPhotoPickerField(
            label = "Foto 3: Recepción / Mostrador * (Obligatoria)",
            photoUrl = verifyPhoto3.value,
            onPhotoUrlChange = { verifyPhoto3.value = it; if (it.isNotBlank()) verifyError.value = "" },
            onPickGallery = { verifyPhoto3Launcher.launch("image/*") }
        )

        Button(
            onClick = { 
                if (verifyTaxId.value.trim().isBlank()) {
                    verifyError.value = "Ingresa la Identificación Fiscal (RUT) de tu taller."
                    return@Button
                }
                if (verifyPhoto1.value.trim().isBlank() || verifyPhoto2.value.trim().isBlank() || verifyPhoto3.value.trim().isBlank()) {
                    verifyError.value = "Para verificar tu taller es obligatorio adjuntar las 3 imágenes del local."
                    return@Button
                }
                onRequestVerification(target.id, verifyTaxId.value.trim(), listOf(verifyPhoto1.value.trim(), verifyPhoto2.value.trim(), verifyPhoto3.value.trim()))
                showVerifyDialog.value = false
            }, 
            modifier = Modifier.fillMaxWidth(), 
            shape = RoundedCornerShape(10.dp), 
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.verified)
        ) { 
            Text("ENVIAR SOLICITUD DE VERIFICACIÓN") 
        }
    }
}
