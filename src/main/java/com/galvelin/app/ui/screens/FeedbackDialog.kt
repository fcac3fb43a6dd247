/*
 * Shows a nearly full-screen modal form that collects a feedback type, an optional name and
 * contact, a workshop field shown only for FeedbackType.DENUNCIA, and a required message, then
 * hands them to an email app. Every form value lives in remembered Compose state inside
 * FeedbackDialog, so values survive recomposition but start over each time the dialog enters
 * composition. Pressing send checks the message, builds a subject and a plain-text body from the
 * current state, and launches an ACTION_SENDTO intent. When the launch succeeds, the caller's
 * onDismiss closes the dialog; when it fails, an inline error appears instead.
 */
package com.galvelin.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.components.AppTextField
import com.galvelin.app.ui.components.GoldButton
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.RedCritical

@Composable
fun FeedbackDialog(
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit,
) {
    // Captured during composition because the send lambda runs later, outside composition, where
    // LocalContext can't be read, yet startActivity needs a Context.
    val context = LocalContext.current
    // Typing or tapping writes to these states, which recomposes the form. SUGERENCIA is
    // preselected, so a type is always set and the subject always has a label.
    var selectedType by remember { mutableStateOf(FeedbackType.SUGERENCIA) }
    var senderName by remember { mutableStateOf("") }
    var senderContact by remember { mutableStateOf("") }
    var reportedWorkshop by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // An empty string means no error; any other value is rendered in red just above the send
    // button.
    var errorMessage by remember { mutableStateOf("") }
    // Kept across recompositions so the scroll position holds when the form grows, for example
    // when the workshop field appears.
    val scrollState = rememberScrollState()
    // Only EN is checked, so any other language gets the Spanish close label.
    val isEn = currentLanguage == AppLanguage.EN

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        val modifier = Modifier
            .fillMaxWidth(0.95f)
            .fillMaxHeight(0.9f)
        // The clip rounds the surface's corners, and the 95% by 90% size leaves a band of the
        // dialog backdrop visible around it.
        Surface(
            modifier = modifier
                .clip(RoundedCornerShape(20.dp)),
            color = AppTheme.colors.background,
        ) {
            // Because padding comes before verticalScroll, the 20dp inset stays fixed while the
            // content scrolls inside it, and the whole form, send button included, scrolls when it
            // is taller than 90% of the window.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp)
                    .verticalScroll(scrollState),
            ) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = AppStrings.get("feedback_title", currentLanguage),
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp,
                        color = AppTheme.colors.textPrimary,
                    )
                    // This is the same onDismiss used for an outside tap or back press, so closing
                    // discards everything typed.
                    IconButton(onClick = onDismiss) {
                        Icon(
                            imageVector = Icons.Default.Close, contentDescription = if (isEn) "Close" else "Cerrar",
                            modifier = Modifier.size(20.dp),
                            tint = AppTheme.colors.textPrimary,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = AppStrings.get("feedback_subtitle", currentLanguage),
                    fontSize = 13.sp,
                    color = AppTheme.colors.textMuted,
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Tipo
                Text(
                    text = AppStrings.get("feedback_type_label", currentLanguage),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = AppTheme.colors.textMuted,
                )
                Spacer(modifier = Modifier.height(6.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Each enum entry gets one button with weight 1f, so the row splits evenly,
                    // and every added entry narrows all the buttons.
                    FeedbackType.entries.forEach { type ->
                        Button(
                            onClick = { selectedType = type },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (selectedType == type) AppTheme.colors.gold else AppTheme.colors.border,
                                contentColor = if (selectedType == type) Color.White else AppTheme.colors.textMuted,
                            ),
                            shape = RoundedCornerShape(8.dp),
                            contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp),
                        ) {
                            // The small font, two-line limit and tight line height keep longer
                            // labels inside the narrow weighted buttons.
                            Text(
                                text = type.label,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                                maxLines = 2,
                                lineHeight = 12.sp,
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Nombre
                AppTextField(
                    value = senderName,
                    onValueChange = { senderName = it },
                    label = AppStrings.get("feedback_name_label", currentLanguage),
                    placeholder = AppStrings.get("feedback_name_hint", currentLanguage),
                    singleLine = true,
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Contacto
                AppTextField(
                    value = senderContact,
                    onValueChange = { senderContact = it },
                    label = AppStrings.get("feedback_contact_label", currentLanguage),
                    placeholder = AppStrings.get("feedback_contact_hint", currentLanguage),
                    singleLine = true,
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Taller reportado (opcional, para denuncias)
                if (selectedType == FeedbackType.DENUNCIA) {
                    AppTextField(
                        value = reportedWorkshop,
                        onValueChange = { reportedWorkshop = it },
                        label = AppStrings.get("feedback_workshop_label", currentLanguage),
                        placeholder = AppStrings.get("feedback_workshop_hint", currentLanguage),
                        singleLine = true,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }

                // Mensaje
                AppTextField(
                    value = message,
                    onValueChange = { message = it },
                    label = AppStrings.get("feedback_message_label", currentLanguage),
                    placeholder = AppStrings.get("feedback_message_hint", currentLanguage),
                    singleLine = false,
                    minLines = 4,
                    maxLines = 6,
                )

                // The spacer sits inside the condition so no gap appears when there is no error.
                if (errorMessage.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = errorMessage, color = RedCritical, fontSize = 13.sp)
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Enviar
                GoldButton(
                    text = AppStrings.get("feedback_send", currentLanguage),
                    onClick = {
                        if (message.isBlank()) {
                            // A message of only spaces counts as empty. The handler stops here,
                            // before any intent is built, and every typed field is kept.
                            errorMessage = AppStrings.get("feedback_error_message", currentLanguage)
                            return@GoldButton
                        }
                        // Abrir cliente de email
                        val subject = "[Mecánico Cercano] ${selectedType.label}"
                        val body = buildString {
                            // The name, contact and workshop lines are added only when not blank,
                            // then an empty line separates this header from the message. For
                            // example, with only the message filled in, the body is the Tipo line,
                            // one blank line, then the message.
                            appendLine("Tipo: ${selectedType.label}")
                            if (senderName.isNotBlank()) appendLine("Nombre: $senderName")
                            if (senderContact.isNotBlank()) appendLine("Contacto: $senderContact")
                            if (reportedWorkshop.isNotBlank()) appendLine("Taller: $reportedWorkshop")
                            appendLine()
                            appendLine(message)
                        }
                        try {
                            // ACTION_SENDTO with a mailto: URI resolves only to apps that handle
                            // that scheme. The subject and text extras prefill the draft, and the
                            // actual sending still happens in that app.
                            val intent = Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.parse("mailto:feedback@support.example")
                                putExtra(Intent.EXTRA_SUBJECT, subject)
                                putExtra(Intent.EXTRA_TEXT, body)
                            }
                            // If no installed app handles the intent, startActivity throws
                            // ActivityNotFoundException, which the catch below turns into the
                            // inline error.
                            context.startActivity(intent)
                            // This is reached only after a successful launch, so a failed launch
                            // never closes the form or loses its input.
                            onDismiss()
                        } catch (e: Exception) {
                            // Any exception thrown while building or launching the intent lands
                            // here. The field values are left intact, so the user can press send
                            // again.
                            errorMessage = AppStrings.get("report_submit_error", currentLanguage)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
