/*
 * Wraps the review form for one mechanic in a wide dialog surface and keeps the form's four values
 * as State objects that it passes to AddReviewDialogContent. The submit and dismiss callbacks go
 * through unchanged, so this layer decides only where the state lives and how the dialog is sized.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * The review form for one place in a dialog. It owns the form's state (5 stars, empty name,
 * comment and error to start with, fresh for each place) and draws AddReviewDialogContent.
 */
@Composable
fun AddReviewDialog(
    mechanic: Mechanic,
    currentLanguage: AppLanguage,
    onSubmitReview: (String, String, Int, String) -> Unit,
    onDismiss: () -> Unit
) {
    val strings = AppStrings.get(currentLanguage)
    // Each value is keyed on mechanic.id, so a different mechanic id produces new state objects
    // with these starting values.
    val selectedStars = remember(mechanic.id) { mutableStateOf(5) }
    val userName = remember(mechanic.id) { mutableStateOf("") }
    val comment = remember(mechanic.id) { mutableStateOf("") }
    val errorMessage = remember(mechanic.id) { mutableStateOf("") }

    // The default dialog width is turned off so the surface spans the window minus 24 dp on each
    // side.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            shape = RoundedCornerShape(20.dp),
            color = AppTheme.colors.surface
        ) {
            // AddReviewDialogContent returns a composable lambda, which the trailing () calls at
            // once inside the Surface. The State objects themselves are passed, not their current
            // values.
            AddReviewDialogContent(
                strings = strings,
                onSubmitReview = onSubmitReview,
                mechanic = mechanic,
                onDismiss = onDismiss,
                selectedStars = selectedStars,
                userName = userName,
                currentLanguage = currentLanguage,
                comment = comment,
                errorMessage = errorMessage
            )()
        }
    }
}
