/*
 * Lays out one admin vehicle card in three rows: a header with the vehicle line, the plate and
 * owner line and the status next to a delete icon, an optional row of photo thumbnails, and a pair
 * of reject and approve buttons. All text is taken from AppStrings.Spanish, whatever language the
 * rest of the app uses. The card keeps no state of its own. Actions leave through onVerifyVehicle
 * and onDeleteVehicle, and thumbnail taps write into the shared previewPhotoUrl. Each toast is
 * shown right after its callback returns, so it confirms that the request was made, not its
 * outcome.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme

/**
 * Body of a vehicle card in the profile's admin list: the vehicle, its owner and status, the
 * vehicle and padrón photos (a tap puts the photo in previewPhotoUrl for the profile's preview),
 * and verify / reject / delete, each confirmed with a toast. Spanish, like the rest of the admin
 * section.
 */
@Composable
internal fun VehicleCardContent(
    vehicle: UserVehicle,
    previewPhotoUrl: MutableState<String?>,
    context: Context,
    onVerifyVehicle: (String, Boolean) -> Unit,
    onDeleteVehicle: (String) -> Unit
) {
    val s = AppStrings.Spanish
    Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // A year of 0 or less becomes an empty string, and blank parts are filtered out
                // before joining, so there are no stray spaces: "Toyota Corolla 2018", or just
                // "Toyota Corolla" when the year is 0.
                Text(
                    listOf(vehicle.brand, vehicle.model, if (vehicle.year > 0) vehicle.year.toString() else "").filter { it.isNotBlank() }.joinToString(" "),
                    color = AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp
                )
                // Blank fields are dropped before joining with " · ", so a vehicle with no owner
                // name shows only the plate and the email, with a single separator between them.
                Text(
                    listOf(vehicle.displayPlate, vehicle.ownerName, vehicle.ownerEmail).filter { it.isNotBlank() }.joinToString(" · "),
                    color = AppTheme.colors.textMuted,
                    fontSize = 12.sp
                )
                // A verified vehicle always shows "VERIFIED", whatever verificationStatus holds.
                // Otherwise the raw status string goes to adminStatus. Any unverified status,
                // "REJECTED" included, gets the warning colour here.
                Text(
                    s.adminStatus(if (vehicle.isVerified) "VERIFIED" else vehicle.verificationStatus),
                    color = if (vehicle.isVerified) AppTheme.colors.verified else AppTheme.colors.warning,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Deletion fires at once with the vehicle id, and the toast follows in the same click.
            IconButton(onClick = {
                onDeleteVehicle(vehicle.id)
                Toast.makeText(context, s.adminVehicleDeleted, Toast.LENGTH_SHORT).show()
            }) {
                Icon(Icons.Default.Delete, contentDescription = s.adminDelete, tint = AppTheme.colors.danger)
            }
        }
        // Pairs each photo URL with its label and drops blank URLs, so the card shows zero, one or
        // two thumbnails in a fixed order: the vehicle first, then the padrón.
        val photos = listOf(vehicle.photoVehicleUrl to s.adminVehiclePhoto, vehicle.photoPadronUrl to s.adminPadronPhoto).filter { it.first.isNotBlank() }
        // With no photos the whole row is left out, so no empty gap of spacing remains.
        if (photos.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                photos.forEach { (url, label) ->
                    AsyncImage(
                        model = url,
                        contentDescription = label,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)).clickable { previewPhotoUrl.value = url }
                    )
                }
            }
        }
        // Both buttons have weight 1f, so they split the width evenly. Both use the same callback,
        // with false for reject and true for approve.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = {
                    onVerifyVehicle(vehicle.id, false)
                    Toast.makeText(context, s.adminVehicleRejected, Toast.LENGTH_SHORT).show()
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.danger)
            ) { Text(s.adminReject) }
            Button(
                onClick = {
                    onVerifyVehicle(vehicle.id, true)
                    Toast.makeText(context, s.adminVehicleVerified, Toast.LENGTH_SHORT).show()
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.verified)
            ) { Text(s.adminApprove) }
        }
    }
}
