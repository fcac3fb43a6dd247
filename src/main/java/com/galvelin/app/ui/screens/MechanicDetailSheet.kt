/*
 * Builds a full-height bottom sheet that describes one place from a Mechanic value, in Spanish or
 * English. MechanicDetailSheet looks up the strings for the chosen language, works out the
 * straight-line distance from the user and decides ownership by email. It then stacks the sections
 * as LazyColumn items in a fixed order: photos, header, info, verified banner, fuel prices,
 * services, actions, about, extra info, review heading, one card per review and a bottom spacer.
 * Its only own state is the selected photo index, which it hands to the photo section and takes
 * back through a callback. Every tap leaves through a caller-supplied callback that receives the
 * mechanic.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.Review
import com.galvelin.app.ui.components.specialtyLabel
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.util.WorkshopTranslator
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Callbacks left at their defaults do nothing when tapped. onQuoteClick defaults to null instead,
 * and null hides the quote button entirely.
 */
@Composable
fun MechanicDetailSheet(
    mechanic: Mechanic,
    currentLanguage: AppLanguage,
    currentUserEmail: String? = null,
    userLocation: Pair<Double, Double>? = null,
    onDismiss: () -> Unit,
    onWhatsAppClick: (Mechanic) -> Unit,
    onCallClick: (Mechanic) -> Unit,
    onNavigateGpsClick: (Mechanic) -> Unit = {},
    onWazeClick: (Mechanic) -> Unit = {},
    onGoogleMapsClick: (Mechanic) -> Unit = {},
    onShareClick: (Mechanic) -> Unit = {},
    onOpenReviewDialog: (Mechanic) -> Unit,
    onQuoteClick: ((Mechanic) -> Unit)? = null,
    isFavorite: Boolean = false,
    onToggleFavorite: (String) -> Unit = {}
) {
    // s is the string table for currentLanguage. isEn is the one flag the sections use to pick
    // their inline literals, so every language other than EN gets the Spanish literals.
    val s = AppStrings.get(currentLanguage)
    val isEn = currentLanguage == AppLanguage.EN

    // This remember has no key, so the index survives a recomposition with a different mechanic.
    // MechanicPhotos falls back to the first photo when that kept index is past the end of the new
    // list.
    var selectedPhotoIndex by remember { mutableStateOf(0) }
    // Only the first three photos are used. An empty list leaves the carousel item out of the
    // sheet.
    val displayPhotos = mechanic.displayPhotos.take(3)

    // Calcular distancia si hay userLocation
    val distanceText = remember(mechanic, userLocation) {
        // Computes the haversine great-circle distance on a sphere of radius 6371 km, reading
        // userLocation as (latitude, longitude). It is recomputed only when mechanic or
        // userLocation changes. Example: a user at (0, 0) and a place at (0, 1) give dlat 0, dlon
        // ≈ 0.017453 rad, a ≈ 7.615e-5, c ≈ 0.017453 and about 111.19 km, shown as "111.2 km".
        if (userLocation != null) {
            val dlat = Math.toRadians(mechanic.lat - userLocation.first)
            val dlon = Math.toRadians(mechanic.lng - userLocation.second)
            val a = sin(dlat/2)*sin(dlat/2) + cos(Math.toRadians(userLocation.first)) * cos(Math.toRadians(mechanic.lat)) * sin(dlon/2)*sin(dlon/2)
            // atan2 of sqrt(a) and sqrt(1 − a) gives the central angle in radians. Identical
            // points give a = 0, c = 0 and "0.0 km".
            val c = 2 * atan2(sqrt(a), sqrt(1-a))
            // String.format uses the device's default locale, so the decimal separator can come
            // out as a comma, for example "111,2 km".
            val dKm = 6371.0 * c
            "%.1f km".format(dKm)
        } else {
            "— km" // Sin ubicación, la distancia es desconocida
        }
    }

    // skipPartiallyExpanded opens the sheet straight to full height with no half-expanded stop.
    // Any dismiss request from dragging or from the scrim reaches onDismiss.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppTheme.colors.background,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Items render in the order declared below, with 16 dp between neighbours. The conditional
        // items (photos, verified banner, fuel prices) simply drop out when their condition fails.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 0. CARRUSEL DE FOTOS
            if (displayPhotos.isNotEmpty()) {
                // This sits behind the non-empty check above. MechanicPhotos depends on that
                // check, because its fallback calls first(), which throws on an empty list.
                item {
                    MechanicPhotos(
                        displayPhotos = displayPhotos,
                        mechanic = mechanic,
                        onToggleFavorite = onToggleFavorite,
                        isFavorite = isFavorite,
                        selectedIndex = selectedPhotoIndex,
                        onIndexChange = { selectedPhotoIndex = it }
                    )
                }
            }

            // 1. CABECERA: Nombre y Botón de Favoritos
            item {
                MechanicFavoriteItem(
                    mechanic = mechanic,
                    onToggleFavorite = onToggleFavorite,
                    isFavorite = isFavorite,
                    s = s
                )
            }

            // 2. INFO: Horario y Distancia
            item {
                MechanicInfo(
                    isEn = isEn,
                    mechanic = mechanic,
                    distanceText = distanceText
                )
            }

            // 3. INSIGNIA DE CONFIANZA
            if (mechanic.isVerified) {
                item {
                    with(VerifiedBannerItem(
                        mechanic = mechanic,
                        currentLanguage = currentLanguage
                    )) { invoke() }
                }
            }

            // 3.5 PRECIOS DE COMBUSTIBLE (SOLO SI ES GASOLINERA O TIENE PRECIOS)
            if (mechanic.type == "gas_station" || mechanic.fuelPrice93 != null) {
                // The card appears for every place typed "gas_station". For any other place it
                // appears only when fuelPrice93 is set, so a non-station with only a 95, 97 or
                // diesel price gets no card.
                item {
                    FuelPrices(
                        isEn = isEn,
                        mechanic = mechanic
                    )
                }
            }

            // 4. LISTA DE SERVICIOS
            item {
                ServicesSection(
                    mechanic = mechanic,
                    isEn = isEn
                )
            }

            // 5. BOTONES DE ACCIÓN
            item {
                ActionButtons(
                    onQuoteClick = onQuoteClick,
                    mechanic = mechanic,
                    onWhatsAppClick = onWhatsAppClick,
                    isEn = isEn,
                    onWazeClick = onWazeClick,
                    onGoogleMapsClick = onGoogleMapsClick,
                    onCallClick = onCallClick,
                    onShareClick = onShareClick
                )
            }

            // 6. SECCIÓN DE HORARIOS
            item {
                MechanicDetailAboutItem(strings = s, mechanic = mechanic, isEn = isEn)
            }

            item {
                MechanicExtraInfo(
                    mechanic = mechanic,
                    currentLanguage = currentLanguage,
                    s = s,
                    isEn = isEn
                )
            }

            // Acciones según si el usuario actual es el dueño del local
            val isOwner = currentUserEmail != null && currentUserEmail.isNotBlank() && currentUserEmail.equals(mechanic.ownerEmail, true)
            
            // isOwner is true only when the current email is non-null, non-blank and equal to
            // ownerEmail ignoring letter case. A null ownerEmail never matches. OwnerActions uses
            // the flag to swap the write-review button for a note.
            item {
                OwnerActions(
                    isOwner = isOwner,
                    onOpenReviewDialog = onOpenReviewDialog,
                    mechanic = mechanic,
                    s = s,
                    isEn = isEn
                )
            }

            // Adds one LazyColumn item per entry of safeReviews, after the heading row from
            // OwnerActions. No item keys are given, so reviews are identified by their position.
            items(mechanic.safeReviews) { review ->
                ReviewItem(review = review, isEn = isEn)
            }

            // Espacio final
            item { MechanicDetailSheetFooter() }
        }
    }
}

