/*
 * Builds the entries of a service-type dropdown from a list of names, sharing two MutableState
 * holders with the caller: one holds the chosen name, the other whether the menu is open. Clicking
 * an entry stores its name in the first holder and sets the second to false, which closes the
 * menu. Each entry's label reads the first holder to mark the current choice.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.galvelin.app.ui.theme.AppTheme

/** Renderiza os itens do dropdown de Tipo de Serviço. */
class ServiceDropdownItems(
    private val serviceOptions: List<String>,
    private val selectedService: MutableState<String>,
    private val serviceDropdownExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Makes the caller's ColumnScope the receiver for the items emitted below.
        with(scope) {

        serviceOptions.forEach { serviceName ->
            DropdownMenuItem(
                text = @Composable {
                    ServiceOptionText(serviceName = serviceName, selectedService = selectedService)
                },
                onClick = {
                    selectedService.value = serviceName
                    serviceDropdownExpanded.value = false
                }
            )
        }
    }
}
}

/** One service name in the menu; the chosen one is marked and shown in the primary colour. */
@Composable
private fun ServiceOptionText(serviceName: String, selectedService: MutableState<String>) {
    // Exact string equality, so if a name appears twice in the options, both entries show as
    // selected.
    val isSelected = serviceName == selectedService.value
    Text(
        text = if (isSelected) "✓ $serviceName" else serviceName,
        color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.textPrimary,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
    )
}
