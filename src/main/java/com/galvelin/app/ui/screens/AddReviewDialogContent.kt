/*
 * Builds the body of a dialog for reviewing one mechanic: a header with the title, the mechanic's
 * name and a close button, then a star picker, an optional name field, a required comment field,
 * an error line and a submit button. Rating, name, comment and error text live in MutableState
 * objects that the caller passes in and keeps. The dialog reads and writes the caller's values
 * rather than owning its own. Submitting checks the comment, then calls onSubmitReview followed by
 * onDismiss.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.components.InteractiveStarRating
import com.galvelin.app.ui.theme.AppTheme

/**
 * The four onSubmitReview arguments are, in order, the mechanic id, the reviewer name, the star
 * count and the comment, as the submit button passes them. The four MutableState fields stay in
 * the caller's hands, so their values persist for as long as the caller keeps them.
 */
class AddReviewDialogContent(
    private val strings: AppStrings.Strings,
    private val onSubmitReview: (String, String, Int, String) -> Unit,
    private val mechanic: Mechanic,
    private val onDismiss: () -> Unit,
    private val selectedStars: MutableState<Int>,
    private val userName: MutableState<String>,
    private val currentLanguage: AppLanguage,
    private val comment: MutableState<String>,
    private val errorMessage: MutableState<String>
) {
    /**
     * As an operator invoke, an instance is called like a composable function, for example
     * AddReviewDialogContent(...)() inside the dialog's content slot.
     */
    @Composable
    operator fun invoke() {
        // The vertical scroll keeps the submit button reachable when the form is taller than the
        // space the dialog gets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(20.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight gives the title column all the width the close button does not need,
                // so a long mechanic name (cut to one line) cannot push the button off the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = strings.addReviewTitle,
                        color = AppTheme.colors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = mechanic.name,
                        color = AppTheme.colors.primary,
                        fontSize = 13.sp,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // Closing only calls onDismiss. No field is reset here, so the typed name, comment
                // and stars stay in the caller's state.
                IconButton(onClick = onDismiss) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = strings.cancel,
                        tint = AppTheme.colors.textMuted
                    )
                }
            }

            Spacer(modifier = Modifier.height(18.dp))
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = strings.yourRating,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Each tap writes the chosen rating straight into selectedStars. Submit sends this
                // value unchanged, so a user who never taps sends whatever starting value the
                // caller set.
                InteractiveStarRating(
                    rating = selectedStars.value,
                    onRate = { selectedStars.value = it },
                    starSize = 38.dp
                )
            }

            Spacer(modifier = Modifier.height(18.dp))
            // The name has no check on submit, so an empty or blank name is passed to
            // onSubmitReview as is. Its placeholder language is chosen from currentLanguage:
            // ITALIAN gives Italian text, and any other language gives English.
            OutlinedTextField(
                value = userName.value,
                onValueChange = { userName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(
                        text = strings.reviewerNameLabel,
                        style = MaterialTheme.typography.labelSmall
                    )
                },
                placeholder = {
                    Text(
                        text = if (currentLanguage == AppLanguage.ITALIAN) "Nome (facoltativo)" else "Name (optional)",
                        style = MaterialTheme.typography.bodyMedium
                    )
                },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppTheme.colors.textPrimary,
                    unfocusedTextColor = AppTheme.colors.textPrimary,
                    focusedBorderColor = AppTheme.colors.primary,
                    unfocusedBorderColor = AppTheme.colors.border
                )
            )

            Spacer(modifier = Modifier.height(14.dp))
            // Typing clears the error only once the comment has a non-space character, so a
            // comment of only spaces leaves the error visible. Unlike the name field, the
            // placeholder language here is chosen by comparing strings with AppStrings.Italian.
            OutlinedTextField(
                value = comment.value,
                onValueChange = {
                    comment.value = it
                    if (it.isNotBlank()) errorMessage.value = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(strings.addReviewComment, style = MaterialTheme.typography.labelSmall) },
                placeholder = {
                    Text(
                        text = if (strings == AppStrings.Italian) "Descrivi i lavori eseguiti, puntualità, prezzo, ecc." else "Describe the work, punctuality, price, etc.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                },
                maxLines = 5,
                minLines = 3,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppTheme.colors.textPrimary,
                    unfocusedTextColor = AppTheme.colors.textPrimary,
                    focusedBorderColor = AppTheme.colors.primary,
                    unfocusedBorderColor = AppTheme.colors.border
                )
            )

            // An empty or blank errorMessage hides the error line, which is how clearing it in the
            // comment field removes the message.
            if (errorMessage.value.isNotBlank()) {
                Text(
                    text = errorMessage.value,
                    modifier = Modifier.padding(top = 6.dp),
                    color = AppTheme.colors.danger,
                    fontSize = 13.sp
                )
            }

            Spacer(modifier = Modifier.height(22.dp))
            // The comment check matches the one in the comment field (isBlank here, isNotBlank
            // there), so the error appears and disappears on the same inputs. A valid submit calls
            // onSubmitReview before onDismiss, so the caller receives the review before the dialog
            // closes.
            Button(
                onClick = {
                    if (comment.value.isBlank()) {
                        errorMessage.value = strings.reviewErrorComment
                        // Returning from the click lambda skips both the submit and the dismiss
                        // calls, so the dialog stays open and shows the error.
                        return@Button
                    }
                    onSubmitReview(mechanic.id, userName.value, selectedStars.value, comment.value)
                    onDismiss()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.background
                )
            ) {
                // The label text comes from strings like every other label here. Only the two
                // placeholders pick their language inline.
                Text(
                    text = strings.submitReviewBtn,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}
