/*
 * Renders a full-screen osmdroid map with one marker per mechanic, overlaid by a top bar, a
 * right-hand control column and, when the list is non-empty, a card for the selected mechanic
 * above a horizontal strip of all mechanics. The MapView is built once by the AndroidView factory
 * and stored in mapViewRef. Keyed LaunchedEffects watch that reference together with mapTileType,
 * mechanics and currentCountry to swap tiles, rebuild markers and recenter. selectedMechanic is
 * shared by marker taps, strip entries, the card's close button and the list-change effect. The
 * tile type and every action are owned by the caller and leave through the callbacks.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.components.WorkshopCardAvatar
import com.galvelin.app.ui.theme.AccentAmberLight
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.WhatsAppGreen
import com.galvelin.app.viewmodel.MapTileType
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

@Composable
fun MapScreen(
    mechanics: List<Mechanic>,
    currentCountry: Country?,
    currentLanguage: AppLanguage,
    mapTileType: MapTileType,
    onMapTileTypeChange: (MapTileType) -> Unit,
    onWhatsAppClick: (Mechanic) -> Unit,
    onCallClick: (Mechanic) -> Unit,
    onDetailClick: (Mechanic) -> Unit,
    onSosClick: () -> Unit,
    onCloseMap: () -> Unit = {},
    is24hFiltered: Boolean,
    modifier: Modifier = Modifier
) {
    // Needed by the osmdroid configuration effect below, which loads settings through this
    // context's SharedPreferences.
    val context = LocalContext.current
    // Every label on this screen comes from this bundle, so a change of currentLanguage relabels
    // all controls on the next recomposition.
    val strings = AppStrings.get(currentLanguage)
    // remember has no keys, so firstOrNull is evaluated only on the first composition. Keeping the
    // selection in step with later lists is left to the LaunchedEffect(mechanics) below.
    val selectedMechanic = remember { mutableStateOf<Mechanic?>(mechanics.firstOrNull()) }
    // Empty until the AndroidView factory runs. Because it is state, storing the view triggers a
    // recomposition, and the effects keyed on mapViewRef.value then run for the first time with a
    // real view.
    val mapViewRef = remember { mutableStateOf<MapView?>(null) }
    // Drives the layers DropdownMenu. The layers button toggles it, and both dismissal and any
    // item tap reset it to false.
    val showLayersMenu = remember { mutableStateOf(false) }

    // Keep the selection valid when the list changes
    LaunchedEffect(mechanics) {
        // Example: the selection has id 5 and the new list holds ids 2 and 7, so the selection
        // becomes the mechanic with id 2. An empty list yields null. A selection still present in
        // the new list is kept as it is, even when the new list holds a fresh instance of it.
        if (selectedMechanic.value == null || mechanics.none { it.id == selectedMechanic.value?.id }) {
            // Also reached when the user has cleared the selection, so the first mechanic comes
            // back selected whenever the list changes.
            selectedMechanic.value = mechanics.firstOrNull()
        }
    }

    // Configure OSMDroid
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition. It loads
        // osmdroid's settings from a private preferences file named osmdroid_prefs.
        Configuration.getInstance().load(
            context,
            context.getSharedPreferences("osmdroid_prefs", Context.MODE_PRIVATE)
        )
        // osmdroid sends this user agent with its tile download requests.
        Configuration.getInstance().userAgentValue = "GalveLin-Android-App/1.1"
    }

    // Release the map view when leaving the composition
    DisposableEffect(Unit) {
        // onDetach releases the map's resources.
        MapViewDisposer(mapViewRef)
    }

    // Apply tiling layer update when type changes
    LaunchedEffect(mapTileType, mapViewRef.value) {
        // Returns early before the factory has stored the view. The effect is keyed on
        // mapViewRef.value, so it runs again as soon as the view exists.
        val view = mapViewRef.value ?: return@LaunchedEffect
        // This when matches the one in the AndroidView factory. Both are exhaustive expressions
        // over MapTileType, so a new enum constant fails to compile until both are extended, and
        // the two mappings must be kept identical.
        val baseSource: OnlineTileSourceBase = when (mapTileType) {
            MapTileType.STANDARD -> TileSourceFactory.MAPNIK
            MapTileType.TOPO -> TileSourceFactory.OpenTopo
            MapTileType.SATELLITE -> TileSourceFactory.USGS_SAT
            MapTileType.DARK -> TileSourceFactory.WIKIMEDIA
        }
        // Changing the tile source makes osmdroid fetch tiles for the new layer. The following
        // invalidate asks the view to redraw with them.
        view.setTileSource(baseSource)
        view.invalidate()
    }

    // Rebuild markers and recenter when data or country changes
    LaunchedEffect(mechanics, currentCountry, mapViewRef.value) {
        // Same early return as the tile effect. This effect reruns when the view first appears,
        // when the list changes or when the country changes.
        val view = mapViewRef.value ?: return@LaunchedEffect
        
        // Clear existing markers
        view.overlays.clear()
        
        // Add marker for each mechanic
        mechanics.forEach { mech ->
            val marker = Marker(view).apply {
                // Each marker sits at the mechanic's lat and lng as a GeoPoint (latitude first,
                // then longitude).
                position = GeoPoint(mech.lat, mech.lng)
                // title and snippet feed osmdroid's marker info text.
                title = mech.name
                // For a mechanic with city C, rating 4.5 and address A, this yields "C • ⭐ 4.5 •
                // A".
                snippet = "${mech.city} • ⭐ ${mech.rating} • ${mech.address}"
                // Anchoring at horizontal centre and bottom puts the pin's tip, not its middle, on
                // the coordinate.
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                
                // Setting a listener replaces the marker's default tap handling. The tap builds
                // the same action object that the bottom strip uses for this mechanic and runs it
                // at once.
                setOnMarkerClickListener { _, _ ->
                    MapScreenFocusMechanicAction(mech, selectedMechanic, mapViewRef)()
                    // Returning true reports the tap as handled, so osmdroid does not pass it on
                    // to other overlays.
                    true
                }
            }
            // The overlay list was emptied above, so after this loop it holds exactly one marker
            // per mechanic, in list order.
            view.overlays.add(marker)
        }

        // Auto center on the country's coordinates or the first mechanic found
        if (mechanics.isNotEmpty()) {
            // The country's coordinates win when both are present. The first mechanic is used only
            // when currentCountry is null.
            val centerLat = currentCountry?.lat ?: mechanics[0].lat
            val centerLng = currentCountry?.lng ?: mechanics[0].lng
            // Zoom 12 is one step closer than the factory's initial 11. The first run after the
            // view appears therefore zooms in as it animates to the centre.
            view.controller.setZoom(12.0)
            // With an empty list this block is skipped, so the camera stays wherever it was while
            // the markers are cleared.
            view.controller.animateTo(GeoPoint(centerLat, centerLng))
        }
        
        // Without this redraw, the cleared and re-added overlays might not appear until the next
        // pan or zoom.
        view.invalidate()
    }

    // clipToBounds clips the map and every control layered in this Box to the Box's bounds.
    Box(modifier = modifier.fillMaxSize().clipToBounds()) {
        
        // 1. The OSMDroid OpenStreetMap view
        AndroidView(
            factory = { ctx ->
                MapView(ctx).apply {
                    // The factory runs once per MapView, so mapTileType and currentCountry are
                    // read here only at creation. Later changes are applied by the keyed effects
                    // above.
                    val baseSource: OnlineTileSourceBase = when (mapTileType) {
                        MapTileType.STANDARD -> TileSourceFactory.MAPNIK
                        MapTileType.TOPO -> TileSourceFactory.OpenTopo
                        MapTileType.SATELLITE -> TileSourceFactory.USGS_SAT
                        MapTileType.DARK -> TileSourceFactory.WIKIMEDIA
                    }
                    // Tile layer choices as in the effect above.
                    setTileSource(baseSource)
                    // Enables pinch zoom and rotation-free two-finger gestures on the map itself.
                    setMultiTouchControls(true)
                    // Scales tiles to the screen density so map labels keep a readable size on
                    // dense screens.
                    setTilesScaledToDpi(true)
                    // With the built-in controls off, zooming is left to gestures and to the zoom
                    // buttons in the right-hand column.
                    setBuiltInZoomControls(false) // Zoom is handled by the custom buttons below
                    
                    // Clip map drawing to its bounds
                    clipToOutline = true
                    clipToPadding = true
                    
                    // Positioning center coordinates
                    val initialLat = currentCountry?.lat ?: 19.4326
                    // When currentCountry is null, the view starts at these fixed coordinates.
                    // Once markers exist, the marker effect recenters on the first mechanic
                    // instead.
                    val initialLng = currentCountry?.lng ?: -99.1332
                    // setCenter jumps without animation, which suits the first frame. Later moves
                    // use animateTo.
                    controller.setZoom(11.0)
                    controller.setCenter(GeoPoint(initialLat, initialLng))

                    // Keep parent views from intercepting the map's pan and pinch gestures
                    setOnTouchListener { v, event ->
                        v.parent?.requestDisallowInterceptTouchEvent(true)
                        // Returning false lets MapView handle the event itself. The listener only
                        // stops parent containers from stealing pan and pinch gestures.
                        false
                    }

                    // Publishing the view here is what releases the tile and marker effects from
                    // their early returns. The same reference is read by the zoom and recenter
                    // buttons and handed to the disposer.
                    mapViewRef.value = this
                }
            },
            modifier = Modifier.fillMaxSize().clipToBounds()
        )

        // 2. On-map controls (top bar)
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left: SOS button, outlined while the 24h filter is active
            Row(
                modifier = Modifier.weight(1f, fill = false),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While is24hFiltered is true, this wrapper draws a 3dp danger-coloured ring
                // around the button, spaced 4dp away. Otherwise it adds nothing, so the button
                // keeps its normal size.
                Box(
                    modifier = Modifier.then(
                        if (is24hFiltered) {
                            Modifier
                                .border(3.dp, AppTheme.colors.danger, RoundedCornerShape(26.dp))
                                .padding(4.dp)
                        } else {
                            Modifier
                        }
                    )
                ) {
                    // The button is fully opaque while the filter is active and 90% opaque
                    // otherwise. Any tap goes straight to onSosClick.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(if (is24hFiltered) AppTheme.colors.danger else AppTheme.colors.danger.copy(alpha = 0.9f))
                            .clickable { onSosClick() }
                            .padding(horizontal = 12.dp, vertical = 7.dp)
                            .shadow(4.dp, RoundedCornerShape(20.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The warning icon and the localized SOS label sit side by side. maxLines
                        // = 1 keeps the pill at a single line.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The content description is the literal "SOS" rather than a localized
                            // string.
                            Icon(Icons.Default.Warning, contentDescription = "SOS", modifier = Modifier.size(16.dp), tint = Color.White)
                            // The localized label comes from strings.sosButton.
                            Text(
                                text = strings.sosButton,
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                        }
                    }
                }

                // Results count badge
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(AppTheme.colors.background.copy(alpha = 0.85f))
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(20.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    // Shows the number of mechanics passed in, not the number visible on screen.
                    // For example, 7 mechanics give "7 📍".
                    Text(
                        text = "${mechanics.size} 📍",
                        color = AppTheme.colors.primary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Right Button: Close map overlay
            Box(
                modifier = Modifier
                    .shadow(6.dp, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .background(AppTheme.colors.surface)
                    .clickable { onCloseMap() }
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                contentAlignment = Alignment.Center
            ) {
                // The left group is weighted with fill = false, so it may shrink but never grows
                // into the space this close button needs.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and the text share strings.closeMap, so screen readers hear the
                    // same words that are shown.
                    Icon(
                        Icons.Default.Close,
                        contentDescription = strings.closeMap,
                        modifier = Modifier.size(16.dp),
                        tint = AppTheme.colors.textPrimary
                    )
                    // maxLines = 1 keeps the close pill at one line even for long translations.
                    Text(
                        text = strings.closeMap,
                        color = AppTheme.colors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
            }
        }

        // 3. Floating Controls Buttons (Right column: Layers, Center, Zoom In, Zoom Out)
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 62.dp, end = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.End
        ) {
            // Layers Toggle button
            Box {
                // Wrapping this button and the DropdownMenu in one Box makes the menu open
                // anchored to the button. Each tap flips the flag, so a second tap closes the
                // menu.
                FloatingActionButton(
                    onClick = { showLayersMenu.value = !showLayersMenu.value },
                    modifier = Modifier
                        .size(42.dp)
                        .border(1.5.dp, AppTheme.colors.primary, CircleShape)
                        .shadow(4.dp, CircleShape),
                    shape = CircleShape,
                    containerColor = AppTheme.colors.surface,
                    contentColor = AppTheme.colors.primary
                ) {
                    // The border colour is primary here, unlike the other three round buttons,
                    // which use the neutral border colour.
                    Icon(Icons.Default.Layers, contentDescription = strings.mapLayers, modifier = Modifier.size(20.dp))
                }

                // Custom Layers Menu (OSM map types dropdown)
                DropdownMenu(
                    expanded = showLayersMenu.value,
                    onDismissRequest = { showLayersMenu.value = false },
                    modifier = Modifier
                        .background(AppTheme.colors.surface)
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(12.dp))
                ) {
                    // Selecting an entry only reports the choice and closes the menu. Tiles change
                    // when the caller passes the new mapTileType back in and the keyed effect
                    // reruns. The current type is shown in the primary colour with a check.
                    DropdownMenuItem(
                        text = { MapScreenStandardTileRow(strings, mapTileType) },
                        onClick = {
                            onMapTileTypeChange(MapTileType.STANDARD)
                            showLayersMenu.value = false
                        }
                    )
                    // Same pattern as the standard entry: the row is built by
                    // MapScreenSatelliteTileRow from the strings and the current type.
                    DropdownMenuItem(
                        text = { MapScreenSatelliteTileRow(strings, mapTileType) },
                        onClick = {
                            onMapTileTypeChange(MapTileType.SATELLITE)
                            showLayersMenu.value = false
                        }
                    )
                    // Unlike the first two rows, this label is made by calling MapTopoTileItem and
                    // then invoking its result inside the text slot.
                    DropdownMenuItem(
                        text = { MapTopoTileItem(strings, mapTileType)() },
                        onClick = {
                            onMapTileTypeChange(MapTileType.TOPO)
                            showLayersMenu.value = false
                        }
                    )
                    // Built the same way as the topo row. The tap reports MapTileType.DARK, which
                    // the tile effect maps to the WIKIMEDIA source.
                    DropdownMenuItem(
                        text = { MapDarkTileItem(strings, mapTileType)() },
                        onClick = {
                            onMapTileTypeChange(MapTileType.DARK)
                            showLayersMenu.value = false
                        }
                    )
                }
            }

            // Recenter Button
            FloatingActionButton(
                onClick = {
                    centerMapOnSelection(mapViewRef, currentCountry, selectedMechanic)
                },
                modifier = Modifier
                    .size(42.dp)
                    .border(1.dp, AppTheme.colors.border, CircleShape)
                    .shadow(4.dp, CircleShape),
                shape = CircleShape,
                containerColor = AppTheme.colors.surface,
                contentColor = AppTheme.colors.textPrimary
            ) {
                // This button hands the map reference, the country and the current selection to
                // centerMapOnSelection. The icon's description comes from
                // strings.mapCenterLocation.
                Icon(Icons.Default.MyLocation, contentDescription = strings.mapCenterLocation, modifier = Modifier.size(20.dp))
            }

            // Zoom In Button
            FloatingActionButton(
                onClick = { mapViewRef.value?.controller?.zoomIn() },
                modifier = Modifier
                    .size(42.dp)
                    .border(1.dp, AppTheme.colors.border, CircleShape)
                    .shadow(4.dp, CircleShape),
                shape = CircleShape,
                containerColor = AppTheme.colors.surface,
                contentColor = AppTheme.colors.textPrimary
            ) {
                // The zoom call goes through null-safe access on mapViewRef, so a tap before the
                // view exists does nothing.
                Icon(Icons.Default.Add, contentDescription = strings.mapZoomIn, modifier = Modifier.size(20.dp))
            }

            // Zoom Out Button
            FloatingActionButton(
                onClick = { mapViewRef.value?.controller?.zoomOut() },
                modifier = Modifier
                    .size(42.dp)
                    .border(1.dp, AppTheme.colors.border, CircleShape)
                    .shadow(4.dp, CircleShape),
                shape = CircleShape,
                containerColor = AppTheme.colors.surface,
                contentColor = AppTheme.colors.textPrimary
            ) {
                // Zoom out is built the same way as zoom in, one controller step per tap.
                Icon(Icons.Default.Remove, contentDescription = strings.mapZoomOut, modifier = Modifier.size(20.dp))
            }
        }

        // 4. Bottom details carousel (if mechanics list is populated)
        if (mechanics.isNotEmpty()) {
            // The whole bottom area, including the strip, disappears for an empty list. The card
            // inside also needs a non-null selection.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Expanded marker card view if one is selected
                selectedMechanic.value?.let { mech ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 4.dp)
                            .border(1.5.dp, AppTheme.colors.primary, RoundedCornerShape(16.dp))
                            .shadow(8.dp, RoundedCornerShape(16.dp)),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface)
                    ) {
                        // The card's contents come only from the selected mechanic captured by
                        // let, so this block reads no other state.
                        Column(
                            modifier = Modifier.padding(14.dp)
                        ) {
                            // Header row
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f) gives the avatar and name whatever width the rating
                                // chip and close button leave, so a long name is cut with an
                                // ellipsis instead of pushing them off the card.
                                Row(
                                    modifier = Modifier.weight(1f),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The avatar is 36dp with 8dp corners here. The strip uses a
                                    // 22dp avatar with the component's default shape.
                                    WorkshopCardAvatar(
                                        mechanic = mech,
                                        size = 36.dp,
                                        shape = RoundedCornerShape(8.dp)
                                    )
                                    // Separates the avatar from the name.
                                    Spacer(modifier = Modifier.width(8.dp))
                                    // A single line keeps the header height fixed.
                                    Text(
                                        text = mech.name,
                                        color = AppTheme.colors.textPrimary,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }

                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                                ) {
                                    // The chip background is the secondary colour at 20% opacity
                                    // behind the amber rating text.
                                    Row(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(8.dp))
                                            .background(AppTheme.colors.secondary.copy(alpha = 0.2f))
                                            .padding(horizontal = 8.dp, vertical = 3.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                                    ) {
                                        // The rating is interpolated as it stands, with no
                                        // rounding or formatting.
                                        Text("⭐ ${mech.rating}", color = AccentAmberLight, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                    }
                                    
                                    // Close single selection
                                    Box(
                                        modifier = Modifier
                                            .clip(CircleShape)
                                            .background(AppTheme.colors.background)
                                            .clickable { selectedMechanic.value = null }
                                            .padding(4.dp)
                                    ) {
                                        // The close button's tap sets the selection to null, which
                                        // hides this card. The list-change effect does not run
                                        // again for that, so the card stays hidden until a strip
                                        // entry or marker is tapped or the mechanics list changes.
                                        Icon(Icons.Default.Close, contentDescription = "Cerrar", modifier = Modifier.size(16.dp), tint = AppTheme.colors.textMuted)
                                    }
                                }
                            }

                            // Small gap between the header and the location line.
                            Spacer(modifier = Modifier.height(3.dp))

                            // Location text
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // Decorative pin. contentDescription is null, so screen readers
                                // skip it.
                                Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(15.dp), tint = AppTheme.colors.primary)
                                // Address comes before city here, while the marker snippet puts
                                // the city first.
                                Text(
                                    text = "${mech.address} • ${mech.city}",
                                    color = AppTheme.colors.textMuted,
                                    fontSize = 12.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }

                            // Separates the location line from the action buttons.
                            Spacer(modifier = Modifier.height(10.dp))

                            // Actions row
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // WhatsApp
                                val hasWhatsapp = mech.hasWhatsapp
                                // Row weights are shared after unweighted children are measured.
                                // The detail button takes its own width first, and the rest is
                                // split 1.2 : 1 with the call button. For example, 220dp left over
                                // gives 120dp here and 100dp to the call button.
                                Button(
                                    onClick = { onWhatsAppClick(mech) },
                                    modifier = Modifier
                                        .weight(1.2f)
                                        .defaultMinSize(minHeight = 40.dp),
                                    enabled = hasWhatsapp,
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = AppTheme.colors.success,
                                        contentColor = Color.White,
                                        disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f),
                                        disabledContentColor = AppTheme.colors.textMuted
                                    ),
                                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                                ) {
                                    // With WhatsApp there is an icon followed by the label;
                                    // without it, only the crossed-out label is shown.
                                    if (hasWhatsapp) {
                                        // This branch is reached only when hasWhatsapp is true, so
                                        // MapWhatsappLabel always receives true here. Its result
                                        // is invoked within the button's row scope.
                                        with(MapWhatsappLabel(hasWhatsapp)) { invoke() }
                                    } else {
                                        // While the button is disabled this text uses
                                        // disabledContentColor, and onWhatsAppClick cannot fire.
                                        Text("📵 WhatsApp", fontSize = 11.sp, maxLines = 1, softWrap = false, fontWeight = FontWeight.Bold)
                                    }
                                }

                                // Call
                                val hasPhone = mech.hasPhone
                                // Enabled only when the mechanic has a phone. Black content is
                                // used on the primary container, and the disabled colours match
                                // the WhatsApp button.
                                Button(
                                    onClick = { onCallClick(mech) },
                                    modifier = Modifier
                                        .weight(1.0f)
                                        .defaultMinSize(minHeight = 40.dp),
                                    enabled = hasPhone,
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = AppTheme.colors.primary,
                                        contentColor = Color.Black,
                                        disabledContainerColor = AppTheme.colors.border.copy(alpha = 0.35f),
                                        disabledContentColor = AppTheme.colors.textMuted
                                    ),
                                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                                ) {
                                    // The content is built by MapScreenCallButtonContent from
                                    // hasPhone and the strings, then invoked in the button's row
                                    // scope, as with the WhatsApp label.
                                    with(MapScreenCallButtonContent(hasPhone, strings)) { invoke() }
                                }

                                // Detail info
                                OutlinedButton(
                                    onClick = { onDetailClick(mech) },
                                    modifier = Modifier.defaultMinSize(minHeight = 40.dp),
                                    shape = RoundedCornerShape(10.dp),
                                    border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(AppTheme.colors.primary)),
                                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                                ) {
                                    // Unlike the other two actions, the detail button is always
                                    // enabled. It forwards the selected mechanic to onDetailClick.
                                    Icon(Icons.Default.Info, contentDescription = null, modifier = Modifier.size(16.dp), tint = AppTheme.colors.primary)
                                }
                            }
                        }
                    }
                }

                // Horizontal scroll mechanic cards selector strip
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Each entry compares ids with the selection, so highlighting survives a
                    // rebuilt list that holds new instances of the same mechanics.
                    items(mechanics) { mech ->
                        val active = selectedMechanic.value?.id == mech.id
                        // Tapping an entry runs the same kind of action object that marker taps
                        // use, built from this mechanic, the selection state and the map
                        // reference. While the entry is active, its background and border both
                        // switch to primary.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (active) AppTheme.colors.primary else AppTheme.colors.surface)
                                .border(
                                    1.dp,
                                    if (active) AppTheme.colors.primary else AppTheme.colors.border,
                                    RoundedCornerShape(10.dp)
                                )
                                .clickable(onClick = MapScreenFocusMechanicAction(mech, selectedMechanic, mapViewRef))
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // The avatar for strip entries is 22dp.
                            WorkshopCardAvatar(mechanic = mech, size = 22.dp)
                            // This spacer adds to the Row's 6dp spacedBy, so the gap between the
                            // avatar and the text column is 6 + 6 + 6 = 18dp.
                            Spacer(modifier = Modifier.width(6.dp))
                            // The name sits above a small status row.
                            Column {
                                // Active entries switch the name to black for contrast on the
                                // primary background.
                                Text(
                                    text = mech.name,
                                    color = if (active) Color.Black else AppTheme.colors.textPrimary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    softWrap = false,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The first mark depends on hasWhatsapp, and the phone icon
                                // appears only when hasPhone is true.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                                ) {
                                    // softWrap = false keeps the emoji on one line inside the
                                    // narrow strip entry.
                                    Text(if (mech.hasWhatsapp) "📞" else "📵", fontSize = 9.sp, maxLines = 1, softWrap = false)
                                    // When hasPhone is false the icon is left out and the spacer
                                    // follows the first mark directly.
                                    if (mech.hasPhone) {
                                        // A 10dp icon tinted WhatsAppGreen.
                                        PhoneIcon(
                                            contentDescription = "WhatsApp",
                                            modifier = Modifier.size(10.dp),
                                            tint = WhatsAppGreen
                                        )
                                    }
                                    // With spacedBy(2.dp) on both sides, this spacer puts 6dp
                                    // between the marks and the rating.
                                    Spacer(modifier = Modifier.width(2.dp))
                                    // On an active entry the rating turns black at 80% opacity,
                                    // since amber would clash with the primary background.
                                    Text(
                                        text = "⭐ ${mech.rating}",
                                        color = if (active) Color.Black.copy(alpha = 0.8f) else AccentAmberLight,
                                        fontSize = 9.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The small phone mark of a strip entry. */
@Composable
private fun PhoneIcon(contentDescription: String?, modifier: Modifier, tint: Color) {
    // Every argument is passed unchanged to Icon with the filled Phone vector.
    Icon(Icons.Default.Phone, contentDescription = contentDescription, modifier = modifier, tint = tint)
}
