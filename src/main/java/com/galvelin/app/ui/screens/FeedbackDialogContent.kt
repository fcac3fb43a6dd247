/*
 * Shows a suggestions and complaints form in a dialog and hands the finished text to an outside
 * app: WhatsApp through a send link, or an email app through a mailto intent. SuggestionsBoxDialog
 * remembers every form field as a MutableState and passes them into FeedbackDialogContent. Its
 * invoke draws the header, type selector, fields and two send buttons, and writes each edit
 * straight back into those states. Both buttons run the same checks in the same order and put any
 * failure into errorMessage, which the form then shows. The dialog closes only after startActivity
 * returns without throwing.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.ui.theme.AppTheme
import java.net.URLEncoder

/**
 * Holds no state of its own, only references to states owned by SuggestionsBoxDialog plus the
 * dismiss callback and context. A new instance is built on every recomposition of the dialog
 * surface, and nothing is lost when that happens. Because invoke is a composable operator, callers
 * draw the form by calling the instance like a function.
 */
private class FeedbackDialogContent(
    private val scrollState: ScrollState,
    private val onDismiss: () -> Unit,
    private val isEn: Boolean,
    private val selectedType: MutableState<FeedbackType>,
    private val senderName: MutableState<String>,
    private val senderContact: MutableState<String>,
    private val reportedWorkshop: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val message: MutableState<String>,
    private val context: Context,
) {
    /**
     * The layout is a fixed header, a weighted scrolling form and a fixed button row. Reading each
     * MutableState's value here ties recomposition to that state, so a click or keystroke that
     * sets a value redraws the affected parts.
     */
    @Composable
    operator fun invoke() {
        // The padding sits inside the Surface clip set by SuggestionsBoxDialog, so content stays
        // 20dp clear of the rounded corners.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp)
        ) {
            // HEADER
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the icon and titles whatever width the spacer and close button
                // leave. A long title then ellipsizes instead of pushing the close button off the
                // row.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The tile is clipped before the background is drawn, so the 15% primary tint
                    // follows the 10dp rounded corners.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(AppTheme.colors.primary.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "💡",
                            fontSize = 20.sp,
                        )
                    }

                    // This inner weight(1f) lets the two single-line texts shrink to the space
                    // left after the 40dp tile and 10dp gap, which is where their ellipsis
                    // applies.
                    Column(
                        modifier = Modifier.weight(1f),
                    ) {
                        Text(
                            text = if (isEn) "Suggestions & Complaints Box" else "Buzón de Sugerencias & Denuncias",
                            color = AppTheme.colors.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = if (isEn) "Official MechLook SpA Community" else "Comunidad oficial de MechLook SpA",
                            color = AppTheme.colors.textMuted,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // Keeps at least 8dp between the ellipsized titles and the close button.
                Spacer(modifier = Modifier.width(8.dp))

                // Calls onDismiss directly without checking or clearing the form. Clearing happens
                // only through how SuggestionsBoxDialog remembers its state.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(AppTheme.colors.surface),
                ) {
                    FeedbackCloseIcon(isEn)
                }
            }

            // Separates the fixed header from the scrolling form. Together with the divider below
            // the form, it marks the area given weight(1f).
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp, horizontal = 0.dp),
                color = AppTheme.colors.border
            )

            // FORMULARIO (DESPLAZABLE)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // SELECTOR DE TIPO
                Text(
                    text = if (isEn) "What would you like to communicate? *" else "¿Qué deseas comunicar? *",
                    color = AppTheme.colors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )

                // One row per FeedbackType, in enum declaration order. Adding an enum constant
                // adds a row here with no other change, but the send checks and alert colours
                // treat only DENUNCIA specially.
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // isSelected compares against the shared state. Clicking a row only writes
                    // selectedType, and the resulting recomposition restyles every row and swaps
                    // the alert card and workshop field.
                    FeedbackType.values().forEach { type ->
                        val isSelected = selectedType.value == type
                        // The same 10dp shape is used for clip and border so the outline matches
                        // the clipped background. clickable comes before padding, so the whole
                        // padded box, not just the text, takes the tap.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    if (isSelected) AppTheme.colors.primary.copy(alpha = 0.15f)
                                    else AppTheme.colors.surface
                                )
                                .border(
                                    width = 1.dp,
                                    color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.border,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .clickable { selectedType.value = type }
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The selected row uses primary colour and bold weight, and the others
                            // use textPrimary and medium weight. Colour and weight together show
                            // the choice.
                            Text(
                                text = type.getLocalizedLabel(isEn),
                                color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.textPrimary,
                                fontSize = 13.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                            )
                        }
                    }
                }

                // NOTA INFORMATIVA / ALERTA (SEGÚN EL TIPO)
                Card(
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (selectedType.value == FeedbackType.DENUNCIA) AppTheme.colors.danger.copy(alpha = 0.12f) else AppTheme.colors.primary.copy(alpha = 0.1f)
                    ),
                    border = BorderStroke(1.dp, if (selectedType.value == FeedbackType.DENUNCIA) AppTheme.colors.danger.copy(alpha = 0.4f) else AppTheme.colors.primary.copy(alpha = 0.3f))
                ) {
                    // The MutableState is passed rather than its value, so the card text reads
                    // selectedType itself. It follows the selection while the card colours above
                    // do the same.
                    FeedbackCardContent(isEn, selectedType)
                }

                // DATOS DE REMITENTE (OPCIONAL)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Optional. A blank name is left out of the WhatsApp text and replaced by a
                    // community or anonymous wording in the email subject and body.
                    OutlinedTextField(
                        value = senderName.value,
                        onValueChange = { senderName.value = it },
                        modifier = Modifier.weight(1f),
                        label = {
                            SenderNameLabel(isEn)
                        },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppTheme.colors.textPrimary,
                            unfocusedTextColor = AppTheme.colors.textPrimary,
                            focusedBorderColor = AppTheme.colors.primary,
                            unfocusedBorderColor = AppTheme.colors.border
                        )
                    )
                    // Optional like the name. It shares the row with weight(1f), so each field
                    // takes half the width after the 8dp gap.
                    OutlinedTextField(
                        value = senderContact.value,
                        onValueChange = { senderContact.value = it },
                        modifier = Modifier.weight(1f),
                        label = {
                            SenderContactLabel(isEn)
                        },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppTheme.colors.textPrimary,
                            unfocusedTextColor = AppTheme.colors.textPrimary,
                            focusedBorderColor = AppTheme.colors.primary,
                            unfocusedBorderColor = AppTheme.colors.border
                        )
                    )
                }

                // TALLER DENUNCIADO (SOLO SI ES DENUNCIA)
                if (selectedType.value == FeedbackType.DENUNCIA) {
                    // Shown only for DENUNCIA. Switching to another type hides the field but keeps
                    // its text, and both senders include it only for DENUNCIA. The error is
                    // cleared only when it contains "taller" or "workshop", which matches just the
                    // two workshop errors set by the buttons. For example, typing "A" while "Por
                    // favor indica el nombre o ubicación del taller denunciado." is shown clears
                    // it, but a missing-message error stays.
                    OutlinedTextField(
                        value = reportedWorkshop.value,
                        onValueChange = {
                            reportedWorkshop.value = it
                            if (it.isNotBlank() && (errorMessage.value.contains("taller") || errorMessage.value.contains("workshop"))) errorMessage.value = ""
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = {
                            WorkshopLabel(isEn)
                        },
                        placeholder = {
                            WorkshopPlaceholder(isEn)
                        },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppTheme.colors.textPrimary,
                            unfocusedTextColor = AppTheme.colors.textPrimary,
                            focusedBorderColor = AppTheme.colors.danger,
                            unfocusedBorderColor = AppTheme.colors.danger.copy(alpha = 0.5f)
                        )
                    )
                }

                // CUERPO DEL MENSAJE
                OutlinedTextField(
                    value = message.value,
                    onValueChange = {
                        message.value = it
                        if (it.isNotBlank()) errorMessage.value = ""
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        MessageLabel(isEn)
                    },
                    placeholder = {
                        MessagePlaceholder(isEn)
                    },
                    singleLine = false,
                    minLines = 4,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppTheme.colors.textPrimary,
                        unfocusedTextColor = AppTheme.colors.textPrimary,
                        focusedBorderColor = AppTheme.colors.primary,
                        unfocusedBorderColor = AppTheme.colors.border
                    )
                )

                // INFO CONTACTO
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Black.copy(alpha = 0.3f))
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // SpaceBetween pushes the two contact texts to opposite edges of the box. When
                    // the box is narrow, they wrap within their own widths.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "📨 info_contacto@contacto.example",
                            color = AppTheme.colors.textMuted,
                            fontSize = 11.sp
                        )
                        Text(
                            text = if (isEn) "🇨🇱 Direct support Andrés Soto" else "🇨🇱 Atención directa Andrés Soto",
                            color = AppTheme.colors.primary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }


                // ERROR
                if (errorMessage.value.isNotBlank()) {
                    // Sits at the end of the scrolling column, so it appears below the contact
                    // box. It disappears once errorMessage is set back to blank by typing or by a
                    // later successful check.
                    Text(
                        text = errorMessage.value,
                        color = AppTheme.colors.danger,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Marks the top of the button row. The row lies outside the weighted scrolling column,
            // so both buttons stay visible however long the form gets.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp, horizontal = 0.dp),
                color = AppTheme.colors.border
            )

            // BOTONES DE ENVÍO
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // BOTÓN WHATSAPP DIRECTO
                Button(
                    onClick = {
                        if (message.value.trim().isBlank()) {
                            // The message is checked first. With both the message and the workshop
                            // missing, only this error shows until the message is filled.
                            errorMessage.value = if (isEn) "Please write your message details." else "Por favor escribe el detalle de tu mensaje."
                            // return@Button leaves only this onClick lambda, so nothing is sent
                            // and the dialog stays open with the error shown.
                            return@Button
                        }
                        if (selectedType.value == FeedbackType.DENUNCIA && reportedWorkshop.value.trim().isBlank()) {
                            // Reached only once the message is non-blank. Its wording contains
                            // "taller" or "workshop", which lets the workshop field's
                            // onValueChange recognise and clear it.
                            errorMessage.value = if (isEn) "Please indicate the name or location of the reported workshop." else "Por favor indica el nombre o ubicación del taller denunciado."
                            // Like the check above, this returns from the click handler only and
                            // keeps the form as typed.
                            return@Button
                        }

                        val sb = StringBuilder()
                        sb.append("🔔 *[MECHLOOK] Communication Box*\n\n")
                        sb.append("• *Type:* ${selectedType.value.getLocalizedLabel(isEn)}\n")
                        if (senderName.value.isNotBlank()) sb.append("• *Sender:* ${senderName.value.trim()}\n")
                        if (senderContact.value.isNotBlank()) sb.append("• *Contact:* ${senderContact.value.trim()}\n")
                        if (selectedType.value == FeedbackType.DENUNCIA) {
                            // Added only for DENUNCIA. The check above has already ensured the
                            // trimmed workshop is non-blank here. The line labels are fixed
                            // English text, and only the type label follows isEn.
                            sb.append("• *Reported Workshop:* ${reportedWorkshop.value.trim()}\n")
                        }
                        sb.append("\n• *Detail:* \n${message.value.trim()}")

                        val waMessage = sb.toString()
                        try {
                            // Form encoding percent-encodes the emoji, bullets and newlines, and
                            // turns spaces into '+'. This keeps the whole text inside a single
                            // text query parameter.
                            val encodedText = URLEncoder.encode(waMessage, "UTF-8")
                            val phone = "56900000000"
                            // The text is already encoded, so an '&' or '=' typed by the user
                            // cannot split into extra query parameters.
                            val urlDirect = "https://api.whatsapp.com/send?phone=$phone&text=$encodedText"
                            // An ACTION_VIEW intent on an https link is resolved by whichever
                            // installed app claims it, such as the WhatsApp app or a browser.
                            val directIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlDirect))
                            // Throws when no activity can handle the intent. The exception skips
                            // onDismiss and goes to the catch below.
                            context.startActivity(directIntent)
                            // Runs only after a successful launch, so on failure the user keeps
                            // the typed form and can try email instead.
                            onDismiss()
                        } catch (e: Exception) {
                            // Any exception from encoding or launching lands here. The dialog
                            // stays open, and the form state is untouched.
                            Toast.makeText(context, if (isEn) "Could not open WhatsApp" else "No se pudo abrir WhatsApp", Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppTheme.colors.success,
                        contentColor = Color.White
                    )
                ) {
                    // The button shares the row half-and-half with the email button through
                    // weight(1f).
                    WhatsAppButtonLabel(isEn)
                }

                // BOTÓN CORREO
                Button(
                    onClick = {
                        if (message.value.trim().isBlank()) {
                            errorMessage.value = if (isEn) "Please write your message details." else "Por favor escribe el detalle de tu mensaje."
                            return@Button
                        }
                        if (selectedType.value == FeedbackType.DENUNCIA && reportedWorkshop.value.trim().isBlank()) {
                            errorMessage.value = if (isEn) "Please indicate the name or location of the reported workshop." else "Por favor indica el nombre o ubicación del taller denunciado."
                            return@Button
                        }

                        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                            // ACTION_SENDTO with a mailto: URI limits the candidates to apps that
                            // handle email addresses.
                            data = Uri.parse("mailto:info_contacto@contacto.example")
                            // Uses the localized type label. An empty sender name gives, for
                            // example, "[MECHLOOK] <type label> - Community" in English.
                            val subjectText = "[MECHLOOK] ${selectedType.value.getLocalizedLabel(isEn)} - ${if (senderName.value.isBlank()) (if (isEn) "Community" else "Comunidad") else senderName.value}"
                            putExtra(Intent.EXTRA_SUBJECT, subjectText)

                            // trimIndent runs on the text after interpolation. Its first and last
                            // blank lines are dropped. For types other than DENUNCIA the workshop
                            // line interpolates to "", so the body keeps an empty line there. The
                            // message is appended after trimIndent, so its own unindented lines
                            // do not stop the template's indent from being removed.
                            val bodyText = """
                                        MechLook SpA Official Box
                                        Type: ${selectedType.value.getLocalizedLabel(isEn)}
                                        Sender: ${if (senderName.value.isBlank()) (if (isEn) "Anonymous" else "Anónimo") else senderName.value}
                                        Contact: ${if (senderContact.value.isBlank()) (if (isEn) "Not provided" else "No informado") else senderContact.value}
                                        ${if (selectedType.value == FeedbackType.DENUNCIA) "Reported Workshop: ${reportedWorkshop.value.trim()}" else ""}

                                        Message:
                                        """.trimIndent() + "\n" + message.value.trim()
                            // The body carries the same fields as the WhatsApp text, but spells
                            // out blank name and contact instead of omitting them.
                            putExtra(Intent.EXTRA_TEXT, bodyText)
                        }
                        try {
                            // Throws when no app handles mailto:, which sends control to the catch
                            // without dismissing.
                            context.startActivity(emailIntent)
                            // As with WhatsApp, the dialog closes only after the email app was
                            // launched.
                            onDismiss()
                        } catch (e: Exception) {
                            // The dialog stays open with the form filled in, so WhatsApp can still
                            // be used.
                            Toast.makeText(context, if (isEn) "No email app configured" else "No hay cliente de correo configurado", Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppTheme.colors.primary,
                        contentColor = AppTheme.colors.background
                    )
                ) {
                    // Label colour comes from the button's contentColor, which is the theme
                    // background here.
                    EmailButtonLabel(isEn)
                }
            }
        }
    }
}

