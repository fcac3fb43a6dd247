/*
 * Supplies the inner content of the two home-screen floating action buttons, each built as an icon
 * beside a bold 13sp label in a padded row. Neither the Icon nor the Text sets a colour, so both
 * take the content colour that the surrounding button provides.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Sos
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings

/** Content of the AI diagnosis FAB: a brain icon and the label, in the FAB's content colour. */
@Composable
internal fun aiDiagnosisLabel(language: AppLanguage) {
    // The strings are looked up from the language on each call, whereas sosLabel receives an
    // already looked-up Strings object.
    val label = AppStrings.get(language).aiDiagnosisButton
    Row(
        modifier = Modifier.padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null because the label next to the icon already names the button.
        Icon(Icons.Filled.Psychology, contentDescription = null, modifier = Modifier.size(20.dp))
        Text(text = label, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/** Content of the SOS FAB: an SOS icon and the emergency label. */
@Composable
internal fun sosLabel(strings: AppStrings.Strings) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.Sos, contentDescription = null, modifier = Modifier.size(20.dp))
        Text(text = strings.sosButton, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
