/*
 * Builds the content of a side drawer that lists service categories as tappable cards, with a
 * header and a footer of three buttons. It holds no state of its own. The current tab and the
 * language come in as parameters, and every visible text is picked between English and Spanish
 * from one flag. Tapping a card reports that card's tab to the caller and then asks for the drawer
 * to close. The close button only closes, and the footer buttons only call their own callbacks.
 * The card whose tab matches the current tab is drawn highlighted in its accent color.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Emergency
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.FormatPaint
import androidx.compose.material.icons.filled.LocalCarWash
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.TripOrigin
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.R
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.ui.screens.CategoryItem
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BgCard
import com.galvelin.app.ui.theme.BgDark
import com.galvelin.app.ui.theme.BrandBlueLight
import com.galvelin.app.ui.theme.DangerRed
import com.galvelin.app.ui.theme.PrimaryYellow
import com.galvelin.app.ui.theme.SuccessGreen
import com.galvelin.app.ui.theme.TextDark
import com.galvelin.app.ui.theme.TextMuted
import com.galvelin.app.ui.theme.TextWhite
import com.galvelin.app.ui.theme.WarningOrange
import com.galvelin.app.viewmodel.MainTab

/**
 * The language defaults to Spanish. The three footer callbacks default to empty lambdas, so a
 * caller that omits them still gets buttons, but tapping them does nothing. The drawer redraws
 * whenever the caller passes a different tab or language.
 */
