/*
 * Renders a card for three workshop photos, where each photo can be typed in as text or chosen
 * with its own picker launcher. All state comes from the caller as MutableState references.
 * requestVerification switches the labels between required and optional. errorMessage turns the
 * border red. photo1 to photo3 hold the entered values. Each edit writes back into the caller's
 * state and can clear the error, so validation that sets the message elsewhere shows up here on
 * recomposition. Results returned by the launchers are not read in this code.
 */
package com.galvelin.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.ui.theme.AppTheme

/**
 * Holds the caller's own MutableState objects rather than copies, so every write here is visible
 * to the caller.
 */
class RegisterWorkshopDialogPhotosItem(
    private val errorMessage: MutableState<String>,
    private val photo1Launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val photo2Launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val photo3Launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val requestVerification: MutableState<Boolean>,
    private val photo1: MutableState<String>,
    private val photo2: MutableState<String>,
    private val photo3: MutableState<String>
) { @Composable
/**
 * Defined as a LazyItemScope extension, so it can only be called from within a lazy list item
 * block.
 */
fun LazyItemScope.Content() {
    // The border colour depends on a substring match. Any error message containing "imágenes"
    // gives the danger colour. An empty message, or any other message, gives the normal border
    // colour.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.surface)
            .border(
                1.dp,
                if (errorMessage.value.contains("imágenes")) AppTheme.colors.danger else AppTheme.colors.border,
                RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Puts the title and the optional badge on one line, pushed to opposite ends.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title text and its colour both follow requestVerification, so turning
            // verification on changes the title to the primary colour.
            Text(
                text = if (requestVerification.value) "Fotos del Local (3 Requeridas para Verificación *)" else "Fotos del Local (Subir desde Dispositivo o URL)",
                color = if (requestVerification.value) AppTheme.colors.primary else AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The "required" badge exists only while verification is requested. Otherwise the Row
            // holds just the title.
            if (requestVerification.value) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(AppTheme.colors.danger.copy(alpha = 0.15f))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Text("3 Requeridas *", color = AppTheme.colors.danger, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // The hint text states that the photos are mandatory only in verification mode. It
        // describes the same two input routes either way.
        Text(
            text = if (requestVerification.value) 
                "Para verificar tu taller es OBLIGATORIO subir las 3 imágenes reales desde tu dispositivo o ingresar enlace web:" 
            else 
                "Puedes subir fotos reales de tu taller desde tu dispositivo (galería/cámara) o ingresar enlace web:",
            color = AppTheme.colors.textMuted,
            fontSize = 11.sp
        )

        // Entering a photo clears the missing-images error
        WorkshopPhotoPickerField(
            label = if (requestVerification.value) "Foto 1: Fachada / Entrada * (Obligatoria)" else "Foto 1: Fachada / Entrada (Opcional)",
            value = photo1.value,
            onValueChange = { photo1.value = it; if (it.isNotBlank() && errorMessage.value.contains("imágenes")) errorMessage.value = "" },
            onGalleryClick = { photo1Launcher.launch("image/*") }
        )
        // Same pattern as photo 1. It has its own launcher so that a picked image can be routed to
        // this slot alone. A non-blank entry also clears an "imágenes" error.
        WorkshopPhotoPickerField(
            label = if (requestVerification.value) "Foto 2: Bahías de Trabajo / Elevadores * (Obligatoria)" else "Foto 2: Bahías de Trabajo (Opcional)",
            value = photo2.value,
            onValueChange = { photo2.value = it; if (it.isNotBlank() && errorMessage.value.contains("imágenes")) errorMessage.value = "" },
            onGalleryClick = { photo2Launcher.launch("image/*") }
        )
        // Same pattern for the third slot. Because each field clears the error on its own, one
        // non-blank photo is enough to remove the red border until validation sets the message
        // again.
        WorkshopPhotoPickerField(
            label = if (requestVerification.value) "Foto 3: Recepción / Mostrador * (Obligatoria)" else "Foto 3: Recepción / Mostrador (Opcional)",
            value = photo3.value,
            onValueChange = { photo3.value = it; if (it.isNotBlank() && errorMessage.value.contains("imágenes")) errorMessage.value = "" },
            onGalleryClick = { photo3Launcher.launch("image/*") }
        )
    }
}
}
