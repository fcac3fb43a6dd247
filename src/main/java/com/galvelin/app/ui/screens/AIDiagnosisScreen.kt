/*
 * Runs a step-by-step vehicle diagnosis flow on screen, with the view model holding nearly all
 * state. The screen reads the view model's step and shows one of four panels: the symptom form,
 * follow-up questions, a loading indicator or an error. The form writes the description, vehicle
 * data and category into the view model and calls submitDiagnosis. The question panel feeds
 * answers back one at a time, and the error panel calls reset. When the step becomes RESULT, this
 * screen draws nothing itself and leaves navigation to the caller through onShowResults.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Height
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.PanTool
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.AIDiagnosisViewModel
import com.galvelin.app.viewmodel.DiagnosisStep

/**
 * Each name here is both the grid label and the value handed to setCategory. The selected state is
 * found by comparing strings, so renaming an entry also changes the category value stored in the
 * view model. List order sets the grid order, filled row by row.
 */
val AI_CATEGORIES = listOf(
    AICategoryItem("Motor", Icons.Default.Build),
    AICategoryItem("Frenos", Icons.Default.PanTool),
    AICategoryItem("Neumáticos", Icons.Default.Circle),
    AICategoryItem("Electricidad", Icons.Default.Bolt),
    AICategoryItem("Batería", Icons.Default.BatteryChargingFull),
    AICategoryItem("Transmisión", Icons.Default.Settings),
    AICategoryItem("Suspensión", Icons.Default.Height),
    AICategoryItem("Refrigeración", Icons.Default.Thermostat),
    AICategoryItem("Aire Acond.", Icons.Default.AcUnit),
    AICategoryItem("Luces", Icons.Default.Lightbulb),
    AICategoryItem("Carrocería", Icons.Default.DirectionsCar),
    AICategoryItem("No arranca", Icons.Default.Warning),
    AICategoryItem("Ruido extraño", Icons.Default.VolumeUp),
    AICategoryItem("Humo", Icons.Default.Cloud),
    AICategoryItem("Luz Testigo", Icons.Default.ReportProblem),
)

