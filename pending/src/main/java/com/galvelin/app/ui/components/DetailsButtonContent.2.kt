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

/**
 * Content of the details button: an "open in new" icon followed by the
 * details label, both in the button's default content color.
 */
@Composable
private fun RowScope.DetailsButtonContent(s: AppStrings.Strings) {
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
