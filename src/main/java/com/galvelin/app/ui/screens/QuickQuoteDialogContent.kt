/*
 * Draws the quick-quote form as a stateless body. Every value comes in as a parameter and every
 * edit goes back out through its callback, so the caller owns all state and rebuilds the message.
 * A fixed header with the mechanic's name and a close button sits on top. A scrollable middle
 * holds the vehicle, mileage, service and detail inputs plus a preview, and a fixed send button
 * sits at the bottom. The service menu gets CallbackState wrappers so that its MutableState reads
 * and writes reach the caller's values and callbacks. Nothing here edits structuredMessage; it is
 * shown and sent exactly as passed.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

/**
 * Body of QuickQuoteDialog: vehicle (a saved one, or brand/year/plate typed in), mileage, service
 * (menu drawn by ServiceDropdownItems), details, a preview of [structuredMessage] and the send
 * button, which hands that message to [onSendQuote].
 */
@Composable
internal fun QuickQuoteDialogContent(
    onSendQuote: (String) -> Unit,
    structuredMessage: String,
    onDismiss: () -> Unit,
    mechanic: Mechanic,
    selectedVehicle: UserVehicle?,
    mileageInput: String,
    onMileageInputChange: (String) -> Unit,
    isVehicleDropdownExpanded: Boolean,
    onVehicleDropdownExpandedChange: (Boolean) -> Unit,
    vehicles: List<UserVehicle>,
    selectedVehicleId: String,
    onSelectedVehicleIdChange: (String) -> Unit,
    manualBrandModel: String,
    onManualBrandModelChange: (String) -> Unit,
    manualYear: String,
    onManualYearChange: (String) -> Unit,
    manualPlate: String,
    onManualPlateChange: (String) -> Unit,
    isServiceDropdownExpanded: Boolean,
    onServiceDropdownExpandedChange: (Boolean) -> Unit,
    selectedService: String,
    onSelectedServiceChange: (String) -> Unit,
    serviceOptions: List<String>,
    detailInput: String,
    onDetailInputChange: (String) -> Unit
) {
    // fillMaxSize together with the weighted middle column below keeps the header and the send
    // button on screen while only the middle part scrolls.
    Column(modifier = Modifier.fillMaxSize().padding(18.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("💬 Cotizar Presupuesto", color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                Text(mechanic.name, color = AppTheme.colors.primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = "Cerrar", tint = AppTheme.colors.textMuted)
            }
        }

        // weight(1f) gives this column only the height left over by the header and the button.
        // Without it, the scrolling part could take all the height and push the send button off
        // screen.
        Column(
            modifier = Modifier.weight(1f).padding(top = 12.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            QuoteSectionLabel("🚗 Vehículo")
            // With no saved vehicles the menu is not drawn at all. The typed fields below still
            // show whenever selectedVehicle is null.
            if (vehicles.isNotEmpty()) {
                // The year is appended only when it is positive. Brand "A", model "B" and year
                // 2018 read "A B (2018)", while year 0 gives just "A B". A null selection shows
                // the same text as the last menu item.
                val label = selectedVehicle?.let { "${it.brand} ${it.model}" + (if (it.year > 0) " (${it.year})" else "") }
                    ?: "Otro vehículo (ingresar datos)"
                Box {
                    // The button only opens the menu. Closing is done by each item's click or by
                    // dismissing the menu.
                    QuoteDropdownButton(text = label, onClick = { onVehicleDropdownExpandedChange(true) })
                    DropdownMenu(
                        expanded = isVehicleDropdownExpanded,
                        onDismissRequest = { onVehicleDropdownExpandedChange(false) },
                        modifier = Modifier.background(AppTheme.colors.surface)
                    ) {
                        // Choosing a saved vehicle reports only its id; selectedVehicle comes back
                        // in as a separate parameter. Each item reports first and then closes the
                        // menu, so the menu ends up shut with the new choice.
                        vehicles.forEach { v ->
                            DropdownMenuItem(
                                text = { Text("${v.brand} ${v.model} (${v.year})", color = AppTheme.colors.textPrimary) },
                                onClick = {
                                    onSelectedVehicleIdChange(v.id)
                                    onVehicleDropdownExpandedChange(false)
                                }
                            )
                        }
                        // Typed-in data is reported with the fixed id "__manual__" instead of a
                        // saved vehicle's id.
                        DropdownMenuItem(
                            text = { Text("Otro vehículo (ingresar datos)", color = AppTheme.colors.textPrimary) },
                            onClick = {
                                onSelectedVehicleIdChange("__manual__")
                                onVehicleDropdownExpandedChange(false)
                            }
                        )
                    }
                }
            }
            // The typed fields are used whenever no saved vehicle matches selectedVehicleId.
            if (selectedVehicle == null) {
                QuoteTextField(manualBrandModel, onManualBrandModelChange, "Marca y modelo", "Ej. Toyota Yaris")
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each weight(1f) replaces the default fillMaxWidth, so year and plate split
                    // the row evenly. KeyboardType.Number only picks the soft keyboard and does
                    // not filter what is typed.
                    QuoteTextField(manualYear, onManualYearChange, "Año", "Ej. 2018", Modifier.weight(1f), KeyboardType.Number)
                    QuoteTextField(manualPlate, onManualPlateChange, "Patente", "Ej. ABCD12", Modifier.weight(1f))
                }
            }
            // Mileage is kept as the raw typed string; nothing here parses or checks it.
            QuoteTextField(mileageInput, onMileageInputChange, "Kilometraje actual (opcional)", "Ej. 125000", keyboardType = KeyboardType.Number)

            QuoteSectionLabel("🔧 Servicio")
            Box {
                // The button shows selectedService exactly as given, so an empty string gives a
                // button with no text.
                QuoteDropdownButton(text = selectedService, onClick = { onServiceDropdownExpandedChange(true) })
                DropdownMenu(
                    expanded = isServiceDropdownExpanded,
                    onDismissRequest = { onServiceDropdownExpandedChange(false) },
                    modifier = Modifier.background(AppTheme.colors.surface)
                ) {
                    // ServiceDropdownItems returns content for the menu's ColumnScope, which is
                    // why it is invoked with this. The CallbackState wrappers are rebuilt on every
                    // recomposition from the current value and callback.
                    ServiceDropdownItems(
                        serviceOptions = serviceOptions,
                        selectedService = CallbackState(selectedService, onSelectedServiceChange),
                        serviceDropdownExpanded = CallbackState(isServiceDropdownExpanded, onServiceDropdownExpandedChange)
                    )(this)
                }
            }

            QuoteSectionLabel("📝 Detalle")
            // This field keeps its fixed 110.dp height and is not single-line, so several lines of
            // text fit inside it.
            QuoteTextField(detailInput, onDetailInputChange, "Describe lo que necesitas (opcional)", "Ej. Ruido al frenar desde hace una semana", Modifier.fillMaxWidth().height(110.dp))

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
                border = BorderStroke(1.dp, AppTheme.colors.border)
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Vista previa del mensaje", color = AppTheme.colors.textMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    // Preview and send use the same string, so what the user reads is exactly what
                    // onSendQuote receives.
                    Text(structuredMessage, color = AppTheme.colors.textPrimary, fontSize = 12.sp)
                }
            }
        }

        // The button sits outside the scrolling column, so it stays reachable however long the
        // form grows. The message is sent as is, even when the optional fields are empty.
        Button(
            onClick = { onSendQuote(structuredMessage) },
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.success, contentColor = AppTheme.colors.background)
        ) {
            Text("Enviar cotización por WhatsApp", fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun QuoteSectionLabel(text: String) {
    Text(text, color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun QuoteDropdownButton(text: String, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.dp, AppTheme.colors.border),
        colors = ButtonDefaults.outlinedButtonColors(containerColor = AppTheme.colors.surface, contentColor = AppTheme.colors.textPrimary)
    ) {
        // weight(1f) lets the text take the spare width so the arrow stays at the right edge.
        Text(text, modifier = Modifier.weight(1f), fontSize = 13.sp)
        Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = AppTheme.colors.textMuted)
    }
}

/**
 * Label and placeholder are both muted. The container keeps the surface color whether focused or
 * not; only the border and the cursor take the primary color on focus.
 */
@Composable
private fun QuoteTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    keyboardType: KeyboardType = KeyboardType.Text
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label, color = AppTheme.colors.textMuted, fontSize = 12.sp) },
        placeholder = { Text(placeholder, color = AppTheme.colors.textMuted, fontSize = 12.sp) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppTheme.colors.textPrimary, unfocusedTextColor = AppTheme.colors.textPrimary,
            focusedContainerColor = AppTheme.colors.surface, unfocusedContainerColor = AppTheme.colors.surface,
            cursorColor = AppTheme.colors.primary, focusedBorderColor = AppTheme.colors.primary, unfocusedBorderColor = AppTheme.colors.border
        )
    )
}

/**
 * Lets ServiceDropdownItems, which reads and writes MutableStates, work on the dialog's value and
 * change callback: reading gives [current], writing calls [onChange].
 */
private class CallbackState<T>(private val current: T, private val onChange: (T) -> Unit) : MutableState<T> {
    /**
     * Writes never change current. After a set, value still returns the old value until the caller
     * recomposes and a new CallbackState is built with the updated one.
     */
    override var value: T
        get() = current
        set(newValue) = onChange(newValue)

    /**
     * Destructuring as val (v, set) yields the current value and the callback, just as a
     * MutableState from mutableStateOf would.
     */
    override fun component1(): T = current
    override fun component2(): (T) -> Unit = onChange
}
