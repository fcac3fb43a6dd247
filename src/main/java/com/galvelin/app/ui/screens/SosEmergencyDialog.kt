/*
 * Shows a near-fullscreen emergency dialog and builds the text its actions send out. The
 * composable turns the optional location and vehicle into display strings on each composition. It
 * then hands them, with the context, the fixed number string and the callbacks, to
 * SosEmergencyDialogContent. Two internal helpers turn the same strings into outgoing messages: one
 * opens a WhatsApp send link carrying a URL-encoded message, the other offers plain text through
 * the system share chooser. Both catch any exception from building or starting the intent and show
 * a short Toast instead.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme
import java.net.URLEncoder

/**
 * Diálogo de Emergencia SOS de MechLook.
 */
@Composable
fun SosEmergencyDialog(
    userLocation: Pair<Double, Double>?,
    primaryVehicle: UserVehicle?,
    onDismiss: () -> Unit,
    onCall: (String) -> Unit,
    onView24hWorkshops: () -> Unit
) {
    val context = LocalContext.current
    // Remembered here, outside the Surface, so the scroll position survives recomposition of the
    // dialog content.
    val scrollState = rememberScrollState()
    val mechLookSosClean = "56900000000"

    // For a location of (-33.45, -70.66) this yields a maps link with q=-33.45,-70.66, followed by
    // the same pair labelled Lat and Lng; a null location yields a hint to enable GPS.
    val locationText = if (userLocation != null) {
        "https://maps.google.com/?q=${userLocation.first},${userLocation.second} (Lat: ${userLocation.first}, Lng: ${userLocation.second})"
    } else {
        "Coordenadas GPS no disponibles (Activar GPS en ajustes)"
    }

    // A vehicle yields text such as brand model (2018) • Patente: plate; with no vehicle a fixed
    // not-registered notice is used.
    val vehicleInfo = if (primaryVehicle != null) {
        "${primaryVehicle.brand} ${primaryVehicle.model} (${primaryVehicle.year}) • Patente: ${primaryVehicle.displayPlate}"
    } else {
        "Vehículo no registrado en el garaje"
    }

    // With usePlatformDefaultWidth off, the Surface below can take 94% of the window width and 90%
    // of its height; back press and outside taps both call onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true, usePlatformDefaultWidth = false)) {
        // Clip, border and shape share the same 24dp rounded shape, so the translucent
        // danger-colored outline follows the rounded corners.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.9f)
                .clip(RoundedCornerShape(24.dp))
                .border(1.5.dp, AppTheme.colors.danger.copy(alpha = 0.6f), RoundedCornerShape(24.dp)),
            shape = RoundedCornerShape(24.dp),
            color = AppTheme.colors.background
        ) {
            SosEmergencyDialogContent(
                scrollState = scrollState,
                onDismiss = onDismiss,
                userLocation = userLocation,
                locationText = locationText,
                vehicleInfo = vehicleInfo,
                context = context,
                mechLookSosClean = mechLookSosClean,
                onCall = onCall,
                primaryVehicle = primaryVehicle,
                onView24hWorkshops = onView24hWorkshops
            )
        }
    }
}

internal fun openWhatsAppSos(
    mechLookSosClean: String,
    userLocation: Pair<Double, Double>?,
    locationText: String,
    vehicleInfo: String,
    context: Context,
    serviceTitle: String,
    headerText: String
) {
    try {
        // The location line is added only when userLocation is non-null, so the GPS fallback hint
        // never appears here; the vehicle line is always added.
        val rawMsg = buildString {
            append(headerText + "\n\n")
            append("• Servicio Solicitado: $serviceTitle\n")
            if (userLocation != null) {
                append("• Ubicación GPS Conductor: $locationText\n")
            }
            append("• Vehículo: $vehicleInfo\n\n")
            append("Por favor coordinar asistencia y auxilio a la brevedad.")
        }
        // Form encoding turns spaces into + and newlines into %0A, so the whole message fits in
        // the text query parameter.
        val encoded = URLEncoder.encode(rawMsg, "UTF-8")
        val url = "https://api.whatsapp.com/send?phone=$mechLookSosClean&text=$encoded"
        // If no app can open this URL, startActivity throws and the catch shows the Toast.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "No se pudo abrir WhatsApp", Toast.LENGTH_SHORT).show()
    }
}

internal fun shareGpsLocation(
    locationText: String,
    primaryVehicle: UserVehicle?,
    vehicleInfo: String,
    context: Context
) {
    try {
        // Unlike the WhatsApp message, this one always includes the location text, even the no-GPS
        // fallback, and it skips the vehicle line when there is no vehicle.
        val shareMsg = buildString {
            append("🚨 *ALERTA SOS MECHLOOK: Mi Ubicación Actual*\n\n")
            append("Necesito auxilio vial o asistencia técnica de urgencia.\n")
            append("📍 Mapa: $locationText\n")
            if (primaryVehicle != null) {
                append("🚗 Vehículo: $vehicleInfo\n")
            }
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareMsg)
        }
        // The chooser makes the system show the app picker on every share.
        context.startActivity(Intent.createChooser(shareIntent, "Compartir ubicación de emergencia"))
    } catch (e: Exception) {
        Toast.makeText(context, "No se pudo compartir", Toast.LENGTH_SHORT).show()
    }
}
