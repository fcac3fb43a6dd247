/*
 * Draws a row of two equal-width toggle cards. One card is bound to is24h and labelled
 * s.emergency24h; the other is bound to isHomeService and labelled s.homeService. Each card reads
 * and writes a MutableState<Boolean> that the caller passes in, so the caller owns the values and
 * sees every change. Writing a state recomposes the row, which recolours that card's fill, border
 * and switch from AppTheme: danger for the first card, success for the second.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Keeps no state of its own, since both flags live in the caller's MutableState objects. Two
 * instances built on the same states show and change the same values.
 */
internal class RegisterWorkshopServiceOptionsItem(
    private val is24h: MutableState<Boolean>,
    private val s: AppStrings.Strings,
    private val isHomeService: MutableState<Boolean>,
) {
    /**
     * Reads both state values during composition, so a write to either one, from here or from the
     * caller, redraws this row.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The 8dp gap is taken out first, and the two weight(1f) cards split the rest evenly: in a
        // 360dp row each card gets (360 - 8) / 2 = 176dp. Alignment.Top keeps both cards aligned
        // at the top if one is taller than the other.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            // clip comes before background so the fill follows the rounded
                            // corners, and border repeats the same 12dp shape. clickable comes
                            // before padding, so the whole card, including its 10dp inset, flips
                            // is24h when tapped.
                            Row(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (is24h.value) AppTheme.colors.danger.copy(alpha = 0.2f) else AppTheme.colors.surface)
                                    .border(1.dp, if (is24h.value) AppTheme.colors.danger else AppTheme.colors.border, RoundedCornerShape(12.dp))
                                    .clickable { is24h.value = !is24h.value }
                                    .padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The switch assigns the checked value it reports instead of
                                // negating, so it and the card tap both write the one state and
                                // cannot drift apart.
                                Switch(
                                    checked = is24h.value,
                                    onCheckedChange = { is24h.value = it },
                                    colors = SwitchDefaults.colors(
                                        checkedThumbColor = Color.White,
                                        checkedTrackColor = AppTheme.colors.danger,
                                        checkedBorderColor = AppTheme.colors.danger,
                                        uncheckedThumbColor = Color(0xFFCBD5E1),
                                        uncheckedTrackColor = Color(0xFF1E293B),
                                        uncheckedBorderColor = Color(0xFF475569)
                                    )
                                )
                                // Fixed 6dp space between the switch and its label.
                                Spacer(Modifier.width(6.dp))
                                Text(s.emergency24h, color = AppTheme.colors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            }
                            // Same layout as the first card, but with success colours and
                            // isHomeService. A change to shape, padding or border width has to be
                            // made in both cards to keep them matching.
                            Row(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(if (isHomeService.value) AppTheme.colors.success.copy(alpha = 0.2f) else AppTheme.colors.surface)
                                    .border(1.dp, if (isHomeService.value) AppTheme.colors.success else AppTheme.colors.border, RoundedCornerShape(12.dp))
                                    .clickable { isHomeService.value = !isHomeService.value }
                                    .padding(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The unchecked thumb, track and border colours are fixed literals
                                // shared with the first switch, not AppTheme values, so they stay
                                // the same if the theme changes.
                                Switch(
                                    checked = isHomeService.value,
                                    onCheckedChange = { isHomeService.value = it },
                                    colors = SwitchDefaults.colors(
                                        checkedThumbColor = Color.White,
                                        checkedTrackColor = AppTheme.colors.success,
                                        checkedBorderColor = AppTheme.colors.success,
                                        uncheckedThumbColor = Color(0xFFCBD5E1),
                                        uncheckedTrackColor = Color(0xFF1E293B),
                                        uncheckedBorderColor = Color(0xFF475569)
                                    )
                                )
                                Spacer(Modifier.width(6.dp))
                                // Label text comes from the supplied strings object; size and
                                // weight match the first card's label.
                                Text(s.homeService, color = AppTheme.colors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
    }
}