/**
 * Entry point of the flow, switching the body on the view model's step. Only the dropdown's open
 * state and the scroll position live in the composables. Everything else comes from view model
 * flows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AIDiagnosisScreen(
    viewModel: AIDiagnosisViewModel,
    userVehicles: List<UserVehicle>,
    onBack: () -> Unit,
    onShowResults: () -> Unit
) {
    // Collecting the flow as state makes the screen recompose whenever the view model changes
    // step, which swaps the panel shown below.
    val step by viewModel.step.collectAsState()

    // The effect is keyed on step, so it restarts on each step change. It calls onShowResults once
    // each time the step becomes RESULT, including on first composition if the step is already
    // RESULT. Putting the call here keeps navigation out of the composition body, which may run
    // many times.
    LaunchedEffect(step) {
        if (step == DiagnosisStep.RESULT) {
            onShowResults()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Diagnóstico IA", fontWeight = FontWeight.Bold, color = AppTheme.colors.textPrimary) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = AppTheme.colors.textPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // RESULT, and any other step not listed, falls to the empty branch. In that case the
            // screen shows only the app bar while the caller handles results.
            when (step) {
                DiagnosisStep.FORM -> AIDiagnosisForm(viewModel, userVehicles)
                DiagnosisStep.QUESTIONS -> AIDiagnosisQuestions(viewModel)
                DiagnosisStep.LOADING -> AIDiagnosisLoading()
                DiagnosisStep.ERROR -> AIDiagnosisError(viewModel)
                else -> {}
            }
        }
    }
}

/**
 * Symptom form. The submit button needs either non-blank text or a chosen category, while vehicle
 * data stays optional.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AIDiagnosisForm(viewModel: AIDiagnosisViewModel, userVehicles: List<UserVehicle>) {
    val vehicle by viewModel.vehicle.collectAsState()
    val selectedUserVehicleId by viewModel.selectedUserVehicleId.collectAsState()
    val category by viewModel.category.collectAsState()
    val description by viewModel.description.collectAsState()
    val scrollState = rememberScrollState()
    // The open/closed flag is local. It resets whenever the form leaves composition, for example
    // after submitting and returning through reset.
    var expandedDropdown by remember { mutableStateOf(false) }

    // Padding is applied after verticalScroll, so the 16dp inset scrolls along with the content
    // instead of staying fixed at the edges.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("¿Qué falla o síntoma notas en tu vehículo?", color = AppTheme.colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        // This is a controlled field. Each keystroke goes to setDescription, and the text shown is
        // whatever the description flow emits back.
        OutlinedTextField(
            value = description, onValueChange = { viewModel.setDescription(it) },
            modifier = Modifier.fillMaxWidth().height(130.dp),
            textStyle = LocalTextStyle.current.copy(color = AppTheme.colors.textPrimary, fontSize = 15.sp),
            placeholder = { Text("Ej. Emite un sonido metálico al frenar, y se siente vibración en el volante.", color = AppTheme.colors.textMuted, fontSize = 14.sp) },
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppTheme.colors.textPrimary, unfocusedTextColor = AppTheme.colors.textPrimary,
                focusedContainerColor = AppTheme.colors.surface, unfocusedContainerColor = AppTheme.colors.surface,
                cursorColor = AppTheme.colors.primary, focusedBorderColor = AppTheme.colors.primary, unfocusedBorderColor = AppTheme.colors.border
            ), shape = RoundedCornerShape(12.dp)
        )

        // With saved vehicles, the user picks one through selectVehicle. Without any, brand and
        // model are typed by hand through updateVehicle. The two paths write different view model
        // state: a selected id in one case, the vehicle fields in the other.
        if (userVehicles.isNotEmpty()) {
            Text("Vincular a mi vehículo (Opcional)", color = AppTheme.colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A tap on the anchor flips the flag, so a second tap closes the menu again.
            ExposedDropdownMenuBox(expanded = expandedDropdown, onExpandedChange = { expandedDropdown = !expandedDropdown }) {
                // The label is only shown when a saved vehicle's id matches the selected id. A
                // null id or an unknown id both fall back to the prompt text. For example, id 7
                // with no matching vehicle shows "Seleccionar vehículo guardado...".
                val selectedName = userVehicles.find { it.id == selectedUserVehicleId }?.let { "${it.brand} ${it.model} (${it.year})" } ?: "Seleccionar vehículo guardado..."
                // menuAnchor ties this read-only field to the menu's position. The empty
                // onValueChange is harmless because readOnly blocks typing.
                OutlinedTextField(value = selectedName, onValueChange = {}, modifier = Modifier.menuAnchor().fillMaxWidth(), readOnly = true, textStyle = LocalTextStyle.current.copy(color = AppTheme.colors.textPrimary), trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedDropdown) }, colors = OutlinedTextFieldDefaults.colors(focusedTextColor = AppTheme.colors.textPrimary, unfocusedTextColor = AppTheme.colors.textPrimary, focusedContainerColor = AppTheme.colors.surface, unfocusedContainerColor = AppTheme.colors.surface, cursorColor = AppTheme.colors.primary, focusedBorderColor = AppTheme.colors.primary, unfocusedBorderColor = AppTheme.colors.border), shape = RoundedCornerShape(12.dp))
                ExposedDropdownMenu(expanded = expandedDropdown, onDismissRequest = { expandedDropdown = false }, modifier = Modifier.background(AppTheme.colors.surface)) {
                    // Choosing an entry both stores the vehicle and closes the menu. Otherwise the
                    // menu would stay open over the form.
                    userVehicles.forEach { uv ->
                        DropdownMenuItem(text = { Text("${uv.brand} ${uv.model} (${uv.year})", color = AppTheme.colors.textPrimary) }, onClick = { viewModel.selectVehicle(uv); expandedDropdown = false })
                    }
                }
            }
        } else {
            Text("Datos del vehículo (Opcional)", color = AppTheme.colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // A null brand shows as an empty field. Each edit passes only the brand argument,
                // so the model value is left to whatever updateVehicle does with unnamed
                // parameters. The model field next to it does the same with model.
                OutlinedTextField(value = vehicle.brand ?: "", onValueChange = { viewModel.updateVehicle(brand = it) }, modifier = Modifier.weight(1f), textStyle = LocalTextStyle.current.copy(color = AppTheme.colors.textPrimary), label = { Text("Marca", color = AppTheme.colors.textMuted) }, placeholder = { Text("Ej. Toyota", color = AppTheme.colors.textMuted) }, colors = OutlinedTextFieldDefaults.colors(focusedTextColor = AppTheme.colors.textPrimary, unfocusedTextColor = AppTheme.colors.textPrimary, focusedContainerColor = AppTheme.colors.surface, unfocusedContainerColor = AppTheme.colors.surface, cursorColor = AppTheme.colors.primary, focusedBorderColor = AppTheme.colors.primary, unfocusedBorderColor = AppTheme.colors.border), shape = RoundedCornerShape(12.dp))
                OutlinedTextField(value = vehicle.model ?: "", onValueChange = { viewModel.updateVehicle(model = it) }, modifier = Modifier.weight(1f), textStyle = LocalTextStyle.current.copy(color = AppTheme.colors.textPrimary), label = { Text("Modelo", color = AppTheme.colors.textMuted) }, placeholder = { Text("Ej. Corolla", color = AppTheme.colors.textMuted) }, colors = OutlinedTextFieldDefaults.colors(focusedTextColor = AppTheme.colors.textPrimary, unfocusedTextColor = AppTheme.colors.textPrimary, focusedContainerColor = AppTheme.colors.surface, unfocusedContainerColor = AppTheme.colors.surface, cursorColor = AppTheme.colors.primary, focusedBorderColor = AppTheme.colors.primary, unfocusedBorderColor = AppTheme.colors.border), shape = RoundedCornerShape(12.dp))
            }
        }

        Text("Categoría o Sistema Afectado", color = AppTheme.colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Fifteen categories in three columns make five rows of 70dp with 8dp gaps, 382dp in all.
        // Inside the fixed 280dp box, the grid therefore scrolls on its own. The fixed height is
        // also what lets a lazy grid sit inside the vertically scrolling column.
        LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.height(280.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(AI_CATEGORIES.size) { index ->
                val item = AI_CATEGORIES[index]
                // Selection is a plain string match against the view model's category, so at most
                // one card is highlighted at a time.
                val isSelected = category == item.name
                // Tapping the selected card passes null, which clears the category. Tapping any
                // other card replaces the selection with that card's name.
                Card(
                    modifier = Modifier.fillMaxWidth().height(70.dp).clickable { viewModel.setCategory(if (isSelected) null else item.name) },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = if (isSelected) AppTheme.colors.primary.copy(0.15f) else AppTheme.colors.surface),
                    border = BorderStroke(if (isSelected) 1.dp else 0.5.dp, if (isSelected) AppTheme.colors.primary else AppTheme.colors.border)
                ) {
                    Column(modifier = Modifier.fillMaxSize().padding(4.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(item.icon, contentDescription = null, tint = if (isSelected) AppTheme.colors.primary else AppTheme.colors.textMuted, modifier = Modifier.size(22.dp))
                        Text(item.name, color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.textPrimary, fontSize = 10.sp, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center)
                    }
                }
            }
        }

        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface), border = BorderStroke(1.dp, AppTheme.colors.border)) {
            Text("No intentes ser experto. Describe los sonidos, olores, testigos encendidos y cuándo fallan con tus palabras.", color = AppTheme.colors.textMuted, fontSize = 13.sp, modifier = Modifier.padding(12.dp))
        }

        // For example, a description of only spaces with no category keeps the button disabled.
        // Choosing "Frenos" alone enables it.
        val isEnabled = description.isNotBlank() || category != null
        // Submitting does not navigate directly. The screen reacts only when the view model moves
        // step to QUESTIONS, LOADING, ERROR or RESULT.
        Button(onClick = { viewModel.submitDiagnosis() }, modifier = Modifier.fillMaxWidth().height(52.dp), enabled = isEnabled, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background)) {
            Text("Analizar con IA", fontWeight = FontWeight.Bold, fontSize = 15.sp)
        }
    }
}

/**
 * Shows one pending question at a time, picked by the view model's index. Answering and moving
 * forward are left entirely to answerCurrentQuestion.
 */
