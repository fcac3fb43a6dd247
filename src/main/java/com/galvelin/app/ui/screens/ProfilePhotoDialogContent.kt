/*
 * Shows the body of a profile photo dialog and saves the user's choice. Every piece of state is a
 * MutableState owned by the caller; this code only reads and writes it. The preview, the remove
 * button and the save step all read tempSelectedUri, and nothing here writes the image picker's
 * result into it. Save is enabled only after the policy checkbox is ticked, and it calls
 * saveCustomAvatar. That function either copies the pending image into app storage under a
 * per-user file and preferences key, or deletes both when nothing is pending, and then closes the
 * dialog.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import coil.compose.AsyncImage
import com.google.firebase.auth.FirebaseUser
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import java.io.File
import java.io.FileOutputStream

/**
 * Extension on ColumnScope, so it can only be called inside a Column, such as a dialog's content
 * slot. Nothing here resets tempSelectedUri or policyAccepted, so their values stay as they were
 * when the dialog is closed and opened again, unless the caller clears them.
 */
@Composable
internal fun ColumnScope.ProfilePhotoDialogContent(
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    currentUser: FirebaseUser,
    context: Context,
    prefs: SharedPreferences,
    customAvatarUriString: MutableState<String?>,
    strings: AppStrings.Strings,
    showAvatarDialog: MutableState<Boolean>,
    tempSelectedUri: MutableState<Uri?>,
    policyAccepted: MutableState<Boolean>
) {
    // Vertical scrolling keeps the checkbox and save button reachable when the dialog has less
    // height than the content needs.
    Column(
        modifier = Modifier
            .padding(18.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(Icons.Default.AddAPhoto, null, modifier = Modifier.size(22.dp), tint = AppTheme.colors.primary)
                Text(strings.changeProfilePhotoTitle, color = AppTheme.colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
            // Closing only hides the dialog: nothing is saved, and the pending selection and
            // checkbox state are left as they are.
            IconButton(onClick = { showAvatarDialog.value = false }) {
                Icon(Icons.Default.Close, null, tint = AppTheme.colors.textMuted, modifier = Modifier.size(20.dp))
            }
        }
        Spacer(Modifier.height(14.dp))
        Box(
            modifier = Modifier.size(92.dp).clip(CircleShape).background(AppTheme.colors.background).border(2.dp, AppTheme.colors.primary, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The preview picks the first non-null source. With no pending pick and a stored
            // custom avatar string, that string is shown. With neither, the account photo is
            // shown, and the placeholder icon appears only when all three are null.
            val previewModel = tempSelectedUri.value ?: customAvatarUriString.value ?: currentUser.photoUrl
            if (previewModel != null) {
                AsyncImage(model = previewModel, contentDescription = "Vista Previa", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Icon(Icons.Default.Person, null, modifier = Modifier.size(46.dp), tint = AppTheme.colors.textMuted)
            }
        }
        Spacer(Modifier.height(14.dp))
        // Passes an image MIME pattern to the launcher. Only the caller's launcher result handling
        // can turn the pick into a pending selection.
        Button(
            onClick = { imagePickerLauncher.launch("image/*") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
        ) {
            Text(strings.changePhotoButton, color = AppTheme.colors.background, fontWeight = FontWeight.Bold, fontSize = 12.5.sp)
        }
        // Shown only when the account has a photo. Clicking it makes that photo URL the pending
        // selection, which is saved by the same copy path as a picked image.
        if (currentUser.photoUrl != null) {
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = { tempSelectedUri.value = currentUser.photoUrl },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.5f))
            ) {
                Text(strings.useGooglePhotoButton, color = AppTheme.colors.primary, fontWeight = FontWeight.Medium, fontSize = 12.sp)
            }
        }
        // Shown when there is a pending pick or a stored custom avatar. Clicking it clears only
        // the pending pick. A stored avatar still shows in the preview and is deleted only when
        // Save is then pressed with no pending pick.
        if (tempSelectedUri.value != null || customAvatarUriString.value != null) {
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = { tempSelectedUri.value = null },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, AppTheme.colors.danger.copy(alpha = 0.5f))
            ) {
                Text(strings.removePhotoButton, color = AppTheme.colors.danger, fontWeight = FontWeight.Medium, fontSize = 11.5.sp)
            }
        }
        Spacer(Modifier.height(16.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.danger.copy(alpha = 0.08f)),
            border = BorderStroke(1.dp, AppTheme.colors.danger.copy(alpha = 0.4f))
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Warning, null, modifier = Modifier.size(16.dp), tint = AppTheme.colors.danger)
                    Spacer(Modifier.width(6.dp))
                    Text(strings.photoPolicyWarningTitle, color = AppTheme.colors.danger, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(6.dp))
                Text(strings.photoPolicyWarningDesc, color = AppTheme.colors.textPrimary, fontSize = 10.5.sp, lineHeight = 14.sp)
            }
        }
        Spacer(Modifier.height(12.dp))
        // The whole row toggles acceptance, and the Checkbox's own callback writes the same state,
        // so tapping either keeps them in step.
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(AppTheme.colors.background.copy(alpha = 0.6f)).clickable { policyAccepted.value = !policyAccepted.value }.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = policyAccepted.value,
                onCheckedChange = { policyAccepted.value = it },
                colors = CheckboxDefaults.colors(checkedColor = AppTheme.colors.primary, checkmarkColor = AppTheme.colors.background)
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = strings.photoPolicyAcceptCheckbox,
                color = if (policyAccepted.value) AppTheme.colors.textPrimary else AppTheme.colors.textMuted,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp
            )
        }
        Spacer(Modifier.height(16.dp))
        // Gated on policyAccepted, and the label switches with it. The save is therefore reachable
        // only after the policy is accepted in this session of the state.
        Button(
            onClick = { saveCustomAvatar(context, currentUser, prefs, tempSelectedUri, customAvatarUriString, showAvatarDialog) },
            modifier = Modifier.fillMaxWidth(),
            enabled = policyAccepted.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, disabledContainerColor = AppTheme.colors.primary.copy(alpha = 0.3f))
        ) {
            Text(if (policyAccepted.value) strings.saveProfilePhotoButton else strings.acceptPolicyFirstButton, color = AppTheme.colors.background, fontWeight = FontWeight.Bold, fontSize = 14.sp)
        }
    }
}

