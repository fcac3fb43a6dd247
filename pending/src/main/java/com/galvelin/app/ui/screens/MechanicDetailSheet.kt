package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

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
    val s = AppStrings.get(currentLanguage)
    // isEn is true only for EN; every other language takes the non-English branch in the sections
    // below.
    val isEn = currentLanguage == AppLanguage.EN

    var selectedPhotoIndex by remember { mutableStateOf(0) }
    // At most the first three photos are shown, so selectedPhotoIndex should stay within 0..2.
    val displayPhotos = mechanic.displayPhotos.take(3)

    // Calcular distancia si hay userLocation
    val distanceText = remember(mechanic, userLocation) {
        if (userLocation != null) {
            val dlat = Math.toRadians(mechanic.lat - userLocation.first)
            val dlon = Math.toRadians(mechanic.lng - userLocation.second)
            // Haversine formula: a is the squared half-chord between the two points, using each
            // point's latitude cosine for the longitude term.
            val a = sin(dlat/2)*sin(dlat/2) + cos(Math.toRadians(userLocation.first)) * cos(Math.toRadians(mechanic.lat)) * sin(dlon/2)*sin(dlon/2)
            // c is the central angle in radians; atan2 stays stable both for very close and for
            // nearly opposite points.
            val c = 2 * atan2(sqrt(a), sqrt(1-a))
            // 6371 is the mean Earth radius in km. Points one degree of latitude apart give about
            // 6371 × π/180 ≈ 111.2 km, shown as "111.2 km".
            val dKm = 6371.0 * c
            "%.1f km".format(dKm)
        } else {
            "1.2 km" // Valor por defecto
        }
    }

    // skipPartiallyExpanded makes the sheet open fully, with no half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppTheme.colors.background,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // 0. CARRUSEL DE FOTOS
            if (displayPhotos.isNotEmpty()) {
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
                MechanicHeader(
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
                    VerifiedBadge(
                        mechanic = mechanic,
                        currentLanguage = currentLanguage
                    )
                }
            }

            // 3.5 PRECIOS DE COMBUSTIBLE (SOLO SI ES GASOLINERA O TIENE PRECIOS)
            if (mechanic.type == "gas_station" || mechanic.fuelPrice93 != null) {
                // Shown for gas stations, and also for any other place that has a 93 fuel price
                // set.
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
                    mechanic = mechanic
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
                HoursSection(s = s, mechanic = mechanic, isEn = isEn)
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
            
            // isOwner is true only for a non-null, non-blank email that matches ownerEmail
            // ignoring case. A missing or blank email never counts as the owner.
            item {
                OwnerActions(
                    isOwner = isOwner,
                    onOpenReviewDialog = onOpenReviewDialog,
                    mechanic = mechanic,
                    s = s,
                    isEn = isEn
                )
            }

            // One list item per review, placed after the owner actions and before the footer.
            items(mechanic.safeReviews) { review ->
                ReviewItem(review = review, isEn = isEn)
            }

            // Espacio final
            item { MechanicDetailSheetFooter() }
        }
    }
}