@Composable
fun AIDiagnosisQuestions(viewModel: AIDiagnosisViewModel) {
    val pendingQuestions by viewModel.pendingQuestions.collectAsState()
    val currentIndex by viewModel.currentQuestionIndex.collectAsState()
    // If the index is past the end, or the list is empty, getOrNull yields null and the panel
    // draws nothing. For example, with three questions and index 3 the panel is blank until the
    // step changes.
    val currentQ = pendingQuestions.getOrNull(currentIndex) ?: return

    Column(modifier = Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // The index is zero-based, so index 0 of 3 questions reads "Pregunta 1 de 3".
        Text("Pregunta ${currentIndex + 1} de ${pendingQuestions.size}", color = AppTheme.colors.primary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(16.dp))
        Text(currentQ.question, color = AppTheme.colors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(32.dp))
        // Every option becomes its own button, and the tapped option's text is the answer passed
        // on. A question with no options leaves no way to answer from this panel.
        currentQ.options.forEach { option ->
            Button(
                onClick = { viewModel.answerCurrentQuestion(option) },
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).height(50.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.surface, contentColor = AppTheme.colors.textPrimary),
                border = BorderStroke(1.dp, AppTheme.colors.border)
            ) { Text(option, color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp) }
        }
    }
}

/**
 * Stateless placeholder shown while the step is LOADING. Leaving this panel depends only on the
 * view model changing step.
 */
