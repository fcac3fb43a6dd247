/*
 * Renders the about block of a mechanic's detail as a lazy list item: a bold hours heading, the
 * schedule, a short gap, a heading chosen by the mechanic's type, then the description. The
 * schedule and description go through WorkshopTranslator with isEn, while headings come from
 * strings or inline English/Spanish pairs.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.util.WorkshopTranslator

@Composable
fun LazyItemScope.MechanicDetailAboutItem(strings: AppStrings.Strings,
    mechanic: Mechanic,
    isEn: Boolean) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            strings.hours,
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            WorkshopTranslator.translateSchedule(mechanic.schedule, isEn),
            color = AppTheme.colors.textMuted,
            fontSize = 13.sp
        )
        // This 6dp spacer sits between two 8dp spacedBy gaps, so the schedule and the second
        // heading end up 22dp apart.
        Spacer(Modifier.height(6.dp))
        // Only "gas_station" and "parts" get inline headings chosen by isEn; any other type,
        // including a differently spelled one, falls back to strings.aboutWorkshop. For example,
        // type "parts" with isEn false shows "Acerca de la Tienda:".
        Text(
            when (mechanic.type) {
                "gas_station" -> if (isEn) "About the Station:" else "Acerca de la Estación:"
                "parts" -> if (isEn) "About the Store:" else "Acerca de la Tienda:"
                else -> strings.aboutWorkshop
            },
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            WorkshopTranslator.translateDescription(mechanic.description, isEn),
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
    }
}
