/*
 * Draws the expand/collapse chevron as a down-arrow icon whose rotation, description and tint all
 * follow two state holders the caller passes in.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.galvelin.app.ui.theme.AppTheme

// Expand/Collapse Chevron
class ChevronIconContent(
    private val isExpanded: MutableState<Boolean>,
    private val chevronRotation: State<Float>
) {
    /**
     * Both .value reads happen inside this composable, so a change to either state recomposes the
     * icon.
     */
    @Composable
    operator fun invoke() {
        // The rotation is in degrees: 0 leaves the arrow pointing down and 180 turns it up, while
        // the tint switches to primary only while expanded.
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = if (isExpanded.value) "Contraer" else "Expandir",
            modifier = Modifier
                .size(20.dp)
                .rotate(chevronRotation.value),
            tint = if (isExpanded.value) AppTheme.colors.primary else AppTheme.colors.textMuted
        )
    }
}
