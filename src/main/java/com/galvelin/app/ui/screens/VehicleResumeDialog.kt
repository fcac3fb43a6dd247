/*
 * Shows a near-full-screen dialog summarizing one vehicle and its maintenance records, and builds
 * the same data into a plain-text report. The composable keeps the date and number formatters
 * across recompositions, sums the costs, and passes all of it, with the context, to the dialog
 * content. Both the share and the copy functions call the report builder, so any change to the
 * report's layout shows up in both.
 */
package com.galvelin.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme
import java.net.URLEncoder
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only the list total is recomputed on each recomposition. The two formatters are created once per
 * composition through remember and reused after that.
 */
@Composable
fun VehicleResumeDialog(
    vehicle: UserVehicle,
    maintenanceList: List<MaintenanceRecord>,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val dateFormatter = remember { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()) }
    // Integer formatting in the Chilean Spanish locale groups thousands with dots, so 1234567
    // prints as 1.234.567.
    val numberFormat = remember { NumberFormat.getIntegerInstance(Locale("es", "CL")) }
    val totalSpent = maintenanceList.sumOf { it.cost }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.9f)
                .clip(RoundedCornerShape(24.dp))
                .border(1.5.dp, AppTheme.colors.primary.copy(alpha = 0.5f), RoundedCornerShape(24.dp)),
            shape = RoundedCornerShape(24.dp),
            color = AppTheme.colors.background
        ) {
            VehicleResumeDialogContent(
                onDismiss = onDismiss,
                maintenanceList = maintenanceList,
                vehicle = vehicle,
                numberFormat = numberFormat,
                totalSpent = totalSpent,
                dateFormatter = dateFormatter,
                context = context
            )
        }
    }
}

/**
 * Builds the report with asterisk and underscore markers for emphasis. Lines for an empty plate,
 * an empty owner name or an unverified vehicle are left out.
 */
private fun buildShareableText(
    vehicle: UserVehicle,
    numberFormat: NumberFormat,
    totalSpent: Double,
    maintenanceList: List<MaintenanceRecord>,
    dateFormatter: SimpleDateFormat
): String {
    val builder = StringBuilder()
    builder.append("🚗 *HOJA DE VIDA Y CERTIFICADO VEHICULAR - MOTORLIBRO SpA* 🚗\n\n")
    builder.append("📌 *Datos del Vehículo:*\n")
    builder.append("• Marca y Modelo: ${vehicle.brand} ${vehicle.model}\n")
    builder.append("• Año: ${vehicle.year}\n")
    if (vehicle.licensePlate.isNotBlank()) {
        builder.append("• Patente: ${vehicle.licensePlate.uppercase()}\n")
    }
    builder.append("• Kilometraje Actual: ${vehicle.currentMileage} km\n")
    if (vehicle.isVerified) {
        builder.append("• Verificación MotorLibro: OFICIAL CERTIFICADO ✓\n")
    }
    if (vehicle.ownerName.isNotBlank()) {
        builder.append("• Titular Registrado: ${vehicle.ownerName}\n")
    }
    builder.append("\n💰 *Resumen Financiero de Mantenciones:*\n")
    // The doubled dollar sign gives a literal currency sign before the interpolated value. toLong
    // truncates the value, so 15999.9 prints as 15.999.
    builder.append("• Inversión Total Realizada: $${numberFormat.format(totalSpent.toLong())} CLP\n")
    builder.append("• Servicios Registrados: ${maintenanceList.size}\n\n")

    if (maintenanceList.isNotEmpty()) {
        builder.append("📋 *Historial de Mantenimientos:*\n")
        // Records are listed newest first and numbered from 1, whatever order the caller passes.
        maintenanceList.sortedByDescending { it.dateMillis }.forEachIndexed { index, m ->
            val dateStr = dateFormatter.format(Date(m.dateMillis))
            // Costs of zero or less and mileages of zero or less are dropped from the line rather
            // than printed as 0.
            val costStr = if (m.cost > 0) " - $${numberFormat.format(m.cost.toLong())} CLP" else ""
            val wsStr = if (m.workshopName.isNotBlank()) " en ${m.workshopName}" else ""
            val kmStr = if (m.mileageAtService > 0) " (${m.mileageAtService} km)" else ""
            // The star count is clamped, so a rating of 0 shows one star and a rating of 7 shows
            // five.
            val ratingStr = " [" + "★".repeat(m.rating.coerceIn(1, 5)) + "]"
            val boletaStr = if (m.invoicePhotoUrl != null) " (🧾 Boleta Respaldada)" else ""
            // A blank category falls back to the generic maintenance label.
            val title = m.category.ifBlank { "Mantención" }
            builder.append("${index + 1}. [$dateStr] $title: ${m.description}$wsStr$kmStr$costStr$ratingStr$boletaStr\n")
        }
    } else {
        builder.append("• Sin registros de mantención anteriores ingresados.\n")
    }

    builder.append("\n🛡️ _Generado desde MotorLibro App - Tu copiloto automotriz en Chile_")
    return builder.toString()
}

/**
 * The text is form-encoded into the query of a WhatsApp web link and opened with a view intent.
 * Any exception in that path, such as no activity resolving the link, switches to the system share
 * chooser, which gets the unencoded text.
 */
internal fun shareWhatsApp(
    context: Context,
    vehicle: UserVehicle,
    numberFormat: NumberFormat,
    totalSpent: Double,
    maintenanceList: List<MaintenanceRecord>,
    dateFormatter: SimpleDateFormat
) {
    try {
        val text = buildShareableText(vehicle, numberFormat, totalSpent, maintenanceList, dateFormatter)
        val encodedText = URLEncoder.encode(text, "UTF-8")
        val url = "https://api.whatsapp.com/send?text=$encodedText"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    } catch (e: Exception) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareableText(vehicle, numberFormat, totalSpent, maintenanceList, dateFormatter))
        context.startActivity(Intent.createChooser(shareIntent, "Compartir Hoja de Vida"))
    }
}

internal fun copyToClipboard(
    context: Context,
    vehicle: UserVehicle,
    numberFormat: NumberFormat,
    totalSpent: Double,
    maintenanceList: List<MaintenanceRecord>,
    dateFormatter: SimpleDateFormat
) {
    // The clipboard gets a labeled plain-text clip, which replaces the current primary clip. A
    // short toast then confirms the copy.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(
        "Hoja de Vida Vehicular MotorLibro",
        buildShareableText(vehicle, numberFormat, totalSpent, maintenanceList, dateFormatter)
    )
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context, "Hoja de vida copiada al portapapeles", Toast.LENGTH_SHORT).show()
}
