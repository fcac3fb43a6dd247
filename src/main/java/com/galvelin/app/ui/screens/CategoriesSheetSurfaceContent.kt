/*
 * Renders the categories sheet as a stateless list. The highlighted card is whichever item's tab
 * equals currentTab, and any change of tab comes back in through the caller. Each tap reports the
 * chosen tab and then dismisses the sheet, in that order. The header stays fixed while the card
 * list scrolls in the height below it.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.ui.theme.TextMuted
import com.galvelin.app.ui.theme.TextWhite

/**
 * Body of CategoriesSheet: a title with a close button, then one card per category (the sheet's
 * texts are Spanish, as its category list). Tapping a card selects its tab and closes the sheet.
 */
@Composable
internal fun CategoriesSheetSurfaceContent(
    onDismiss: () -> Unit,
    categories: List<CategoryItem>,
    currentTab: MainTab,
    onCategorySelected: (MainTab) -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text("Rubros", color = TextWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            IconButton(onClick = onDismiss) {
                Icon(Icons.Default.Close, contentDescription = "Cerrar", tint = TextMuted)
            }
        }
        // Weight 1f bounds the scrolling column to the height under the header. Without it, a long
        // category list would push the header off the sheet along with the cards.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            categories.forEach { item ->
                val isSelected = item.tab == currentTab
                // A selected card gets the first of two fixed fills and a 1.5dp border in its
                // accent color. The others get a 1dp border in a fixed neutral color.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (isSelected) Color(0xFF1E293B) else Color(0xFF111827))
                        .border(if (isSelected) 1.5.dp else 1.dp, if (isSelected) item.accentColor else Color(0xFF1E293B), RoundedCornerShape(14.dp))
                        .clickable {
                            // The selection is reported before dismissing, so the caller already
                            // has the new tab when the sheet closes.
                            onCategorySelected(item.tab)
                            onDismiss()
                        }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // A 40dp tile behind the emoji uses the accent color at 15% opacity.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(item.accentColor.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(item.iconEmoji, fontSize = 18.sp)
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        // Only the selected card's title takes its accent color; the other titles
                        // stay white.
                        Text(
                            item.title,
                            color = if (isSelected) item.accentColor else TextWhite,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The subtitle is cut after two lines so every card keeps a bounded
                        // height.
                        Text(item.subtitle, color = TextMuted, fontSize = 11.sp, lineHeight = 14.sp, maxLines = 2)
                    }
                    // The trailing icon is decorative only; its content description is null.
                    Icon(item.icon, contentDescription = null, tint = item.accentColor, modifier = Modifier.size(20.dp))
                }
            }
        }
    }
}