// Copies the selected image into app storage and stores its file URI; falls back to the
// original URI if copying fails. With no selection, the stored avatar is removed.
private fun saveCustomAvatar(
    context: Context,
    currentUser: FirebaseUser,
    prefs: SharedPreferences,
    tempSelectedUri: MutableState<Uri?>,
    customAvatarUriString: MutableState<String?>,
    showAvatarDialog: MutableState<Boolean>
) {
    val uri = tempSelectedUri.value
    if (uri != null) {
        try {
            // The file name depends only on the user's uid, so each save overwrites that user's
            // previous copy. The removal branch builds the same name to delete it.
            val avatarFile = File(context.filesDir, "custom_avatar_" + currentUser.uid + ".jpg")
            // The copy runs only when the resolver returns a stream, and both streams are closed
            // by use even if copyTo throws.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(avatarFile).use { output ->
                    input.copyTo(output)
                }
            }
            // Stored as a String because SharedPreferences has no Uri type. The same string goes
            // into the state holder, so the preview switches to the copied file without a reload.
            val persistentUri = Uri.fromFile(avatarFile).toString()
            // The key is the prefix plus uid, which matches the remove call in the other branch.
            // apply() writes to disk asynchronously, while the in-memory preferences update at
            // once.
            prefs.edit().putString("mechlook_custom_avatar_" + currentUser.uid, persistentUri).apply()
            customAvatarUriString.value = persistentUri
        } catch (e: Exception) {
            e.printStackTrace()
            val fallback = uri.toString()
            prefs.edit().putString("mechlook_custom_avatar_" + currentUser.uid, fallback).apply()
            customAvatarUriString.value = fallback
        }
    } else {
        // A failed delete is only logged. The preference key and state are still cleared below, so
        // the avatar disappears from the UI either way.
        try {
            val avatarFile = File(context.filesDir, "custom_avatar_" + currentUser.uid + ".jpg")
            if (avatarFile.exists()) {
                avatarFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        prefs.edit().remove("mechlook_custom_avatar_" + currentUser.uid).apply()
        customAvatarUriString.value = null
    }
    // The same success toast is shown after both saving and removing, and the dialog is then
    // closed by clearing showAvatarDialog.
    Toast.makeText(context, "Foto de perfil actualizada correctamente", Toast.LENGTH_SHORT).show()
    showAvatarDialog.value = false
}