/**
 * The suggestions & complaints box (opened from Settings): owns the form state that
 * [FeedbackDialogContent] reads and writes, so it lasts while the dialog is shown and starts blank
 * with SUGERENCIA selected each time it opens.
 */
@Composable
fun SuggestionsBoxDialog(
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Only AppLanguage.EN gives English. Every other language value falls through to the Spanish
    // strings.
    val isEn = currentLanguage == AppLanguage.EN
    // Remembered at this level so the scroll position survives the FeedbackDialogContent instance
    // being rebuilt on each recomposition.
    val scrollState = rememberScrollState()
    val selectedType = remember { mutableStateOf(FeedbackType.SUGERENCIA) }
    val senderName = remember { mutableStateOf("") }
    val senderContact = remember { mutableStateOf("") }
    val reportedWorkshop = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }

    // Back presses and outside taps arrive through onDismissRequest. The close button and each
    // successful send call the same onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // usePlatformDefaultWidth = false lets these fractions apply to the full window. For
        // example, a 400dp-wide, 800dp-tall window gives a 380dp by 720dp sheet.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.9f)
                .clip(RoundedCornerShape(20.dp)),
            color = AppTheme.colors.background,
        ) {
            // Arguments are positional, and five of them are MutableState<String>. Their order
            // must match the constructor, because a swap would still compile. The trailing ()
            // calls invoke to draw the form.
            FeedbackDialogContent(
                scrollState, onDismiss, isEn, selectedType, senderName, senderContact,
                reportedWorkshop, errorMessage, message, context
            )()
        }
    }
}

