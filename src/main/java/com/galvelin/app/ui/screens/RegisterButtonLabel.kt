package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings

/** Label of the payment sheet's "register my workshop" button for client accounts. */
@Composable
internal fun RowScope.RegisterButtonLabel(isEn: Boolean) {
    Icon(Icons.Default.Store, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text(AppStrings.get(if (isEn) AppLanguage.EN else AppLanguage.ES).registerMyWorkshop, fontWeight = FontWeight.Bold)
}

/** Label of the plans screen's "register my workshop" button for client accounts. */
@Composable
internal fun RowScope.WorkshopPlanButtonContent(isEn: Boolean) {
    RegisterButtonLabel(isEn)
}