@Composable
fun CategoriesDrawerContent(
    currentTab: MainTab,
    currentLanguage: AppLanguage = AppLanguage.ES,
    onCategorySelected: (MainTab) -> Unit,
    onCloseDrawer: () -> Unit,
    onMyVehiclesClick: () -> Unit = {},
    onFeedbackClick: () -> Unit = {},
    onRegisterWorkshopClick: () -> Unit = {}
) {
    // Only EN selects English; any other AppLanguage value falls through to the Spanish strings in
    // every branch below.
    val isEn = currentLanguage == AppLanguage.EN

    // The list is rebuilt on each recomposition, and its order is the top-to-bottom order of the
    // cards. Each entry takes, in order, a tab, an emoji string, a title, a subtitle, an icon and
    // an accent color. Only tab, title, subtitle, icon and accent color are read in this function.
    // If currentTab is a MainTab that appears in none of the nine entries, no card is highlighted.
    val categories = listOf(
        CategoryItem(
            MainTab.TALLERES,
            "🔧",
            if (isEn) "Auto Repair Workshops" else "Talleres Mecánicos",
            if (isEn) "General mechanics, brakes, scanner, suspension & injection" else "Mecánica general, frenos, scanner, suspensión e inyección",
            Icons.Default.Build,
            PrimaryYellow
        ),
        CategoryItem(
            MainTab.CAR_WASH,
            "🧽",
            "Car Wash & Detailing",
            if (isEn) "Exterior, interior wash, upholstery, polish & aesthetics" else "Lavado exterior, interior, tapiz, pulido y estética",
            Icons.Default.LocalCarWash,
            BrandBlueLight
        ),
        CategoryItem(
            MainTab.LUBRICENTROS,
            "💧",
            if (isEn) "Lube & Oil Centers" else "Lubricentros",
            if (isEn) "Engine oil change, filters, coolant and fluids" else "Cambio de aceite de motor, filtros, refrigerante y fluidos",
            Icons.Default.WaterDrop,
            Color(0xFF0EA5E9)
        ),
        CategoryItem(
            MainTab.VULCANIZACIONES,
            "🔘",
            if (isEn) "Tires & Vulcanization" else "Vulcanización & Neumáticos",
            if (isEn) "24h flat tire repair, alignment, balancing and tires" else "Parchado 24h, alineación, balanceo y neumáticos",
            Icons.Default.TripOrigin,
            Color(0xFFF97316)
        ),
        CategoryItem(
            MainTab.GRUAS,
            "🚨",
            if (isEn) "24h Emergency Towing" else "Grúas SOS 24h",
            if (isEn) "Emergency towing, flatbed trucks and roadside assistance" else "Remolque de urgencia, grúas cama y auxilio en ruta",
            Icons.Default.Emergency,
            DangerRed
        ),
        CategoryItem(
            MainTab.PRT,
            "📋",
            if (isEn) "Technical Inspection (PRT)" else "Revisión Técnica (PRT)",
            if (isEn) "Authorized MTT inspection stations, schedules and requirements" else "Plantas autorizadas MTT, calendarios y requisitos",
            Icons.Default.FactCheck,
            SuccessGreen
        ),
        CategoryItem(
            MainTab.DESABOLLADURA,
            "🎨",
            if (isEn) "Bodywork & Painting" else "Pintura & Desabolladura",
            if (isEn) "Body repair, spray booth painting, collision and polish" else "Chapa, pintura al horno, colisiones y pulido",
            Icons.Default.FormatPaint,
            Color(0xFFA855F7)
        ),
        CategoryItem(
            MainTab.REPUESTOS,
            "📦",
            if (isEn) "Auto Parts & Spares" else "Repuestos & Piezas",
            if (isEn) "New auto parts, aftermarket components and scrap yards" else "Autopartes nuevas, alternativas y desarmadurías",
            Icons.Default.ShoppingCart,
            WarningOrange
        ),
        CategoryItem(
            MainTab.BENCINERAS,
            "⛽",
            if (isEn) "Gas Stations (CNE)" else "Bencineras CNE",
            if (isEn) "Live fuel prices (93, 95, 97, Diesel) across Chile" else "Precios en vivo (93, 95, 97, Diésel) en Chile",
            Icons.Default.LocalGasStation,
            Color(0xFF06B6D4)
        )
    )

    // The width is fixed at 310dp, so 14dp of horizontal padding leaves 282dp for content.
    // fillMaxHeight gives the weighted list below a bounded height to fill.
    Column(
        modifier = Modifier
            .width(310.dp)
            .fillMaxHeight()
            .background(BgDark)
            .padding(horizontal = 14.dp, vertical = 16.dp)
    ) {
        // SpaceBetween pushes the logo and title group to the left edge and the close button to
        // the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The image is clipped and bordered with the same 10dp rounded shape, so the 1dp
                // theme-colored border follows the rounded corners instead of a square outline.
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = "MechLook Logo",
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(10.dp))
                )
                Column {
                    Text(
                        text = "MechLook Chile",
                        color = TextWhite,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The tagline is localized, but the app name above it is the same in both
                    // languages.
                    Text(
                        text = if (isEn) "National Automotive Network" else "Red Automotriz Nacional",
                        color = TextMuted,
                        fontSize = 10.sp
                    )
                }
            }

            // Clip comes before background, so the dark fill is drawn as a circle. The button
            // calls onCloseDrawer without selecting any category.
            IconButton(
                onClick = onCloseDrawer,
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF1E293B))
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = if (isEn) "Close menu" else "Cerrar menú",
                    modifier = Modifier.size(18.dp),
                    tint = TextMuted
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // The border is applied before padding, so the 10dp by 6dp padding spaces the hint text
        // inside the border rather than outside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(BgCard)
                .border(1.dp, Color(0xFF1E293B), RoundedCornerShape(10.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The icon is decorative, so its null contentDescription keeps screen readers from
                // announcing it. Its tint follows the theme's primary color, not a fixed one.
                Icon(Icons.Default.Category, contentDescription = null, modifier = Modifier.size(14.dp), tint = AppTheme.colors.primary)
                Text(
                    text = if (isEn) "Tap a category to filter results in your area:" else "Toca un rubro para filtrar los resultados de tu zona:",
                    color = Color(0xFFCBD5E1),
                    fontSize = 11.sp
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // weight(1f) gives this list all the height left over after the header, the hint box and
        // the footer. verticalScroll then scrolls the nine cards when they do not fit. Because of
        // this, the footer stays pinned at the bottom instead of being pushed off screen. The
        // scroll position is remembered across recompositions.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // isSelected is computed per card by comparing tabs. It changes the border width
            // (1.5dp instead of 1dp), the border color, the container color, the title color, the
            // presence of the badge and the arrow tint.
            categories.forEach { item ->
                val isSelected = currentTab == item.tab
                // Clip comes before border and clickable, so the border and the press ripple both
                // follow the 14dp rounded outline. The whole card surface is the tap target.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .border(
                            width = if (isSelected) 1.5.dp else 1.dp,
                            color = if (isSelected) item.accentColor else Color(0xFF1E293B),
                            shape = RoundedCornerShape(14.dp)
                        )
                        .clickable {
                            // The selection is reported before the close request, so the caller
                            // already has the new tab when the drawer starts closing. Tapping the
                            // card that is already selected still calls onCategorySelected with
                            // that same tab.
                            onCategorySelected(item.tab)
                            onCloseDrawer()
                        },
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) Color(0xFF1E293B) else Color(0xFF111827)
                    )
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // weight(1f) gives the icon and the text all width except what the
                        // trailing arrow needs, so a long title wraps instead of pushing the arrow
                        // out of the card.
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // The 38dp tile uses the accent color at 15% alpha for its fill and
                            // 35% for its border. For example, the towing card gets a faint red
                            // square with a stronger red edge around a full-strength red icon.
                            Box(
                                modifier = Modifier
                                    .size(38.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(item.accentColor.copy(alpha = 0.15f))
                                    .border(1.dp, item.accentColor.copy(alpha = 0.35f), RoundedCornerShape(10.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon is announced with the category title, which also
                                // appears as visible text beside it.
                                Icon(
                                    imageVector = item.icon,
                                    contentDescription = item.title,
                                    modifier = Modifier.size(20.dp),
                                    tint = item.accentColor
                                )
                            }

                            Column {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                                ) {
                                    Text(
                                        text = item.title,
                                        color = if (isSelected) item.accentColor else TextWhite,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    // The small badge appears only on the selected card and uses
                                    // the accent color at 20% alpha behind full-accent text.
                                    if (isSelected) {
                                        Box(
                                            modifier = Modifier
                                                .clip(RoundedCornerShape(4.dp))
                                                .background(item.accentColor.copy(alpha = 0.2f))
                                                .padding(horizontal = 4.dp, vertical = 1.dp)
                                        ) {
                                            Text(
                                                text = if (isEn) "View" else "Ver",
                                                color = item.accentColor,
                                                fontSize = 9.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                }
                                // With maxLines set to 2, a subtitle that wraps to three lines at
                                // 10sp is cut after the second line. lineHeight 13sp keeps those
                                // two lines tight.
                                Text(
                                    text = item.subtitle,
                                    color = TextMuted,
                                    fontSize = 10.sp,
                                    lineHeight = 13.sp,
                                    maxLines = 2
                                )
                            }
                        }

                        // The arrow is decorative, so it has no contentDescription. The
                        // AutoMirrored variant flips direction in right-to-left layouts.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(15.dp),
                            tint = if (isSelected) item.accentColor else TextDark
                        )
                    }
                }
            }
        }

        // Footer: the garage, the feedback form and workshop registration.
        Spacer(Modifier.height(10.dp))
        // This column sits outside the weighted list, so it always stays visible below the cards.
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each pair holds a localized label and the callback for that button, and the pair is
            // destructured in forEach. The list order sets the button order. None of these buttons
            // calls onCloseDrawer, so closing after them is left to the caller.
            listOf(
                (if (isEn) "Go to my garage" else "Ir a mi garaje") to onMyVehiclesClick,
                (if (isEn) "Suggestion box" else "Buzón de sugerencias") to onFeedbackClick,
                (if (isEn) "Register a workshop" else "Registrar un taller") to onRegisterWorkshopClick
            ).forEach { (label, onClick) ->
                OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(6.dp)) {
                    // maxLines 1 keeps a long translated label from growing the button taller than
                    // its 6dp padding allows.
                    Text(label, color = TextWhite, fontSize = 12.sp, maxLines = 1)
                }
            }
        }
    }
}