/**
 * contentDescription gives accessibility services a spoken name for the icon-only close button.
 */
@Composable
private fun FeedbackCloseIcon(isEn: Boolean) {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = if (isEn) "Close" else "Cerrar",
        modifier = Modifier.size(18.dp),
        tint = AppTheme.colors.textPrimary,
    )
}

/** The note under the type list: what the selected type is for. */
@Composable
private fun FeedbackCardContent(isEn: Boolean, selectedType: MutableState<FeedbackType>) {
    // getLocalizedAlert supplies the text for the current type. lineHeight 17sp gives the
    // multi-line note more spacing than the 12sp font alone.
    Text(
        text = selectedType.value.getLocalizedAlert(isEn),
        color = AppTheme.colors.textPrimary,
        fontSize = 12.sp,
        lineHeight = 17.sp,
        modifier = Modifier.padding(12.dp),
    )
}

/**
 * Marked optional because the send buttons never require a name.
 */
@Composable
private fun SenderNameLabel(isEn: Boolean) {
    Text(if (isEn) "Your name (optional)" else "Tu nombre (opcional)", fontSize = 12.sp)
}

/**
 * One free-text field accepts either a phone number or an email. Nothing checks its format.
 */
@Composable
private fun SenderContactLabel(isEn: Boolean) {
    Text(if (isEn) "Phone or e-mail (optional)" else "Teléfono o correo (opcional)", fontSize = 12.sp)
}