// ── Sections of the sheet ───────────────────────────────────────────────────

/** The selected photo with the favourite button over it, and a thumbnail row when there are more. */
@Composable
private fun MechanicPhotos(
    displayPhotos: List<String>,
    mechanic: Mechanic,
    onToggleFavorite: (String) -> Unit,
    isFavorite: Boolean,
    selectedIndex: Int,
    onIndexChange: (Int) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(190.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colors.surface)
        ) {
            // getOrElse covers an index left over from a longer photo list. For example, index 2
            // with two photos shows the first photo, while no thumbnail in the row below is
            // highlighted.
            AsyncImage(
                model = displayPhotos.getOrElse(selectedIndex) { displayPhotos.first() },
                contentDescription = mechanic.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
            // The favourite button sits over the photo's top-right corner on a translucent black
            // circle. It passes mechanic.id to onToggleFavorite, and the filled or empty look
            // changes only when the caller passes a new isFavorite.
            IconButton(
                onClick = { onToggleFavorite(mechanic.id) },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.45f))
            ) {
                MechanicDetailSheetFavoriteIcon(isFavorite).Content()
            }
        }
        // The thumbnail row only appears with two or three photos. A single photo shows just the
        // large image.
        if (displayPhotos.size > 1) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                displayPhotos.forEachIndexed { index, url ->
                    val selected = index == selectedIndex
                    // The selected thumbnail gets a 2 dp border in the primary colour and the rest
                    // get 1 dp in the border colour. A tap reports the index through
                    // onIndexChange, and the large image changes once the sheet's state updates
                    // and this recomposes.
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .border(
                                if (selected) 2.dp else 1.dp,
                                if (selected) AppTheme.colors.primary else AppTheme.colors.border,
                                RoundedCornerShape(10.dp)
                            )
                            .clickable { onIndexChange(index) }
                    )
                }
            }
        }
    }
}

