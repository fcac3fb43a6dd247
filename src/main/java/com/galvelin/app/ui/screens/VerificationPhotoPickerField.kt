package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * One photo of the dashboard's verification request: a field for the photo's address (typed, or
 * the content URI the gallery picker writes) and a button that opens the gallery. The dialog that
 * uses it is Spanish only, so its texts are too.
 */
@Composable
internal fun VerificationPhotoPickerField(
    label: String,
    photoUrl: String,
    onPhotoUrlChange: (String) -> Unit,
    onPickGallery: () -> Unit
) {
    val s = AppStrings.Spanish
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedTextField(
            value = photoUrl,
            onValueChange = onPhotoUrlChange,
            label = { Text(label) },
            placeholder = { Text(s.verificationPhotoPlaceholder) },
            singleLine = true,
            modifier = Modifier.weight(1f)
        )
        IconButton(onClick = onPickGallery) {
            Icon(Icons.Default.PhotoLibrary, contentDescription = s.pickFromGallery, tint = AppTheme.colors.primary)
        }
    }
}
