package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings

// View Details Button
class DetailsButtonContent(private val strings: AppStrings.Strings) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Neither the icon nor the text sets a color, so both take the content color of their
        // container.
        Icon(
            imageVector = Icons.Default.OpenInNew,
            contentDescription = strings.details,
            modifier = Modifier.size(15.dp)
        )
        // Leaves a 4.dp gap between the 15.dp icon and the 12.sp label, the same spacing
        // CotizarButtonContent uses.
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = strings.details,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The details button of CompactMechanicCardContent (the function form of DetailsButtonContent).
 * Content of the details button: an "open in new" icon followed by the
 * details label, both in the button's default content color.
 */
@Composable
internal fun RowScope.DetailButtonContent(s: AppStrings.Strings) {
    // No tint is given, so the icon takes LocalContentColor from the enclosing button. The label
    // below sets no color either and follows the same color.
    Icon(Icons.Default.OpenInNew, contentDescription = s.details,
        modifier = Modifier.size(15.dp))
    Spacer(Modifier.width(4.dp))
    Text(
        text       = s.details,
        fontSize   = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
