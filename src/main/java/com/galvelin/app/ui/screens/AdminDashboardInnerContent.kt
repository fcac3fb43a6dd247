/*
 * Builds the admin panel body as a composable lambda from plain lists and two MutableState holders
 * owned by the caller. The search field writes searchQueryState and the tab row writes
 * selectedTabState, so each change recomposes this lambda and re-filters the selected tab's list.
 * The query is trimmed once and every tab filters with matchesAdminSearch. Tab 0 reads
 * pendingWorkshops, tabs 1 and 3 read mechanics, and tab 2 reads verifiedWorkshops. When a
 * filtered list is empty, emptyLine puts a single muted line in its place.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import java.util.Locale

/**
 * Body of the admin panel, handed to AdminDashboardContent's Surface as its content: the header
 * with the admin's e-mail, the four tabs of AdminDashboardTabsContent, the search box (by name,
 * city, address, owner or RUT) and the selected tab: pending verification requests, all
 * workshops, the audit log (the verified workshops) and the live list of workshop locations. The
 * panel's pieces carry no language, like its tabs and toasts, so its texts are Spanish.
 */
internal fun AdminDashboardInnerContent(
    pendingWorkshops: List<Mechanic>,
    onVerifyWorkshop: (String, Boolean) -> Unit,
    context: Context,
    mechanics: List<Mechanic>,
    onDeleteWorkshop: (String) -> Unit,
    onDismiss: () -> Unit,
    adminEmail: String,
    verifiedWorkshops: List<Mechanic>,
    selectedTabState: MutableState<Int>,
    searchQueryState: MutableState<String>
): @Composable () -> Unit = {
    val s = AppStrings.Spanish
    val query = searchQueryState.value.trim()
    Column(modifier = Modifier.fillMaxSize()) {
        // Header row: shield icon, then title and admin e-mail, then the close button, which only
        // calls onDismiss.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.AdminPanelSettings, contentDescription = null, tint = AppTheme.colors.primary)
            Spacer(Modifier.size(8.dp))
            // Weight 1f gives the title column all width not used by the icons, so the close
            // button stays at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(s.adminPanelTitle, color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                Text(adminEmail, color = AppTheme.colors.textMuted, fontSize = 12.sp)
            }
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = s.close, tint = AppTheme.colors.textPrimary)
            }
        }
        // The indicator index is clamped to the four tabs, so a stored 5 marks tab 3 and a stored
        // -1 marks tab 0. The content below picks its branch from the raw, unclamped value.
        ScrollableTabRow(
            selectedTabIndex = selectedTabState.value.coerceIn(0, 3),
            containerColor = AppTheme.colors.background,
            contentColor = AppTheme.colors.primary,
            edgePadding = 8.dp
        ) {
            // The tab content gets the same state object, so a tap on a tab writes
            // selectedTabState directly and this lambda recomposes with the new branch.
            AdminDashboardTabsContent(selectedTab = selectedTabState, pendingWorkshops = pendingWorkshops, mechanics = mechanics)
        }
        // The field shows the raw text, while filtering uses the trimmed copy, so "  taller "
        // filters the same as "taller".
        OutlinedTextField(
            value = searchQueryState.value,
            onValueChange = { searchQueryState.value = it },
            placeholder = { Text(s.adminSearchPlaceholder) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
        )
        // As the last child of a fillMaxSize column, the list takes the height left under the
        // header, tabs and search field.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Branches 0, 1 and 2 are explicit, and else covers index 3 and any other stored
            // value.
            when (selectedTabState.value) {
                0 -> {
                    // Filtering runs on every recomposition, so a new query or a new
                    // pendingWorkshops list updates the tab with no cached state.
                    val pending = pendingWorkshops.filter { it.matchesAdminSearch(query) }
                    // emptyLine adds its item only when the filtered list is empty, so the tab
                    // never shows as blank.
                    emptyLine(pending, s.adminNoPending)
                    // Items are keyed by workshop id. LazyColumn requires keys to be unique, so
                    // two pending entries with the same id in one list would fail at runtime.
                    items(count = pending.size, key = { index -> pending[index].id }) { index ->
                        PendingWorkshopItemContent(index, pending, onVerifyWorkshop, context)
                    }
                }
                1 -> {
                    val all = mechanics.filter { it.matchesAdminSearch(query) }
                    // The empty message is added before the items, so with zero matches it is the
                    // only row in this tab.
                    emptyLine(all, s.adminNoWorkshops)
                    // The key and content type come from AdminWorkshopsKeyLambda and
                    // AdminWorkshopsContentTypeLambda. They are given the id selector and a
                    // selector that yields null, and both work over the filtered list.
                    items(
                        count = all.size,
                        key = AdminWorkshopsKeyLambda({ it.id }, all),
                        contentType = AdminWorkshopsContentTypeLambda({ null }, all)
                    ) { index ->
                        AdminWorkshopsItemContent(all, onVerifyWorkshop, onDeleteWorkshop, context)(this, index)
                    }
                }
                2 -> {
                    val verified = verifiedWorkshops.filter { it.matchesAdminSearch(query) }
                    // The audit header counts the filtered list, so a search lowers the shown
                    // count. With no match it still shows 0, followed by the empty line.
                    item { Text(s.adminAuditHeader(verified.size), color = AppTheme.colors.textMuted, fontSize = 12.sp) }
                    emptyLine(verified, s.adminNoWorkshops)
                    // The detail joins the city with the adminTaxId text, but only when taxId is
                    // non-null, and blank parts are dropped. City "Talca" with a null taxId gives
                    // "Talca". A blank city with a null taxId gives "", and AdminLogLine then
                    // hides the detail row.
                    items(verified, key = { it.id }) { workshop ->
                        AdminLogLine(
                            icon = { Icon(Icons.Default.Verified, contentDescription = s.adminVerified, tint = AppTheme.colors.verified, modifier = Modifier.size(16.dp)) },
                            title = workshop.name,
                            detail = listOf(workshop.city, workshop.taxId?.let { s.adminTaxId(it) }.orEmpty()).filter { it.isNotBlank() }.joinToString(" · ")
                        )
                    }
                }
                else -> {
                    // The fuel section is always the first item of this tab, even when no workshop
                    // matches.
                    item { AdminDashboardFuelContent() }
                    // A workshop is dropped only when both coordinates are exactly 0.0, so (0.0,
                    // -70.6) is kept as located.
                    val located = mechanics.filter { it.matchesAdminSearch(query) && (it.lat != 0.0 || it.lng != 0.0) }
                    // The count is taken after both the search and the coordinate filter.
                    item { Text(s.adminLiveHeader(located.size), color = AppTheme.colors.textMuted, fontSize = 12.sp) }
                    emptyLine(located, s.adminNoWorkshops)
                    items(located, key = { it.id }) { workshop ->
                        AdminLogLine(
                            icon = { Icon(Icons.Default.Place, contentDescription = null, tint = AppTheme.colors.primary, modifier = Modifier.size(16.dp)) },
                            title = workshop.name,
                            detail = "${workshop.city} · %.4f, %.4f".format(Locale.US, workshop.lat, workshop.lng)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adds one muted text item when the list is empty and adds nothing otherwise. It does not show the
 * list itself.
 */
private fun LazyListScope.emptyLine(list: List<Mechanic>, text: String) {
    if (list.isEmpty()) item { Text(text, color = AppTheme.colors.textMuted, fontSize = 13.sp) }
}

/**
 * One log row: caller-supplied icon, bold title, and a smaller detail line below it that is
 * skipped when the detail is blank.
 */
@Composable
private fun AdminLogLine(icon: @Composable () -> Unit, title: String, detail: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        icon()
        Spacer(Modifier.size(8.dp))
        Column {
            Text(title, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            if (detail.isNotBlank()) Text(detail, color = AppTheme.colors.textMuted, fontSize = 11.sp)
        }
    }
}

/** Blank matches all; else the text is looked for, ignoring case, in name, city, address, owner, owner e-mail and RUT. */
private fun Mechanic.matchesAdminSearch(query: String): Boolean =
    query.isBlank() || listOfNotNull(name, city, address, owner, ownerEmail, taxId).any { it.contains(query, ignoreCase = true) }
