/*
 * Settings-screen rows built on one private layout, SettingsRowBody, which places the icon, title
 * and subtitle and leaves the interaction to the modifier each public row passes in, plus an
 * optional trailing slot. The tappable, static, disable-aware and switch rows differ only in that
 * modifier and that trailing piece. The two selector rows share a generic chip row that compares
 * each option value with the selected one. A standalone helper starts a VIEW intent for a URL and
 * ignores the case where no activity can handle it.
 */
package com.galvelin.app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppColors
import com.galvelin.app.viewmodel.UiScale

/** Icon, title and subtitle of a settings row, with an optional trailing piece. */
@Composable
private fun SettingsRowBody(
    icon: String,
    title: String,
    subtitle: String,
    modifier: Modifier,
    titleColor: Color = Color.White,
    trailing: @Composable () -> Unit = {}
) {
    // The caller's modifier is applied before the padding, so the click or toggle area and any
    // dimming cover the padded edges as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(text = icon, fontSize = 18.sp)
        // weight(1f) gives the text column all the width the icon and trailing piece leave, which
        // pushes the trailing piece to the end edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, color = AppColors.LightGray, fontSize = 12.sp)
        }
        // The default trailing lambda is empty, so rows without one end at the text.
        trailing()
    }
}

/** A tappable row whose title can take its own colour (the sign-out row). */
@Composable
fun SettingsRow(
    icon: String,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    titleColor: Color = Color.White
) {
    // clickable is always enabled here. A row that must be disabled belongs in ClickableRow.
    SettingsRowBody(
        icon = icon,
        title = title,
        subtitle = subtitle,
        modifier = Modifier.clickable(onClick = onClick),
        titleColor = titleColor
    )
}

/** A row that only shows a value. */
@Composable
fun SettingsRowStatic(
    icon: String,
    title: String,
    subtitle: String
) {
    // A bare Modifier adds no click handling, so the row shows no ripple and exposes no tap
    // action.
    SettingsRowBody(icon = icon, title = title, subtitle = subtitle, modifier = Modifier)
}

/** A tappable row with a chevron; a disabled row is dimmed and ignores taps. */
@Composable
fun ClickableRow(
    icon: String,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // alpha applies to the whole row, so a disabled row dims its icon, texts and trailing piece
    // together.
    SettingsRowBody(
        icon = icon,
        title = title,
        subtitle = subtitle,
        modifier = Modifier
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.6f)
    ) {
        // The chevron is dropped on disabled rows, so only tappable rows show it.
        if (enabled) Text("›", color = AppColors.LightGray, fontSize = 20.sp)
    }
}

/** A row with a switch; tapping anywhere on the row reports the opposite of [checked]. */
@Composable
fun ToggleRow(
    icon: String,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // toggleable makes the whole row a single Role.Switch element, and a tap calls onCheckedChange
    // with !checked, for example false when checked is true.
    SettingsRowBody(
        icon = icon,
        title = title,
        subtitle = subtitle,
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
    ) {
        // A null onCheckedChange leaves the Switch display-only, so taps reach the row's
        // toggleable and the change is reported once.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = AppColors.Primary)
        )
    }
}

/** A titled row of chips, one per option, with the selected one marked. */
@Composable
private fun <T> ChipSelectorRow(
    icon: String,
    title: String,
    options: List<Pair<T, String>>,
    selected: T,
    onSelected: (T) -> Unit
) {
    // The icon and title sit in a header row above the chips, with the title indented 10.dp from
    // the icon.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = icon, fontSize = 18.sp)
            Text(
                text = title,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(start = 10.dp)
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A chip is marked when its value equals selected. If selected matches no option, no
            // chip is marked, and a tap always reports the chip's value even when it is already
            // selected.
            options.forEach { (value, label) ->
                FilterChip(
                    selected = value == selected,
                    onClick = { onSelected(value) },
                    label = { Text(label, fontSize = 13.sp) },
                    colors = FilterChipDefaults.filterChipColors(
                        labelColor = AppColors.LightGray,
                        selectedContainerColor = AppColors.Primary,
                        selectedLabelColor = AppColors.DarkBackground
                    )
                )
            }
        }
    }
}

/** Text size: normal, large or extra large ([UiScale]). */
@Composable
fun ScaleSelectorRow(
    strings: AppStrings.Strings,
    selectedScale: UiScale,
    onScaleSelected: (UiScale) -> Unit
) {
    // The chips appear in this order, with labels taken from the current strings.
    ChipSelectorRow(
        icon = "🔠",
        title = strings.textSizeLabel,
        options = listOf(
            UiScale.NORMAL to strings.textSizeNormal,
            UiScale.LARGE to strings.textSizeLarge,
            UiScale.EXTRA_LARGE to strings.textSizeExtraLarge
        ),
        selected = selectedScale,
        onSelected = onScaleSelected
    )
}

/** The app's language, each option named in its own language. */
@Composable
fun LanguageSelectorRow(
    strings: AppStrings.Strings,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit
) {
    // The labels are literals rather than AppStrings entries, so each language keeps its own name
    // whatever language is active.
    ChipSelectorRow(
        icon = "🌐",
        title = strings.languageLabel,
        options = listOf(AppLanguage.ES to "Español", AppLanguage.EN to "English"),
        selected = selectedLanguage,
        onSelected = onLanguageSelected
    )
}

/** Opens [url] in the browser; with no app able to show it, nothing happens. */
fun openUrl(context: Context, url: String) {
    // Only ActivityNotFoundException is caught, so any other exception from startActivity reaches
    // the caller.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // No browser installed: the tap is ignored.
    }
}
