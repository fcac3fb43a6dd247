/*
 * Renders the quote button's inner content (a calculator icon, a 4 dp gap and the quote label) in
 * two forms, a class with an invoke and a RowScope extension function, both using one fixed color.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings

// Cotizador Button
class CotizarButtonContent(private val strings: AppStrings.Strings) {
    /**
     * Emits three children in order, and the caller's Row places them side by side.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The quote label doubles as the icon's content description.
        Icon(
            imageVector = Icons.Default.Calculate,
            contentDescription = strings.cotizar,
            modifier = Modifier.size(15.dp),
            tint = Color(0xFF34D399)
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The label is 11.5 sp here, against 12 sp in the function form below.
        Text(
            strings.cotizar,
            color = Color(0xFF34D399),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The quote button of CompactMechanicCardContent (the function form of CotizarButtonContent).
 * Content of the quote button: a calculator icon and the quote label, both in green.
 */
@Composable
internal fun RowScope.QuoteButtonContent(s: AppStrings.Strings) {
    // One local holds the color, so the icon and the text always share it.
    val green = Color(0xFF34D399)
    Icon(Icons.Default.Calculate, contentDescription = s.cotizar,
        modifier = Modifier.size(15.dp),
        tint = green)
    // The same 4 dp gap as the class form.
    Spacer(Modifier.width(4.dp))
    Text(
        text       = s.cotizar,
        color      = green,
        fontSize   = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
