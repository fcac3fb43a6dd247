/*
 * Builds the body of a card that lists Chilean legal deadlines for one vehicle. The body is
 * returned as a lambda with a ColumnScope receiver so the caller can pass it to a Card. From car
 * it reads only the plate, and it receives the inspection month and digit ready-made, so no date
 * logic happens here. The permit and insurance rows are fixed text. Every deadline row is drawn by
 * LegalExpirationRow with the same icon, title and detail layout, and all texts are Spanish only.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

/**
 * Body of the legal-expirations card, as the Card's content lambda: the technical inspection
 * (PRT) month that the plate's last digit gives (both computed by the caller, null when the plate
 * has no digit), and the yearly circulation permit and SOAP insurance, due every March.
 */
internal fun LegalExpirationsCardContent(
    lastDigit: Int?,
    car: UserVehicle,
    prtMonthName: String?,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The header row pairs a primary-tinted gavel icon with the card title.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(Icons.Default.Gavel, null, modifier = Modifier.size(20.dp), tint = AppTheme.colors.primary)
            Text("Vencimientos Legales (Chile)", color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        // The plate line is skipped when displayPlate is blank, but the inspection row below is
        // shown either way.
        val plate = car.displayPlate.uppercase()
        if (plate.isNotBlank()) {
            Text("Patente: $plate", color = AppTheme.colors.textMuted, fontSize = 12.sp)
        }
        // The month is named only when both lastDigit and prtMonthName are non-null. If either one
        // is null, the row asks the user to add a plate that contains a number.
        LegalExpirationRow(
            icon = Icons.Default.EventAvailable,
            title = "Revisión Técnica (PRT)",
            detail = if (lastDigit != null && prtMonthName != null) {
                "Te corresponde en $prtMonthName (patente terminada en $lastDigit)"
            } else {
                "Agrega una patente con número para calcular tu mes"
            }
        )
        // The permit row takes no input from the vehicle; its date text is the same for every car.
        LegalExpirationRow(
            icon = Icons.Default.Description,
            title = "Permiso de Circulación",
            detail = "Vence el 31 de marzo de cada año"
        )
        LegalExpirationRow(
            icon = Icons.Default.HealthAndSafety,
            title = "Seguro Obligatorio (SOAP)",
            detail = "Se renueva cada año junto al Permiso de Circulación"
        )
    }
}

/**
 * Shared row with a translucent rounded background, an 18dp icon, and a title above a muted
 * detail. The text column takes the remaining width through weight(1f), so long details wrap
 * inside the row.
 */
@Composable
private fun LegalExpirationRow(icon: ImageVector, title: String, detail: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppTheme.colors.background.copy(alpha = 0.6f))
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, null, modifier = Modifier.size(18.dp), tint = AppTheme.colors.primary)
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(detail, color = AppTheme.colors.textMuted, fontSize = 11.5.sp)
        }
    }
}