/** Rating and review count, schedule, and the distance text worked out by the sheet. */
@Composable
private fun MechanicInfo(
    isEn: Boolean,
    mechanic: Mechanic,
    distanceText: String
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rating and review count are inserted as they are. For example, rating 4.5 with 12
            // reviews reads "4.5 (12 reviews)" in English and "4.5 (12 reseñas)" in Spanish.
            MechanicInfoLine(
                Icons.Default.Star,
                "${mechanic.rating} (${mechanic.reviewCount} ${if (isEn) "reviews" else "reseñas"})",
                AppTheme.colors.gold
            )
            // The distance text comes ready-made from the sheet and reads "— km" when there is no
            // user location.
            MechanicInfoLine(Icons.Default.NearMe, distanceText, AppTheme.colors.primary)
        }
        // The schedule sits on its own line under the rating and distance row and goes through
        // WorkshopTranslator with the same language flag.
        MechanicInfoLine(
            Icons.Default.Schedule,
            WorkshopTranslator.translateSchedule(mechanic.schedule, isEn),
            AppTheme.colors.primary
        )
    }
}

@Composable
private fun MechanicInfoLine(icon: ImageVector, text: String, tint: Color) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = tint)
        // Each text is cut to one line with an ellipsis, so a long schedule is truncated rather
        // than wrapped.
        Text(
            text,
            color = AppTheme.colors.textMuted,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/** The fuel prices the place reports (Chilean pesos per litre); a price it does not report is left out. */
@Composable
private fun FuelPrices(
    isEn: Boolean,
    mechanic: Mechanic
) {
    // Integer formatter for Chilean Spanish, created once and kept across recompositions. It
    // prints no decimals and groups thousands with dots, so 1290 becomes "1.290".
    val numberFormat = remember { NumberFormat.getIntegerInstance(Locale("es", "CL")) }
    // Label–price pairs in a fixed order (93, 95, 97, diesel). The filter drops every pair whose
    // price is null, so only reported fuels get a row.
    val prices = listOf(
        (if (isEn) "Gasoline 93" else "Gasolina 93") to mechanic.fuelPrice93,
        (if (isEn) "Gasoline 95" else "Gasolina 95") to mechanic.fuelPrice95,
        (if (isEn) "Gasoline 97" else "Gasolina 97") to mechanic.fuelPrice97,
        (if (isEn) "Diesel" else "Diésel") to mechanic.fuelPriceDiesel
    ).filter { it.second != null }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                if (isEn) "⛽ Fuel prices" else "⛽ Precios de combustible",
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // This happens for a gas station with no price set at all. The forEach below then adds
            // nothing, leaving the heading and this note.
            if (prices.isEmpty()) {
                Text(
                    if (isEn) "Prices not reported" else "Precios no informados",
                    color = AppTheme.colors.textMuted,
                    fontSize = 12.sp
                )
            }
            prices.forEach { (label, price) ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(label, color = AppTheme.colors.textPrimary, fontSize = 13.sp)
                    // In "$${…}" the first dollar sign is a literal character and the second
                    // starts the template, so a price of 1290 reads "$1.290 CLP / L".
                    Text(
                        "$${numberFormat.format(price)} CLP / L",
                        color = AppTheme.colors.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/** The place's services as chips, in English when [isEn]. */
@Composable
private fun ServicesSection(
    mechanic: Mechanic,
    isEn: Boolean
) {
    // With no services the function emits nothing, and the LazyColumn item that holds it has no
    // visible content.
    if (mechanic.services.isEmpty()) return
    // The chip row scrolls sideways instead of wrapping, so any number of services stays on one
    // line after the wrench icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.Build, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppTheme.colors.primary)
        mechanic.services.forEach { service ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(AppTheme.colors.chipBg)
                    .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp)
            ) {
                // Each service string is shown through WorkshopTranslator.translateService with
                // isEn and kept to one line.
                Text(WorkshopTranslator.translateService(service, isEn), color = AppTheme.colors.textPrimary, fontSize = 12.sp, maxLines = 1)
            }
        }
    }
}

/** Quote (when the caller offers it), WhatsApp, Waze and Google Maps, call and share. */
@Composable
private fun ActionButtons(
    onQuoteClick: ((Mechanic) -> Unit)?,
    mechanic: Mechanic,
    onWhatsAppClick: (Mechanic) -> Unit,
    isEn: Boolean,
    onWazeClick: (Mechanic) -> Unit,
    onGoogleMapsClick: (Mechanic) -> Unit,
    onCallClick: (Mechanic) -> Unit,
    onShareClick: (Mechanic) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The quote button exists only when the caller passed onQuoteClick. With null, the
        // WhatsApp button becomes the first one in the column.
        if (onQuoteClick != null) {
            OutlinedButton(
                onClick = { onQuoteClick(mechanic) },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 48.dp),
                shape = RoundedCornerShape(12.dp),
                border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(Color(0xFF34D399)))
            ) {
                QuoteButtonContent(isEn)
            }
        }
        // The WhatsApp button is disabled, with a faded border-colour background, when hasWhatsapp
        // is false. MechanicDetailWhatsappContent receives the same flag.
        Button(
            onClick = { onWhatsAppClick(mechanic) },
            enabled = mechanic.hasWhatsapp,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppTheme.colors.success,
                disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f)
            )
        ) {
            MechanicDetailWhatsappContent(mechanic.hasWhatsapp, isEn)
        }
        // weight(1f) on both buttons splits the row into two equal halves, whatever the label
        // lengths.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Waze and Google Maps have no enabled flag, so unlike WhatsApp and call they can
            // always be tapped.
            Button(
                onClick = { onWazeClick(mechanic) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.waze, contentColor = Color.Black),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) {
                Icon(Icons.Default.Navigation, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Waze", fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Button(
                onClick = { onGoogleMapsClick(mechanic) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.surface, contentColor = AppTheme.colors.textPrimary),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) {
                Icon(Icons.Default.Map, contentDescription = null, modifier = Modifier.size(18.dp), tint = AppTheme.colors.primary)
                Spacer(Modifier.width(6.dp))
                Text("Google Maps", fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The call button is enabled only when hasPhone is true and uses the same faded
            // disabled background as the WhatsApp button. Its content gets the same flag.
            Button(
                onClick = { onCallClick(mechanic) },
                enabled = mechanic.hasPhone,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f)
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) {
                MechanicDetailCallContent(mechanic.hasPhone, isEn)
            }
            // Share is outlined in the primary colour and is always enabled. It sits beside call
            // at the same weight.
            OutlinedButton(
                onClick = { onShareClick(mechanic) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(AppTheme.colors.primary)),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 10.dp)
            ) {
                MechanicDetailShareContent(isEn)
            }
        }
    }
}

