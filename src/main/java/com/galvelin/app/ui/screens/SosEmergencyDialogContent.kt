/*
 * Builds the body of an SOS roadside-help dialog as a Compose layout: a fixed header with a close
 * button above a scrolling column of help options. Three request cards each hand the same
 * location, vehicle and context arguments to openWhatsAppSos, differing only in a title string and
 * a message header string. Three direct-call buttons and the nested SosEmergencyColumnContent
 * report a phone number through onCall, so the caller decides how the call is placed. The footer
 * either passes location data to shareGpsLocation or runs onView24hWorkshops and then onDismiss.
 * The two private composables at the end give every card and call button the same layout.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Warning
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BrandBlue
import com.galvelin.app.ui.theme.WarningOrange

/**
 * Stateless: the scroll position, location, vehicle text and every action come from the caller,
 * which also owns scrollState, so the scroll offset lives as long as the caller keeps that state.
 * userLocation may be null and is only forwarded to openWhatsAppSos, never read here.
 */
@Composable
internal fun SosEmergencyDialogContent(
    scrollState: ScrollState,
    onDismiss: () -> Unit,
    userLocation: Pair<Double, Double>?,
    locationText: String,
    vehicleInfo: String,
    context: Context,
    mechLookSosClean: String,
    onCall: (String) -> Unit,
    primaryVehicle: UserVehicle?,
    onView24hWorkshops: () -> Unit
) {
        // Fills all the space the dialog gives it, with 20dp padding on every side; the header and
        // the scroll area below share that height.
        Column(modifier = Modifier.fillMaxSize().padding(20.dp)) {
            // Header con botón de cierre
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the icon and titles all the width left after the 36dp close
                // button, so a long title wraps instead of pushing the button off the row.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 44dp circle with a 0.2-alpha danger tint behind a full-strength danger
                    // icon; the icon has no content description because the title text beside it
                    // carries the meaning.
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .background(AppTheme.colors.danger.copy(alpha = 0.2f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(26.dp), tint = AppTheme.colors.danger)
                    }
                    // This inner weight lets the title column shrink within the row after the
                    // fixed 44dp badge and the 10dp gap.
                    Column(modifier = Modifier.weight(1f)) {
                        Text("SOS Auxilio Vial 24/7", color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                        Text("Central de Emergencias MechLook SpA", color = AppTheme.colors.danger, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                // Closing is delegated entirely to onDismiss; this composable keeps no visible or
                // hidden state of its own.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Cerrar", tint = AppTheme.colors.textMuted)
                }
            }

            // The spacer and the header sit outside the scrolling column, so they stay in place
            // while the options scroll.
            Spacer(modifier = Modifier.height(14.dp))

            // Contenido con scroll
            Column(
                modifier = Modifier.weight(1f).verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Below, weight(1f) gives the scroll column only the height left after the header
                // and spacer; verticalScroll then needs that bounded height to scroll rather than
                // grow past the dialog.
                Text("OPCIONES RÁPIDAS DE AUXILIO (WHATSAPP + GPS DIRECTO):", color = AppTheme.colors.textMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)

                // Opción 1: Grúa Urgente
                Card(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(1.dp, AppTheme.colors.danger.copy(alpha = 0.4f), RoundedCornerShape(14.dp))
                        .clickable {
                            // All three cards pass the same five leading arguments; only the last
                            // two differ: a plain request title and a header wrapped in asterisks,
                            // which is the bold markup WhatsApp uses. Modifier order matters here,
                            // because clip comes before clickable and so keeps the press ripple
                            // inside the 14dp rounded corners.
                            openWhatsAppSos(
                                mechLookSosClean,
                                userLocation,
                                locationText,
                                vehicleInfo,
                                context,
                                "Grúa Urgente en Ruta",
                                "🚨 *SOLICITUD DE GRÚA URGENTE EN RUTA (MECHLOOK SOS)*"
                            )
                        },
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
                ){
                    // The accent passed here matches the card's border color, so the badge and the
                    // "WhatsApp + GPS" tag share the border's hue.
                    SosRequestCardBody("🚨", "Grúa Urgente en Ruta", "Remolque inmediato a taller o domicilio", AppTheme.colors.danger)
                }

                // Opción 2: Neumático / Batería
                Card(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(1.dp, Color(0xFFFF9800).copy(alpha = 0.4f), RoundedCornerShape(14.dp))
                        .clickable {
                            // Same call shape as the first card, with the tyre/battery title and
                            // header strings.
                            openWhatsAppSos(
                                mechLookSosClean,
                                userLocation,
                                locationText,
                                vehicleInfo,
                                context,
                                "Cambio de Neumático / Batería Descargada",
                                "🔋 *AUXILIO: NEUMÁTICO / BATERÍA DESCARGADA (MECHLOOK SOS)*"
                            )
                        },
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
                ){
                    // This card uses a literal color instead of a theme color, so it will not
                    // change with AppTheme.
                    SosRequestCardBody("🔋", "Neumático / Batería Descargada", "Cambio de rueda o partida con cables en ruta", Color(0xFFFF9800))
                }

                // Opción 3: Quedé sin bencina
                Card(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(1.dp, AppTheme.colors.primary.copy(alpha = 0.4f), RoundedCornerShape(14.dp))
                        .clickable {
                            // Same call shape again, with the out-of-fuel title and header
                            // strings.
                            openWhatsAppSos(
                                mechLookSosClean,
                                userLocation,
                                locationText,
                                vehicleInfo,
                                context,
                                "Quedé sin Bencina",
                                "⛽ *AUXILIO: QUEDÉ SIN BENCINA EN RUTA (MECHLOOK SOS)*"
                            )
                        },
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
                ) {
                    // Accent is the theme primary color, matching this card's border.
                    SosRequestCardBody("⛽", "Quedé sin Bencina", "Te llevan combustible hasta tu ubicación", AppTheme.colors.primary)
                }

                Spacer(modifier = Modifier.height(4.dp))
                // The section label promises offline calling; everything here only passes a number
                // string to onCall, so whether the call works offline depends on the caller.
                Text("TELÉFONOS DE URGENCIA & AUTOPISTAS (LLAMADA DIRECTA OFFLINE):", color = AppTheme.colors.textMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)

                // Accesos de auxilio oficial
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each of the three buttons takes weight(1f), so they split the row width
                    // equally after the two 6dp gaps. The tight 2dp by 4dp content padding leaves
                    // room for the two-line label inside the 40dp minimum height.
                    Button(
                        onClick = { onCall("133") },
                        modifier = Modifier.weight(1f).defaultMinSize(minHeight = 40.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.danger.copy(alpha = 0.25f), contentColor = Color.White),
                        contentPadding = PaddingValues(2.dp, 4.dp)
                    ){ SosCallButtonLabel("🚓 133", "Carabineros") }
                    // Same layout as the first button with a different number and tint; the
                    // 0.25-alpha container keeps white text readable over a pale fill.
                    Button(
                        onClick = { onCall("131") },
                        modifier = Modifier.weight(1f).defaultMinSize(minHeight = 40.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = BrandBlue.copy(alpha = 0.25f), contentColor = Color.White),
                        contentPadding = PaddingValues(2.dp, 4.dp)
                    ){ SosCallButtonLabel("🚑 131", "Ambulancia") }
                    // Third equal-width call button, reporting "132" through onCall.
                    Button(
                        onClick = { onCall("132") },
                        modifier = Modifier.weight(1f).defaultMinSize(minHeight = 40.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = WarningOrange.copy(alpha = 0.25f), contentColor = Color.White),
                        contentPadding = PaddingValues(2.dp, 4.dp)
                    ){ SosCallButtonLabel("🚒 132", "Bomberos") }
                }

                // A bordered container on the surface color; its rows come from
                // SosEmergencyColumnContent.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
                    border = BorderStroke(1.dp, AppTheme.colors.border),
                            ) {
                    // Only onCall is passed on, so any number tapped inside reaches the caller the
                    // same way as the three buttons above.
                    SosEmergencyColumnContent(onCall = onCall)
                }

                Spacer(modifier = Modifier.height(4.dp))
                // Two equal-width footer buttons split the row after an 8dp gap, with a 46dp
                // minimum height so one- and two-line labels line up.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Botón compartir link GPS directo
                    OutlinedButton(
                        onClick = {
                            shareGpsLocation(locationText, primaryVehicle, vehicleInfo, context)
                        },
                        modifier = Modifier.weight(1f).defaultMinSize(minHeight = 46.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(containerColor = AppTheme.colors.surface, contentColor = AppTheme.colors.textPrimary),
                        border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(AppTheme.colors.border)),
                        contentPadding = PaddingValues(6.dp)
                    ) {
                        // Sharing passes primaryVehicle and vehicleInfo to shareGpsLocation but
                        // not userLocation, so whatever it shares is built from locationText and
                        // those two values.
                        Text("📍 Compartir mi ubicación", fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    }

                    // Ver talleres 24h y cerrar el diálogo
                    Button(
                        onClick = {
                            onView24hWorkshops()
                            onDismiss()
                        },
                        modifier = Modifier.weight(1f).defaultMinSize(minHeight = 46.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.surface, contentColor = AppTheme.colors.textPrimary),
                        border = BorderStroke(1.dp, AppTheme.colors.border),
                        contentPadding = PaddingValues(6.dp)
                    ) {
                        // The click handler above runs onView24hWorkshops before onDismiss, so the
                        // caller starts the workshop action while the dialog is still present and
                        // only then closes it.
                        Text("🔧 Ver talleres 24h", fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    }
                }
            }
        }
}

