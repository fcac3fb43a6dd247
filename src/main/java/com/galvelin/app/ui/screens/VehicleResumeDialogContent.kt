/*
 * Draws the résumé body as a column: a title row with a close icon, a weighted list, and two
 * full-width buttons pinned under the list. The list opens with a summary card, followed by an
 * empty note or one numbered entry per record. Records are sorted newest first here, whatever
 * order the caller passes. The formatters and totalSpent come from the caller; this function only
 * sorts, numbers and lays out.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.components.RatingStars
import com.galvelin.app.ui.theme.AppTheme
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Body of the résumé dialog: the vehicle's data, its total spending and its service history newest
 * first, with the two ways out of the app, WhatsApp (or the share chooser) and the clipboard. Both
 * send the same text, built in VehicleResumeDialog.kt.
 */
@Composable
internal fun VehicleResumeDialogContent(
    onDismiss: () -> Unit,
    maintenanceList: List<MaintenanceRecord>,
    vehicle: UserVehicle,
    numberFormat: NumberFormat,
    totalSpent: Double,
    dateFormatter: SimpleDateFormat,
    context: Context
) {
    Column(modifier = Modifier.fillMaxSize().padding(18.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Hoja de Vida Vehicular",
                color = AppTheme.colors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, "Cerrar", tint = AppTheme.colors.textMuted)
            }
        }
        Spacer(Modifier.height(8.dp))
        // weight(1f) gives the list only the space between the header and the buttons, so both
        // buttons stay visible however many records there are.
        LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
                    border = BorderStroke(1.dp, AppTheme.colors.border)
                ) {
                    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${vehicle.brand} ${vehicle.model} (${vehicle.year})", color = AppTheme.colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            if (vehicle.isVerified) {
                                Spacer(Modifier.width(6.dp))
                                Icon(Icons.Default.Verified, "Verificado", modifier = Modifier.size(16.dp), tint = AppTheme.colors.verified)
                            }
                        }
                        // This uses licensePlate uppercased, not the displayPlate the detail
                        // screen shows.
                        if (vehicle.licensePlate.isNotBlank()) {
                            Text("Patente: ${vehicle.licensePlate.uppercase()}", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                        }
                        // The mileage is printed as it is, without the grouping formatter, e.g.
                        // "120000 km".
                        Text("Kilometraje: ${vehicle.currentMileage} km", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                        if (vehicle.ownerName.isNotBlank()) {
                            Text("Titular: ${vehicle.ownerName}", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                        }
                        Spacer(Modifier.height(4.dp))
                        // The first $ in "$${" is a literal dollar sign and the second opens the
                        // template. The total is truncated by toLong(), so 45999.9 prints as
                        // "$45.999 CLP".
                        Text(
                            "Inversión total: $${numberFormat.format(totalSpent.toLong())} CLP · ${maintenanceList.size} servicios",
                            color = AppTheme.colors.primary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // The summary card above still shows, with a zero total and "0 servicios".
            if (maintenanceList.isEmpty()) {
                item {
                    Text("Sin registros de mantención anteriores ingresados.", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                }
            }
            // Numbering follows the sorted order, so entry 1 is the most recent service. Keys are
            // the raw record ids, which must be unique within the list.
            itemsIndexed(maintenanceList.sortedByDescending { it.dateMillis }, key = { _, record -> record.id }) { index, record ->
                Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                    Text(
                        "${index + 1}. ${record.category.ifBlank { "Mantención" }} · ${dateFormatter.format(Date(record.dateMillis))}",
                        color = AppTheme.colors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(record.description, color = AppTheme.colors.textMuted, fontSize = 12.sp)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The cost is grouped but the mileage is not, and a mileage of 0 still
                        // prints as "0 km".
                        Text("$${numberFormat.format(record.cost.toLong())} · ${record.mileageAtService} km", color = AppTheme.colors.textMuted, fontSize = 11.sp)
                        Spacer(Modifier.width(8.dp))
                        // The rating is clamped the same way as on the detail screen's record
                        // cards.
                        RatingStars(rating = record.rating.coerceIn(1, 5), starSize = 12.dp)
                    }
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // This passes the caller's unsorted maintenanceList, so the order in the shared text is
        // decided by shareWhatsApp, not by the list above.
        Button(
            onClick = { shareWhatsApp(context, vehicle, numberFormat, totalSpent, maintenanceList, dateFormatter) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.success)
        ) {
            Icon(Icons.Default.Share, null, modifier = Modifier.size(18.dp), tint = AppTheme.colors.textPrimary)
            Spacer(Modifier.width(8.dp))
            Text("Compartir por WhatsApp", color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(8.dp))
        // Passes exactly the same arguments as the share button, so the copied text matches the
        // shared one.
        OutlinedButton(
            onClick = { copyToClipboard(context, vehicle, numberFormat, totalSpent, maintenanceList, dateFormatter) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.6f))
        ) {
            Icon(Icons.Default.ContentCopy, null, modifier = Modifier.size(18.dp), tint = AppTheme.colors.primary)
            Spacer(Modifier.width(8.dp))
            Text("Copiar al portapapeles", color = AppTheme.colors.primary, fontWeight = FontWeight.Bold)
        }
    }
}