@Composable
fun AIDiagnosisLoading() {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator(color = AppTheme.colors.primary)
        Spacer(modifier = Modifier.height(20.dp))
        Text("Analizando síntomas y causas probables...", color = AppTheme.colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        Text("Consultando base de conocimiento automotriz de MechLook", color = AppTheme.colors.textMuted, fontSize = 13.sp)
    }
}

/**
 * Shows the view model's error text, if there is one, and offers a retry through reset.
 */
@Composable
fun AIDiagnosisError(viewModel: AIDiagnosisViewModel) {
    val errorMessage by viewModel.errorMessage.collectAsState()
    Column(modifier = Modifier.fillMaxSize().padding(20.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(imageVector = Icons.Default.Build, contentDescription = null, modifier = Modifier.size(64.dp), tint = AppTheme.colors.danger)
        Spacer(modifier = Modifier.height(20.dp))
        Text("Ha ocurrido un inconveniente", color = AppTheme.colors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        // A null message falls back to a generic "service unavailable" text. An empty string is
        // shown as it stands.
        Text(errorMessage ?: "El servicio de diagnóstico no está disponible en este momento.", color = AppTheme.colors.textMuted, fontSize = 14.sp, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(30.dp))
        // The retry button calls reset rather than resubmitting, so whatever step reset sets
        // decides which panel shows next.
        Button(onClick = { viewModel.reset() }, modifier = Modifier.height(48.dp).fillMaxWidth(0.7f), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background)) {
            Text("Reintentar", fontWeight = FontWeight.Bold)
        }
    }
}
