/*
 * Shows the service categories in a dialog that nearly fills the screen, with its text scaled by
 * the app's UI scale factor. A density is derived from the current one by multiplying only its
 * font scale. Sp-sized text therefore grows while dp sizes stay the same, and this density is
 * provided to everything inside the dialog. The fixed list of nine categories, the current tab and
 * both callbacks go to CategoriesSheetSurfaceContent, which renders them.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Emergency
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.FormatPaint
import androidx.compose.material.icons.filled.LocalCarWash
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.TripOrigin
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.ui.theme.LocalUiScale
import com.galvelin.app.ui.theme.BrandBlueLight
import com.galvelin.app.ui.theme.DangerRed
import com.galvelin.app.ui.theme.PrimaryYellow
import com.galvelin.app.ui.theme.SuccessGreen
import com.galvelin.app.ui.theme.WarningOrange
import com.galvelin.app.viewmodel.MainTab

/**
 * currentTab is passed through unchanged, and selection and dismissal are reported to the caller
 * through the two callbacks.
 */
@Composable
fun CategoriesSheet(
    currentTab: MainTab,
    onCategorySelected: (MainTab) -> Unit,
    onDismiss: () -> Unit
) {
    val factor = LocalUiScale.current
    val baseDensity = LocalDensity.current
    // Recomputed only when the base density or the factor changes. For example, a fontScale of 1.0
    // with a factor of 1.2 gives 1.2, while density, and with it every dp size, stays the same.
    val scaledDensity = remember(baseDensity, factor) {
        Density(density = baseDensity.density, fontScale = baseDensity.fontScale * factor)
    }
    // Rebuilt on every recomposition. The order of this list is the order handed to the content,
    // and each entry maps a MainTab to its emoji, title, description, icon and accent color.
    val categories = listOf(
        CategoryItem(MainTab.TALLERES, "🔧", "Talleres Mecánicos", "Mecánica general, frenos, scanner, suspensión e inyección", Icons.Default.Build, PrimaryYellow),
        CategoryItem(MainTab.CAR_WASH, "🧽", "Car Wash & Detailing", "Lavado exterior, interior, tapiz, pulido y estética vehicular", Icons.Default.LocalCarWash, BrandBlueLight),
        CategoryItem(MainTab.LUBRICENTROS, "💧", "Lubricentros", "Cambio de aceite de motor, filtros, refrigerante y fluidos", Icons.Default.WaterDrop, Color(0xFF0EA5E9)),
        CategoryItem(MainTab.VULCANIZACIONES, "🔘", "Vulcanización & Neumáticos", "Parchado 24h, alineación, balanceo y venta de neumáticos", Icons.Default.TripOrigin, Color(0xFFF97316)),
        CategoryItem(MainTab.GRUAS, "🚨", "Grúas SOS 24h", "Remolque de urgencia, grúas cama y auxilio en ruta", Icons.Default.Emergency, DangerRed),
        CategoryItem(MainTab.PRT, "📋", "Revisión Técnica (PRT)", "Plantas autorizadas MTT, calendario y requisitos oficiales", Icons.Default.FactCheck, SuccessGreen),
        CategoryItem(MainTab.DESABOLLADURA, "🎨", "Pintura & Desabolladura", "Reparación de choques, chapa, pintura al horno y pulido", Icons.Default.FormatPaint, Color(0xFFA855F7)),
        CategoryItem(MainTab.REPUESTOS, "📦", "Repuestos & Piezas", "Locales de autopartes, repuestos nuevos y desarmadurías", Icons.Default.ShoppingCart, WarningOrange),
        CategoryItem(MainTab.BENCINERAS, "⛽", "Bencineras CNE", "Estaciones Copec, Shell, Aramco con precios en vivo (93, 95, 97, Diésel)", Icons.Default.LocalGasStation, Color(0xFF06B6D4))
    )

    // The scaled density is provided outside the Dialog so that the dialog's content, composed in
    // its own window, also receives it.
    CompositionLocalProvider(LocalDensity provides scaledDensity) {
        // Turning off the platform default width lets the Surface's fillMaxWidth(0.95f) size the
        // dialog.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Takes 95% of the width and 88% of the height available to the dialog, clipped to 24
            // dp corners.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.95f)
                    .fillMaxHeight(0.88f)
                    .clip(RoundedCornerShape(24.dp)),
                color = Color(0xFF0F172A),
                border = BorderStroke(1.dp, Color(0xFF334155))
            ) {
                CategoriesSheetSurfaceContent(
                    onDismiss = onDismiss,
                    categories = categories,
                    currentTab = currentTab,
                    onCategorySelected = onCategorySelected
                )
            }
        }
    }
}
