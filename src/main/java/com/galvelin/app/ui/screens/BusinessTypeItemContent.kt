/*
 * Adds one lazy-list item that shows a heading and a two-column grid of business types, and stores
 * the chosen type's id in a MutableState owned by the caller. Each cell reads businessType.value
 * to decide whether it is highlighted, and a click writes that cell's id back, so recomposition
 * moves the highlight to the tapped cell. Labels come out in Spanish when currentLanguage is ES
 * and in English for any other language, while the stored id is the same in both.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Selector de "Tipo de Comercio" (los 8 botones).
 *
 * Cada botón muestra el emoji + nombre traducido, con el label siempre en
 * una sola línea (softWrap=false + ellipsis). La propiedad `weight(1f)` en
 * cada celda de fila hace que las dos celdas se repartan el ancho
 * equitativamente; si el nombre no cabe, se recorta con "...".
 */
fun LazyListScope.businessTypeItem(
    s: AppStrings.Strings,
    currentLanguage: AppLanguage,
    businessType: MutableState<String>
) {
    // The heading and the whole grid sit in a single lazy item, so the list scrolls and recycles
    // them as one block rather than row by row.
    item {
        Text(
            s.businessTypeLabel,
            color = AppTheme.colors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(6.dp))
        // Each pair maps a stored id to the label shown for it, and the list order sets grid
        // position: chunked(2) puts mechanic and vulca in the first row, grua and lubricentro in
        // the second, and so on. With an odd count the last row would hold one cell, and
        // weight(1f) would stretch it across the full width.
        val businessTypes = listOf(
            "mechanic" to if (currentLanguage == AppLanguage.ES) "🔧 Taller Mecánico" else "🔧 Auto Mechanic",
            "vulca" to if (currentLanguage == AppLanguage.ES) "🔘 Vulcanización" else "🔘 Tire & Vulcanization",
            "grua" to if (currentLanguage == AppLanguage.ES) "🚨 Grúa SOS Rescate" else "🚨 Towing & Roadside",
            "lubricentro" to if (currentLanguage == AppLanguage.ES) "💧 Lubricentro" else "💧 Lube Center",
            "prt" to if (currentLanguage == AppLanguage.ES) "📋 Revisión Técnica PRT" else "📋 Official PRT Inspection",
            "car_wash" to if (currentLanguage == AppLanguage.ES) "🧽 Car Wash Detailing" else "🧽 Car Wash & Detail",
            "body_paint" to if (currentLanguage == AppLanguage.ES) "🎨 Desabolladura y Pintura" else "🎨 Body & Paint",
            "parts" to if (currentLanguage == AppLanguage.ES) "📦 Repuestos Automotrices" else "📦 Auto Parts Store"
        )
        // Rows are spaced 6.dp apart vertically, while cells within a row are spaced 8.dp apart
        // horizontally.
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // 4 filas × 2 columnas
            businessTypes.chunked(2).forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The match is an exact string comparison, so a stored value equal to none of
                    // the ids leaves every cell unhighlighted.
                    rowItems.forEach { (id, label) ->
                        val isActive = businessType.value == id
                        // Modifier order matters here. Clip comes before background so the tint
                        // follows the rounded corners. Clickable comes before padding so taps on
                        // the padded area also count.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    if (isActive) AppTheme.colors.primary.copy(alpha = 0.15f)
                                    else AppTheme.colors.surface
                                )
                                .border(
                                    1.dp,
                                    if (isActive) AppTheme.colors.primary else AppTheme.colors.border,
                                    RoundedCornerShape(10.dp)
                                )
                                .clickable { businessType.value = id }
                                .padding(horizontal = 8.dp, vertical = 10.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The active cell switches to primary colour and bold weight. Bold
                            // text is wider, so a label that fits at Medium weight may get
                            // ellipsized once it is selected.
                            Text(
                                text = label,
                                color = if (isActive) AppTheme.colors.primary else AppTheme.colors.textPrimary,
                                fontSize = 12.sp,
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
