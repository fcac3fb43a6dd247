package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Signed-out profile: Google sign-in for drivers, and the e-mail/password form of workshop accounts
 * with its "forgot password" link. Errors of either path arrive as authError (the view model stores
 * them); the reset callback's success is shown under the form.
 */
@Composable
internal fun ProfileSignInContent(
    s: AppStrings.Strings,
    authLoading: Boolean,
    authError: String?,
    onGoogleSignIn: (Context) -> Unit,
    onClearError: () -> Unit,
    onWorkshopSignIn: (String, String, (Boolean, String) -> Unit) -> Unit,
    onResetPassword: (String, (Boolean, String) -> Unit) -> Unit
) {
    val context = LocalContext.current
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var resetMessage by remember { mutableStateOf<String?>(null) }
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = AppTheme.colors.textPrimary,
        unfocusedTextColor = AppTheme.colors.textPrimary,
        focusedBorderColor = AppTheme.colors.primary,
        unfocusedBorderColor = AppTheme.colors.border,
        cursorColor = AppTheme.colors.primary
    )

    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            border = BorderStroke(1.dp, AppTheme.colors.border)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Default.AccountCircle, null, modifier = Modifier.size(64.dp), tint = AppTheme.colors.primary)
                Spacer(Modifier.height(10.dp))
                Text(s.profileSignInTitle, color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(6.dp))
                Text(s.profileSignInSubtitle, color = AppTheme.colors.textMuted, fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 16.sp)
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = { onGoogleSignIn(context) },
                    enabled = !authLoading,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
                ) {
                    if (authLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = AppTheme.colors.background)
                        Spacer(Modifier.width(8.dp))
                    }
                    Text(s.googleSignInButton, color = AppTheme.colors.background, fontWeight = FontWeight.Bold)
                }
            }
        }

        if (authError != null) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = AppTheme.colors.danger.copy(alpha = 0.1f)),
                border = BorderStroke(1.dp, AppTheme.colors.danger.copy(alpha = 0.5f))
            ) {
                Row(modifier = Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.ErrorOutline, null, modifier = Modifier.size(18.dp), tint = AppTheme.colors.danger)
                    Spacer(Modifier.width(8.dp))
                    Text(authError, color = AppTheme.colors.textPrimary, fontSize = 12.sp, modifier = Modifier.weight(1f))
                    IconButton(onClick = onClearError) {
                        Icon(Icons.Default.Close, s.close, tint = AppTheme.colors.textMuted, modifier = Modifier.size(18.dp))
                    }
                }
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            border = BorderStroke(1.dp, AppTheme.colors.border)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Store, null, modifier = Modifier.size(20.dp), tint = AppTheme.colors.primary)
                    Spacer(Modifier.width(8.dp))
                    Text(s.workshopSignInTitle, color = AppTheme.colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
                Text(s.workshopSignInSubtitle, color = AppTheme.colors.textMuted, fontSize = 12.sp, lineHeight = 16.sp)
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(s.signInEmailLabel) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    colors = fieldColors,
                    shape = RoundedCornerShape(12.dp)
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(s.signInPasswordLabel) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    colors = fieldColors,
                    shape = RoundedCornerShape(12.dp)
                )
                Button(
                    onClick = {
                        resetMessage = null
                        // On success the profile switches to the signed-in view; the form is cleared
                        // for the next time it shows.
                        onWorkshopSignIn(email, password) { ok, _ ->
                            if (ok) {
                                email = ""
                                password = ""
                            }
                        }
                    },
                    enabled = !authLoading,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary)
                ) {
                    Text(s.workshopSignInButton, color = AppTheme.colors.background, fontWeight = FontWeight.Bold)
                }
                TextButton(
                    onClick = {
                        resetMessage = null
                        onResetPassword(email) { ok, _ -> if (ok) resetMessage = s.resetPasswordSent }
                    },
                    enabled = !authLoading,
                    modifier = Modifier.align(Alignment.End)
                ) {
                    Text(s.forgotPasswordButton, color = AppTheme.colors.primary, fontSize = 12.sp)
                }
                resetMessage?.let {
                    Text(it, color = AppTheme.colors.success, fontSize = 12.sp)
                }
            }
        }
    }
}