/**
 * The asterisk matches the check at send time, which requires this field only for DENUNCIA.
 */
@Composable
private fun WorkshopLabel(isEn: Boolean) {
    Text(if (isEn) "Reported workshop *" else "Taller denunciado *", fontSize = 12.sp)
}

/**
 * Shown only while the workshop field is empty.
 */
@Composable
private fun WorkshopPlaceholder(isEn: Boolean) {
    Text(if (isEn) "Name, address or city of the workshop" else "Nombre, dirección o comuna del taller", fontSize = 12.sp)
}

/**
 * The asterisk matches the first check in both send buttons, which rejects a message that is blank
 * after trim.
 */
@Composable
private fun MessageLabel(isEn: Boolean) {
    Text(if (isEn) "Your message *" else "Tu mensaje *", fontSize = 12.sp)
}

/**
 * Shown only while the message is empty. The field's minLines of 4 keeps room for it.
 */
@Composable
private fun MessagePlaceholder(isEn: Boolean) {
    Text(if (isEn) "Tell us the details…" else "Cuéntanos los detalles…", fontSize = 12.sp)
}

/**
 * Limited to one line with an ellipsis, because the button gets only half the row width.
 */
@Composable
private fun WhatsAppButtonLabel(isEn: Boolean) {
    Text(if (isEn) "Send by WhatsApp" else "Enviar por WhatsApp", fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/**
 * Uses the same single-line ellipsis as the WhatsApp label, so the two half-width buttons keep
 * equal height.
 */
@Composable
private fun EmailButtonLabel(isEn: Boolean) {
    Text(if (isEn) "Send by e-mail" else "Enviar por correo", fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
}
