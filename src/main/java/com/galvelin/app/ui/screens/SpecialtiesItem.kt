/*
 * Renders a labelled two-column grid of selectable specialty cells and keeps the caller's
 * selection list in step with taps. SpecialtiesItem holds the display strings, the key-to-label
 * pairs and a shared SnapshotStateList of selected keys. Content reads that list to style each
 * cell and adds or removes keys on taps. Because the list is snapshot state, each change
 * recomposes the grid with the new checked states.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * The selection list belongs to the caller and is mutated here; only keys, never labels, go into
 * it.
 */
class SpecialtiesItem(
    private val s: AppStrings.Strings,
    private val allSpecialties: List<Pair<String, String>>, // key to display label
    private val selectedSpecialties: SnapshotStateList<String>,
) {
   /**
    * As an extension on LazyItemScope, this can only be called where a lazy item scope is the
    * receiver.
    */
   @Composable
   fun LazyItemScope.Content() {
     Text(s.specialtiesLabel, color = AppTheme.colors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
     Spacer(Modifier.height(6.dp))
     // 2-column grid for specialties
           Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
             // With five specialties, chunked(2) gives rows of 2, 2 and 1, and the lone last cell,
             // weighted 1f, spans the whole row.
             allSpecialties.chunked(2).forEach { row: List<Pair<String, String>> ->
               Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                 row.forEach { (key: String, label: String) ->
                   val checked = selectedSpecialties.contains(key)
                   // Checked state is recomputed from list membership on each composition, so
                   // background, border and checkbox always agree.
                   Row(Modifier
                     .weight(1f)
                     .clip(RoundedCornerShape(10.dp))
                     .background(if (checked) AppTheme.colors.primary.copy(alpha = 0.15f) else AppTheme.colors.surface)
                     .border(1.dp, if (checked) AppTheme.colors.primary else AppTheme.colors.border, RoundedCornerShape(10.dp))
                     .clickable(onClick = remember(checked, key) {
                       {
                         // A tap on the cell toggles from the captured checked value, and the
                         // lambda is re-remembered when checked or key changes, so it never acts
                         // on a stale value.
                         if (checked) {
                           selectedSpecialties.remove(key)
                         } else {
                           selectedSpecialties.add(key)
                         }
                       }
                     })
                     .padding(horizontal = 10.dp, vertical = 8.dp),
                     verticalAlignment = Alignment.CenterVertically) {
                     // The checkbox acts on the value Compose passes in rather than the captured
                     // one, so its lambda is keyed on key alone.
                     Checkbox(
                       checked = checked,
                       onCheckedChange = remember(key) { { check: Boolean ->
                         if (check) {
                           selectedSpecialties.add(key)
                         } else {
                           selectedSpecialties.remove(key)
                         }
                       } },
                       modifier = Modifier.size(24.dp),
                       colors = CheckboxDefaults.colors(checkedColor = AppTheme.colors.primary, uncheckedColor = AppTheme.colors.textMuted)
                     )
                     Spacer(Modifier.width(4.dp))
                     Text(label, color = AppTheme.colors.textPrimary, fontSize = 13.sp)
                   }
                 }
               }
             }
           }
   }

}