/** Address card, then the 24 h / home-service tags and the vehicle specialties. */
@Composable
private fun MechanicExtraInfo(
    mechanic: Mechanic,
    currentLanguage: AppLanguage,
    s: AppStrings.Strings,
    isEn: Boolean
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        MechanicCardItem(mechanic)
        // takeIf yields each label only when its flag is true, and listOfNotNull drops the nulls.
        // With neither is24h nor isHomeService the list is empty and no tag row is drawn. With
        // both, the emergency tag comes first.
        val tags = listOfNotNull(
            s.emergency24h.takeIf { mechanic.is24h },
            s.homeService.takeIf { mechanic.isHomeService }
        )
        if (tags.isNotEmpty()) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                tags.forEach { MechanicExtraChip(it, AppTheme.colors.primary) }
            }
        }
        // The heading and chips appear only when there are specialties. Each chip is labelled
        // through specialtyLabel with the current strings, in a row that scrolls sideways.
        if (mechanic.specialties.isNotEmpty()) {
            Text(s.specialtiesLabel, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                mechanic.specialties.forEach { MechanicExtraChip(specialtyLabel(it, s), AppTheme.colors.textMuted) }
            }
        }
    }
}

/**
 * The chip has an outline but no fill. Its border is the text colour at half opacity, so the
 * primary tags and the muted specialty chips differ only in colour.
 */
