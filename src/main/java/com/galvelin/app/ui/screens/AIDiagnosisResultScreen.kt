/*
 * Renders an AI diagnosis result as one scrolling column inside a Scaffold with a back arrow.
 * Every visible string comes from AppStrings for the given language. The layout depends on
 * result.isFinalDiagnosis. A final result gets the header block, the section cards and the action
 * buttons. A non-final one gets only the summary card and the new-diagnosis button. ResultCard and
 * ResultSectionTitle give every section the same bordered card and heading, and boldMarkdown turns
 * the summary and the where-to-go text into styled text. The screen holds no state of its own:
 * leaving, finding places and saving are all reported through the callbacks.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.AIDiagnosisResult
import com.galvelin.app.model.UrgencyLevel
import com.galvelin.app.ui.theme.AppTheme

/**
 * The RESULT step of the AI diagnosis, shown where AIDiagnosisScreen's onShowResults leads. A
 * final diagnosis shows system, vehicle, urgency, summary, likely causes, actions, warnings, cost
 * and where to go, with "find places" and, when a saved vehicle is linked, "save to its history"
 * ([isSaved] turns that button into a done note). A result that is not final (the refusal of a
 * rude description) shows only its summary.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AIDiagnosisResultScreen(
    result: AIDiagnosisResult,
    currentLanguage: AppLanguage,
    canSave: Boolean,
    isSaved: Boolean,
    onBack: () -> Unit,
    onFindPlaces: (String) -> Unit,
    onSave: () -> Unit
) {
    // The strings bundle is looked up on each recomposition and read for every label, so a change
    // of currentLanguage redraws the whole screen in the new language.
    val s = AppStrings.get(currentLanguage)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(s.aiResultTitle, fontWeight = FontWeight.Bold, color = AppTheme.colors.textPrimary) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back arrow uses the new-diagnosis label as its accessibility
                        // description; it calls the same onBack as the bottom button that carries
                        // that label.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.aiNewDiagnosis, tint = AppTheme.colors.textPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The header block appears only for final results, so a non-final result starts
            // directly with its summary card.
            if (result.isFinalDiagnosis) {
                // A null or blank system name draws nothing, rather than an empty line of bold
                // text.
                result.systemSelected?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = AppTheme.colors.primary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                }
                // Unlike the system name, the vehicle label is shown whenever it is non-null, even
                // if it is blank.
                result.targetVehicleLabel?.let { Text("🚗 $it", color = AppTheme.colors.textMuted, fontSize = 13.sp) }
                // This when has no else branch, so it must cover every UrgencyLevel; a new level
                // added to the type stops this from compiling until it gets a colour here.
                val urgencyColor = when (result.urgencyLevel) {
                    UrgencyLevel.HIGH -> AppTheme.colors.danger
                    UrgencyLevel.MEDIUM -> AppTheme.colors.warning
                    UrgencyLevel.LOW -> AppTheme.colors.success
                }
                // The badge background is the urgency colour at 18% opacity, with the label in the
                // full colour, so HIGH reads as danger-coloured text on a faint danger tint.
                Box(
                    modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(urgencyColor.copy(alpha = 0.18f))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    Text(s.aiUrgency(result.urgencyLevel), color = urgencyColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }

            // The summary card is drawn for every result, final or not; for a non-final result it
            // is the only content above the bottom button.
            ResultCard {
                Text(boldMarkdown(result.summary), color = AppTheme.colors.textPrimary, fontSize = 14.sp, lineHeight = 20.sp)
            }

            // Everything from here down to the save control belongs to final diagnoses only.
            if (result.isFinalDiagnosis) {
                // Each section is skipped together with its title when its list is empty, so no
                // heading appears over nothing.
                if (result.possibleCauses.isNotEmpty()) {
                    ResultSectionTitle(s.aiCausesTitle)
                    // Each cause gets its own card with its name, the likelihood as worded by
                    // AppStrings, and its explanation in muted text.
                    result.possibleCauses.forEach { cause ->
                        ResultCard {
                            Text(cause.cause, color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            Text(s.aiLikelihood(cause.likelihood), color = AppTheme.colors.primary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                            Text(cause.explanation, color = AppTheme.colors.textMuted, fontSize = 12.sp)
                        }
                    }
                }
                if (result.recommendedActions.isNotEmpty()) {
                    ResultSectionTitle(s.aiActionsTitle)
                    // All actions share a single card, one bulleted line per entry, in the order
                    // the result lists them.
                    ResultCard {
                        result.recommendedActions.forEach { Text("• $it", color = AppTheme.colors.textPrimary, fontSize = 13.sp) }
                    }
                }
                if (result.warnings.isNotEmpty()) {
                    ResultSectionTitle(s.aiWarningsTitle)
                    // The warnings card replaces the default border with the danger colour, and
                    // its text uses that colour too.
                    ResultCard(border = AppTheme.colors.danger) {
                        result.warnings.forEach { Text(it, color = AppTheme.colors.danger, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
                    }
                }
                // Cost and where-to-go are each skipped when null or blank; cost gets a section
                // title and plain text, while where-to-go has no title and goes through
                // boldMarkdown.
                result.estimatedCostRange?.takeIf { it.isNotBlank() }?.let {
                    ResultSectionTitle(s.aiCostTitle)
                    ResultCard { Text("💰 $it", color = AppTheme.colors.textPrimary, fontSize = 13.sp) }
                }
                result.whereToGoAdvice?.takeIf { it.isNotBlank() }?.let {
                    ResultCard { Text(boldMarkdown(it), color = AppTheme.colors.textPrimary, fontSize = 13.sp, lineHeight = 18.sp) }
                }

                // The specialty line and the find-places button appear only when the result names
                // a specialty, and that same string is what onFindPlaces receives.
                result.recommendedSpecialty?.let { specialty ->
                    Text(s.aiSpecialty(specialty), color = AppTheme.colors.textMuted, fontSize = 12.sp)
                    Button(
                        onClick = { onFindPlaces(specialty) },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background)
                    ) { Text(s.aiFindPlaces, fontWeight = FontWeight.Bold) }
                }

                when {
                    // isSaved is checked before canSave, so after a save the done note replaces
                    // the button even while canSave is still true; when neither is true, the user
                    // is told to link a vehicle instead.
                    isSaved -> Text("✓ ${s.aiSavedToHistory}", color = AppTheme.colors.success, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    canSave -> OutlinedButton(
                        onClick = onSave,
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, AppTheme.colors.primary)
                    ) { Text(s.aiSaveToHistory, color = AppTheme.colors.primary, fontWeight = FontWeight.Bold) }
                    else -> Text(s.aiLinkVehicleToSave, color = AppTheme.colors.textMuted, fontSize = 12.sp)
                }
            }

            // The new-diagnosis button is shown for every result and calls onBack, the same
            // callback as the top-bar arrow.
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, AppTheme.colors.border)
            ) { Text(s.aiNewDiagnosis, color = AppTheme.colors.textPrimary) }
        }
    }
}

/**
 * Heading placed above each list section of the result.
 */
@Composable
private fun ResultSectionTitle(text: String) {
    Text(text, color = AppTheme.colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/**
 * Full-width rounded card on the surface colour that stacks its content with 4 dp gaps; the border
 * defaults to the theme border colour and is overridden only for warnings.
 */
@Composable
private fun ResultCard(border: Color = AppTheme.colors.border, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, border)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) { content() }
    }
}

/** The engine marks words with **bold**: every second "**"-separated piece is drawn bold. */
private fun boldMarkdown(text: String): AnnotatedString = buildAnnotatedString {
    // After a split on the marker, odd indices are the text between a pair of markers: "a **b** c"
    // gives ["a ", "b", " c"] and only "b" is bold. With a single marker, "a **b" gives ["a ",
    // "b"] and "b" is bold. The markers themselves never appear in the output.
    text.split("**").forEachIndexed { i, part ->
        if (i % 2 == 1) withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(part) } else append(part)
    }
}