/** Emoji, title and subtitle of one SOS request card; the subtitle says what the WhatsApp message asks for. */
@Composable
private fun SosRequestCardBody(emoji: String, title: String, subtitle: String, accent: Color) {
    // 14dp padding on every side sits inside the card's 14dp rounded clip, so content never
    // reaches the corners.
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge uses the accent at 0.18 alpha, a little lighter than the header badge's 0.2,
        // behind the emoji drawn as text.
        Box(
            modifier = Modifier.size(40.dp).clip(CircleShape).background(accent.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center
        ) {
            Text(emoji, fontSize = 20.sp)
        }
        // weight(1f) lets the three text lines take the width left after the 40dp badge and the
        // 12dp gap, so long subtitles wrap inside the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = AppTheme.colors.textMuted, fontSize = 11.sp)
            // The same fixed tag appears on every card, tinted with the accent so it matches that
            // card's border.
            Text("WhatsApp + GPS", color = accent, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Number and service name of one direct-call button (133, 131, 132). */
@Composable
private fun SosCallButtonLabel(number: String, service: String) {
    // Text color is not set here, so both lines take the contentColor of the enclosing Button,
    // which is white for all three call buttons.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(number, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
        Text(service, fontSize = 9.sp, textAlign = TextAlign.Center)
    }
}