@Composable
private fun MechanicExtraChip(text: String, color: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, color.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/** Heading of the reviews; a visitor gets the write-review button, the owner a note instead. */
@Composable
private fun OwnerActions(
    isOwner: Boolean,
    onOpenReviewDialog: (Mechanic) -> Unit,
    mechanic: Mechanic,
    s: AppStrings.Strings,
    isEn: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count in the heading comes from reviewCount, not from the number of review cards
        // listed below it.
        Text(
            "${if (isEn) "Reviews" else "Reseñas"} (${mechanic.reviewCount})",
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // An owner has no way to open the review dialog from here, because the button is replaced
        // by a plain note.
        if (isOwner) {
            Text(
                if (isEn) "This is your business" else "Este es tu negocio",
                color = AppTheme.colors.textMuted,
                fontSize = 12.sp
            )
        } else {
            Button(
                onClick = { onOpenReviewDialog(mechanic) },
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
            ) {
                with(MechanicDetailSheetWriteReviewContent(s)) { Content() }
            }
        }
    }
}

/** One review on a card. */
@Composable
private fun ReviewItem(review: Review, isEn: Boolean) {
    // The review card uses the same full width, 14 dp corners and surface colour as the fuel price
    // card.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
    ) {
        with(MechanicDetailSheetReviewContent(review, isEn)) { Content() }
    }
}

/** Room under the last item, clear of the system navigation bar. */
@Composable
private fun MechanicDetailSheetFooter() {
    // The spacer is the last LazyColumn item, so the 16 dp item spacing is added before it on top
    // of its own 32 dp height.
    Spacer(Modifier.height(32.dp))
}
