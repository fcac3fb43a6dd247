/*
 * Lays out one admin workshop row, shared by two entry points through AdminWorkshopRowBody.
 * AllWorkshopsAdminRow frames the body in a bordered card and takes ready-made callbacks.
 * WorkshopCardContent instead builds its callbacks from id-taking callbacks via VerifyToggleAction
 * and DeleteWorkshopAction. The row keeps no state of its own. The switch and the check mark both
 * read mechanic.isVerified, so they change only when the caller supplies an updated Mechanic.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme

/**
 * One workshop in the admin panel's "all workshops" tab: name with the blue check when verified,
 * city and verification status, a switch that sets the verified flag, and delete.
 */
@Composable
internal fun AllWorkshopsAdminRow(
    mechanic: Mechanic,
    onToggleVerify: (Boolean) -> Unit,
    onDeleteWorkshop: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        // The card only gives the border and background; all layout and actions live in the shared
        // body.
        AdminWorkshopRowBody(mechanic, onToggleVerify, onDeleteWorkshop)
    }
}

/**
 * Body of a card in the profile's admin list of workshops (WorkshopItemContent class): the same
 * row as [AllWorkshopsAdminRow], with the toggle and delete actions of the admin panel.
 */
@Composable
internal fun WorkshopCardContent(
    workshop: Mechanic,
    onVerifyWorkshop: (String, Boolean) -> Unit,
    onDeleteWorkshop: (String) -> Unit,
    context: Context
) {
    // Each action object is remembered under its inputs and rebuilt only when the callback, the
    // workshop or the context changes, by equality. Otherwise the same instance is passed down on
    // each recomposition.
    AdminWorkshopRowBody(
        mechanic = workshop,
        onToggleVerify = remember(onVerifyWorkshop, workshop) { VerifyToggleAction(onVerifyWorkshop, workshop) },
        onDeleteWorkshop = remember(onDeleteWorkshop, workshop, context) { DeleteWorkshopAction(onDeleteWorkshop, workshop, context) }
    )
}

@Composable
private fun AdminWorkshopRowBody(
    mechanic: Mechanic,
    onToggleVerify: (Boolean) -> Unit,
    onDeleteWorkshop: () -> Unit
) {
    val s = AppStrings.Spanish
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp, bottom = 8.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the text column the width left after the switch and the delete button,
        // so long names never push those controls off the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight with fill = false lets a long name shrink to one ellipsized line without
                // stretching a short one. This keeps the check icon right after the name instead
                // of at the column's far edge.
                Text(
                    mechanic.name,
                    color = AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // The spacer and icon are added only for verified workshops, so unverified names
                // have no trailing gap.
                if (mechanic.isVerified) {
                    Spacer(Modifier.size(4.dp))
                    Icon(Icons.Default.Verified, contentDescription = s.adminVerified, tint = AppTheme.colors.verified, modifier = Modifier.size(16.dp))
                }
            }
            // Blank parts are dropped before joining. A blank city shows only the status text,
            // with no leading separator.
            Text(
                listOf(mechanic.city, s.adminStatus(mechanic.verificationStatus)).filter { it.isNotBlank() }.joinToString(" · "),
                color = AppTheme.colors.textMuted,
                fontSize = 12.sp
            )
        }
        // The switch is controlled: it reports the requested value to onToggleVerify but stays
        // where isVerified puts it until the caller passes a changed Mechanic.
        Switch(
            checked = mechanic.isVerified,
            onCheckedChange = onToggleVerify,
            colors = SwitchDefaults.colors(checkedTrackColor = AppTheme.colors.verified)
        )
        // Delete fires the callback at once; this row shows no confirmation of its own.
        IconButton(onClick = onDeleteWorkshop) {
            Icon(Icons.Default.Delete, contentDescription = s.adminDelete, tint = AppTheme.colors.danger)
        }
    }
}
