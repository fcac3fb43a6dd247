/*
 * Holds fixed route data in code: eight routes leaving Santiago, each listing between one and five
 * toll points with their numeric amounts and a descriptive note. Nothing is loaded or computed at
 * runtime. Routes are built once, when the object is first accessed, and the list never changes
 * afterwards.
 */
package com.galvelin.app.ui.screens

/**
 * Catálogo estático de rutas, peajes y pórticos TAG en Chile.
 */
object ChileTagCatalog {
    /**
     * Route ids are all distinct. The urban entry is the only one with distanceKm 0, so any
     * arithmetic on distance must handle zero. The same toll point is declared separately in each
     * route that passes it; Nueva Angostura appears three times and its operator text differs
     * between routes, so an edit must be repeated in every copy. In every gantry, the fifth and
     * sixth integers equal the first and second.
     */
    val routes = listOf(
        TagRouteItem(
            id = "scl_valpo",
            route = "Santiago ⇄ Valparaíso / Viña",
            highway = "Ruta 68 (Rutas del Pacífico)",
            distanceKm = 115,
            travelTime = "1h 15 min",
            isHighSpeed = true,
            gantries = listOf(
                TagGantryItem("Pórtico Free Flow Lo Prado", "Km 16,4 (Pudahuel)", "TAG 100% Free Flow", "Rutas del Pacífico", 2600, 3900, 800, 1200, 2600, 3900, 4700, 7000),
                TagGantryItem("Pórtico Free Flow Zapata", "Km 66,2 (Curacaví)", "TAG 100% Free Flow", "Rutas del Pacífico", 2600, 3900, 800, 1200, 2600, 3900, 4700, 7000)
            ),
            info = "Ruta 68 opera con 2 pórticos 100% Free Flow (Lo Prado y Zapata). El TAG de Santiago funciona automáticamente."
        ),
        TagRouteItem(
            id = "scl_sanantonio",
            route = "Santiago ⇄ San Antonio / Melipilla",
            highway = "Ruta 78 (Autopista del Sol)",
            distanceKm = 110,
            travelTime = "1h 10 min",
            isHighSpeed = true,
            gantries = listOf(
                TagGantryItem("Pórtico Free Flow Melipilla", "Km 60,5", "TAG 100% Free Flow", "Autopista San Antonio - Santiago", 1800, 2700, 600, 900, 1800, 2700, 3400, 5100),
                TagGantryItem("Pórtico Free Flow Puangue", "Km 81,3", "TAG 100% Free Flow", "Autopista San Antonio - Santiago", 1800, 2700, 600, 900, 1800, 2700, 3400, 5100)
            ),
            info = "Autopista del Sol cuenta con sistema Free Flow 100% interoperable con cualquier dispositivo TAG vigente."
        ),
        TagRouteItem(
            id = "scl_rancagua",
            route = "Santiago ⇄ Rancagua / O'Higgins",
            highway = "Ruta 5 Sur (Autopista del Maipo)",
            distanceKm = 87,
            travelTime = "55 min",
            isHighSpeed = true,
            gantries = listOf(
                TagGantryItem("Peaje Free Flow Nueva Angostura", "Km 54,0 (Paine)", "TAG Free Flow", "Autopista del Maipo", 3300, 4900, 1000, 1500, 3300, 4900, 6000, 8900)
            ),
            info = "Cobro Free Flow por pórtico central TAG de alta velocidad en Angostura. Interoperable con todo TAG activo."
        ),
        TagRouteItem(
            id = "scl_talca",
            route = "Santiago ⇄ Talca / Maule",
            highway = "Ruta 5 Sur (Tramo Santiago - Talca)",
            distanceKm = 255,
            travelTime = "2h 45 min",
            isHighSpeed = false,
            gantries = listOf(
                TagGantryItem("Peaje Nueva Angostura", "Km 54", "TAG Free Flow", "Autopista del Maipo", 3300, 4900, 1000, 1500, 3300, 4900, 6000, 8900),
                TagGantryItem("Peaje Troncal Quinta", "Km 162", "Stop & Go TAG", "Ruta del Maipo", 3400, 3400, 1000, 1000, 3400, 3400, 6100, 6100)
            ),
            info = "Ruta 5 Sur con pórtico Free Flow en Angostura y pistas de pago electrónico Stop & Go en Peaje Quinta."
        ),
        TagRouteItem(
            id = "scl_concepcion",
            route = "Santiago ⇄ Concepción / Biobío",
            highway = "Ruta 5 Sur + Autopista del Itata",
            distanceKm = 500,
            travelTime = "5h 15 min",
            isHighSpeed = false,
            gantries = listOf(
                TagGantryItem("Peaje Nueva Angostura", "Km 54", "TAG Free Flow", "Ruta del Maipo", 3300, 4900, 1000, 1500, 3300, 4900, 6000, 8900),
                TagGantryItem("Peaje Quinta", "Km 162", "Peaje Troncal", "Ruta del Maipo", 3400, 3400, 1000, 1000, 3400, 3400, 6100, 6100),
                TagGantryItem("Peaje Retiro", "Km 322", "Peaje Troncal", "SurVías", 3400, 3400, 1000, 1000, 3400, 3400, 6100, 6100),
                TagGantryItem("Peaje Chillán Viejo", "Km 408", "Peaje Troncal", "SurVías", 3200, 3200, 900, 900, 3200, 3200, 5800, 5800),
                TagGantryItem("Pórtico Agua Amarilla", "Itata Km 60", "TAG 100% Free Flow", "Autopista del Itata", 4300, 4300, 1300, 1300, 4300, 4300, 8500, 8500)
            ),
            info = "5 peajes troncales hacia el Biobío. Acceso a Concepción por Autopista del Itata con pórtico 100% Free Flow."
        ),
        TagRouteItem(
            id = "scl_laserena",
            route = "Santiago ⇄ La Serena / Coquimbo",
            highway = "Ruta 5 Norte (Aconcagua y Elqui)",
            distanceKm = 470,
            travelTime = "4h 45 min",
            isHighSpeed = false,
            gantries = listOf(
                TagGantryItem("Pórtico Free Flow Lampa", "Km 26", "TAG 100% Free Flow", "Autopista del Aconcagua", 1700, 2500, 500, 800, 1700, 2500, 3100, 4600),
                TagGantryItem("Peaje Las Vegas", "Km 89", "Peaje Troncal", "Autopista del Aconcagua", 3400, 3400, 1000, 1000, 3400, 3400, 6100, 6100),
                TagGantryItem("Peaje Pichidangui", "Km 196", "Peaje Troncal", "Autopista del Elqui", 4100, 4100, 1200, 1200, 4100, 4100, 7400, 7400),
                TagGantryItem("Peaje Puerto Oscuro", "Km 281", "Peaje Troncal", "Autopista del Elqui", 4100, 4100, 1200, 1200, 4100, 4100, 7400, 7400),
                TagGantryItem("Peaje Tongoy", "Km 415", "Peaje Troncal", "Autopista del Elqui", 3600, 3600, 1100, 1100, 3600, 3600, 6500, 6500)
            ),
            info = "Pórtico Free Flow en Lampa y peajes troncales concesionados con telepeaje hacia la IV Región de Coquimbo."
        ),
        TagRouteItem(
            id = "scl_losandes",
            route = "Santiago ⇄ Los Andes / San Felipe",
            highway = "Autopista Los Libertadores (Ruta 57)",
            distanceKm = 78,
            travelTime = "55 min",
            isHighSpeed = true,
            gantries = listOf(
                TagGantryItem("Pórtico Las Canteras", "Km 13", "TAG 100% Free Flow", "Autopista Los Libertadores", 2800, 2800, 800, 800, 2800, 2800, 5000, 5000),
                TagGantryItem("Pórtico Chacabuco", "Km 48", "TAG 100% Free Flow", "Autopista Los Libertadores", 2800, 2800, 800, 800, 2800, 2800, 5000, 5000)
            ),
            info = "Ruta hacia el Valle del Aconcagua con sistema 100% Free Flow mediante TAG en ambos sentidos."
        ),
        TagRouteItem(
            id = "scl_urbano",
            route = "Santiago Urbano (Pase Diario Tardío)",
            highway = "Costanera Norte • Vespucio • Autopista Central",
            distanceKm = 0,
            travelTime = "24 Horas",
            isHighSpeed = true,
            gantries = listOf(
                TagGantryItem("Pase Diario Único Tardío (PDUI)", "Todas las autopistas urbanas", "Pase Diario Digital", "Red Autopistas MOP", 11850, 11850, 5920, 5920, 11850, 11850, 23700, 23700)
            ),
            info = "Si circulas por las autopistas urbanas de Santiago sin TAG físico, este pase diario cubre todos los pórticos del día de circulación."
        )
    )
}
