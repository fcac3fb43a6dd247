package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.galvelin.app.ui.theme.AppTheme

/**
 * These helpers only read or write the shared state holders. Each write makes composables reading
 * that state recompose.
 */
private fun readAdminTab(adminTab: MutableState<Int>): Int = adminTab.value
private fun writeAdminTab(adminTab: MutableState<Int>, value: Int) { adminTab.value = value }

private fun readPreviewPhotoUrl(previewPhotoUrl: MutableState<String?>): String? = previewPhotoUrl.value
private fun writePreviewPhotoUrl(previewPhotoUrl: MutableState<String?>, value: String?) { previewPhotoUrl.value = value }

private fun readShowTermsDialog(showTermsDialog: MutableState<Boolean>): Boolean = showTermsDialog.value
private fun writeShowTermsDialog(showTermsDialog: MutableState<Boolean>, value: Boolean) { showTermsDialog.value = value }
private fun readShowDeleteAccountDialog(showDeleteAccountDialog: MutableState<Boolean>): Boolean = showDeleteAccountDialog.value
private fun writeShowDeleteAccountDialog(showDeleteAccountDialog: MutableState<Boolean>, value: Boolean) { showDeleteAccountDialog.value = value }
private fun readShowFeedbackDialog(showFeedbackDialog: MutableState<Boolean>): Boolean = showFeedbackDialog.value
private fun writeShowFeedbackDialog(showFeedbackDialog: MutableState<Boolean>, value: Boolean) { showFeedbackDialog.value = value }
private fun readShowAvatarDialog(showAvatarDialog: MutableState<Boolean>): Boolean = showAvatarDialog.value
private fun writeShowAvatarDialog(showAvatarDialog: MutableState<Boolean>, value: Boolean) { showAvatarDialog.value = value }
private fun readCustomAvatarUriString(customAvatarUriString: MutableState<String?>): String? = customAvatarUriString.value
private fun writeCustomAvatarUriString(customAvatarUriString: MutableState<String?>, value: String?) { customAvatarUriString.value = value }
private fun readTempSelectedUri(tempSelectedUri: MutableState<android.net.Uri?>): android.net.Uri? = tempSelectedUri.value
private fun writeTempSelectedUri(tempSelectedUri: MutableState<android.net.Uri?>, value: android.net.Uri?) { tempSelectedUri.value = value }
private fun readPolicyAccepted(policyAccepted: MutableState<Boolean>): Boolean = policyAccepted.value
private fun writePolicyAccepted(policyAccepted: MutableState<Boolean>, value: Boolean) { policyAccepted.value = value }

// Opens the avatar dialog, preselecting the custom avatar if one is set, otherwise the account photo.
private fun confirmCurrentAvatar(
    currentUser: com.google.firebase.auth.FirebaseUser,
    customAvatarUriString: MutableState<String?>,
    tempSelectedUri: MutableState<android.net.Uri?>,
    policyAccepted: MutableState<Boolean>,
    showAvatarDialog: MutableState<Boolean>
) {
    // A null string means no custom avatar. Uri.parse does not validate, so any stored string
    // becomes a Uri.
    val existingCustomUri = readCustomAvatarUriString(customAvatarUriString)
    // A custom avatar string wins over the account photo. When neither exists, the preselection is
    // null and the dialog opens with nothing chosen.
    val selectedUri = existingCustomUri?.let { android.net.Uri.parse(it) } ?: currentUser.photoUrl
    writeTempSelectedUri(tempSelectedUri, selectedUri)
    // Consent resets on every opening, so the policy must be accepted again before each new avatar
    // choice is confirmed.
    writePolicyAccepted(policyAccepted, false)
    writeShowAvatarDialog(showAvatarDialog, true)
}

// Opens the avatar dialog, preselecting the custom avatar if one is set, otherwise the account photo.
private fun confirmCurrentAvatarFromList(
    currentUser: com.google.firebase.auth.FirebaseUser,
    customAvatarUriString: MutableState<String?>,
    tempSelectedUri: MutableState<android.net.Uri?>,
    policyAccepted: MutableState<Boolean>,
    showAvatarDialog: MutableState<Boolean>
) {
    val existingCustomUri = readCustomAvatarUriString(customAvatarUriString)
    // Same rule as the other entry point: custom avatar first, then the account photo, which may
    // be null.
    val selectedUri = existingCustomUri?.let { android.net.Uri.parse(it) } ?: currentUser.photoUrl
    writeTempSelectedUri(tempSelectedUri, selectedUri)
    writePolicyAccepted(policyAccepted, false)
    writeShowAvatarDialog(showAvatarDialog, true)
}

/**
 * Selection is shown three ways at once: a tint at 20% alpha, a 3dp border instead of 1dp, and a
 * primary icon colour instead of muted.
 */
@Composable
fun ProfileIconOption(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // clip comes before background so the fill stays circular, and clickable comes after clip so
    // its ripple is confined to the circle.
    Box(
        modifier = Modifier
            .size(80.dp)
            .clip(CircleShape)
            .background(
                if (isSelected) AppTheme.colors.primary.copy(alpha = 0.2f) else AppTheme.colors.surface
            )
            .border(
                width = if (isSelected) 3.dp else 1.dp,
                color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.border,
                shape = CircleShape
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = "Avatar",
            modifier = Modifier.size(40.dp),
            tint = if (isSelected) AppTheme.colors.primary else AppTheme.colors.textMuted
        )
    }
}
