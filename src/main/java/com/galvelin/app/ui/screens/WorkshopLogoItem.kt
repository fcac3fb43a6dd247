/*
 * Builds the logo section of a workshop form, with a heading, an optional thumbnail preview, a
 * device image-picker button, a clear button and a URL text field. Every control reads or writes
 * the one shared `logoUrl` state, so the preview, the clear button and the text field always show
 * the same string. Inside this class, `logoUrl` is changed only by the text field and the clear
 * button. The picker button only launches `logoLauncher` with an image MIME filter.
 */
package com.galvelin.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import coil.compose.AsyncImage
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.ui.theme.AppTheme

/**
 * The caller owns all three constructor values and passes them in, so the same `logoUrl` state can
 * be read outside this section.
 */
internal class WorkshopLogoItem(
    private val currentLanguage: AppLanguage,
    private val logoUrl: MutableState<String>,
    private val logoLauncher: ManagedActivityResultLauncher<String, Uri?>
) { 
    /**
     * Declared as an extension on `LazyItemScope`, so it can only be called inside a lazy list
     * item block. Reading `logoUrl.value` makes it recompose whenever that state changes.
     */
    @Composable
fun LazyItemScope.Content() {
    // Stacks the heading, the picker row and the URL text field 6dp apart. The text field writes
    // each keystroke straight into `logoUrl`, so a typed URL updates the preview at once.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Only `ES` gets Spanish. Every other `AppLanguage` value falls through to English.
        Text(
            text = if (currentLanguage == AppLanguage.ES) "Logo o Foto Principal del Taller" else "Workshop Logo or Main Photo",
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            color = AppTheme.colors.textPrimary
        )
        
        // The button's `weight(1f)` fills whatever width the preview and the clear button leave.
        // When the logo is blank, it spans the whole row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Preview
            if (logoUrl.value.isNotBlank()) {
                // `clip` comes before `border`, so the image is cut to the rounded 8dp corners and
                // the border is drawn over its edge.
                Box(
                    modifier = Modifier
                        .size(54.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .border(1.dp, AppTheme.colors.primary, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // `Crop` scales the image to cover the 54dp square, trimming any overflow
                    // instead of letting it letterbox.
                    AsyncImage(
                        model = logoUrl.value,
                        contentDescription = "Logo",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }

            // Device Picker Button
            Button(
                onClick = { logoLauncher.launch("image/*") },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.surface,
                    contentColor = AppTheme.colors.primary
                ),
                border = BorderStroke(1.dp, AppTheme.colors.primary)
            ) {
                // Passes the same state object down, not a snapshot of its value.
                WorkshopLogoPickerButtonContent(logoUrl)
            }

            // Uses the same condition as the preview, so the two appear and disappear together.
            // Setting the value to `""` hides both on the next recomposition. A value such as `"
            // "` also counts as blank.
            if (logoUrl.value.isNotBlank()) {
                IconButton(
                    onClick = { logoUrl.value = "" },
                    modifier = Modifier.size(36.dp)
                ) {
                    WorkshopRemoveLogoIcon()
                }
            }
        }

        // Optional URL Input
        OutlinedTextField(
            value = logoUrl.value,
            onValueChange = { logoUrl.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { WorkshopLogoUrlLabel() },
            placeholder = { WorkshopLogoUrlPlaceholder() },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppTheme.colors.textPrimary,
                unfocusedTextColor = AppTheme.colors.textPrimary,
                focusedBorderColor = AppTheme.colors.primary,
                unfocusedBorderColor = AppTheme.colors.border
            )
        )
    }
}

}
