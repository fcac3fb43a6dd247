/*
 * Holds hard-coded reference data as read-only properties of a singleton object: a country table
 * and a fallback list of places. Both are built once, when InitialData is first accessed. Each
 * Country carries its own list of City entries with coordinates. Each Mechanic sets only the
 * fields it needs and leaves the rest to the data class defaults.
 */
package com.galvelin.app.data

import com.galvelin.app.model.City
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.Review

/**
 * Built-in reference data: the countries the app knows about and a small fallback list of places.
 *
 * COUNTRIES is keyed by ISO code and keeps insertion order, with Chile first. Only Chile is
 * available; the other countries are listed as "coming soon" (isAvailable = false), so setCountry
 * falls back to "CL" for them. lat/lng is each country's map centre (its capital), dialCode is
 * shown in the registration form, and dialPrefix (the same code without "+") is put in front of
 * WhatsApp numbers. region is a continent code and regionName its display name.
 *
 * initialMechanics is used only when assets/database_mechanics.json cannot be read. Its entries
 * repeat a few places of that asset, with the same ids.
 */
object InitialData {

    /**
     * Every entry keeps the same internal consistency. The key equals code. defaultCity names the
     * first City in cities, and that city's coordinates equal the country's lat and lng. For
     * example, PE lists Lima at -12.0464, -77.0428 both as its first city and as its map centre. A
     * new country should keep the key, default city and centre in step in the same way. Chile
     * lists 18 cities and each other country lists 5. All of them use region south_america except
     * MX, which uses north_america. The value type is the read-only Map, but linkedMapOf builds a
     * LinkedHashMap, so iteration follows the order written here.
     */
    val COUNTRIES: Map<String, Country> = linkedMapOf(
        "CL" to Country(
            code = "CL",
            name = "Chile",
            flag = "🇨🇱",
            region = "south_america",
            regionName = "Sudamérica",
            dialCode = "+56",
            dialPrefix = "56",
            defaultCity = "Santiago",
            lat = -33.4489,
            lng = -70.6693,
            cities = listOf(
                City("Santiago", -33.4489, -70.6693),
                City("Valparaíso", -33.0472, -71.6127),
                City("Viña del Mar", -33.0245, -71.5518),
                City("Concepción", -36.8270, -73.0498),
                City("Antofagasta", -23.6509, -70.3975),
                City("La Serena", -29.9027, -71.2520),
                City("Temuco", -38.7359, -72.5904),
                City("Rancagua", -34.1701, -70.7444),
                City("Talca", -35.4264, -71.6554),
                City("Puerto Montt", -41.4689, -72.9411),
                City("Arica", -18.4783, -70.3126),
                City("Iquique", -20.2307, -70.1357),
                City("Copiapó", -27.3668, -70.3322),
                City("Chillán", -36.6066, -72.1034),
                City("Valdivia", -39.8142, -73.2459),
                City("Osorno", -40.5739, -73.1336),
                City("Coyhaique", -45.5712, -72.0685),
                City("Punta Arenas", -53.1638, -70.9171)
            ),
            isAvailable = true
        ),
        "AR" to Country(
            code = "AR",
            name = "Argentina",
            flag = "🇦🇷",
            region = "south_america",
            regionName = "Sudamérica",
            dialCode = "+54",
            dialPrefix = "54",
            defaultCity = "Buenos Aires",
            lat = -34.6037,
            lng = -58.3816,
            cities = listOf(
                City("Buenos Aires", -34.6037, -58.3816),
                City("Córdoba", -31.4201, -64.1888),
                City("Rosario", -32.9442, -60.6505),
                City("Mendoza", -32.8895, -68.8458),
                City("La Plata", -34.9205, -57.9536)
            ),
            isAvailable = false
        ),
        "PE" to Country(
            code = "PE",
            name = "Perú",
            flag = "🇵🇪",
            region = "south_america",
            regionName = "Sudamérica",
            dialCode = "+51",
            dialPrefix = "51",
            defaultCity = "Lima",
            lat = -12.0464,
            lng = -77.0428,
            cities = listOf(
                City("Lima", -12.0464, -77.0428),
                City("Arequipa", -16.4090, -71.5375),
                City("Trujillo", -8.1116, -79.0288),
                City("Cusco", -13.5320, -71.9675),
                City("Piura", -5.1945, -80.6328)
            ),
            isAvailable = false
        ),
        "MX" to Country(
            code = "MX",
            name = "México",
            flag = "🇲🇽",
            region = "north_america",
            regionName = "Norteamérica",
            dialCode = "+52",
            dialPrefix = "52",
            defaultCity = "Ciudad de México",
            lat = 19.4326,
            lng = -99.1332,
            cities = listOf(
                City("Ciudad de México", 19.4326, -99.1332),
                City("Guadalajara", 20.6597, -103.3496),
                City("Monterrey", 25.6866, -100.3161),
                City("Puebla", 19.0414, -98.2063),
                City("Tijuana", 32.5149, -117.0382)
            ),
            isAvailable = false
        ),
        "CO" to Country(
            code = "CO",
            name = "Colombia",
            flag = "🇨🇴",
            region = "south_america",
            regionName = "Sudamérica",
            dialCode = "+57",
            dialPrefix = "57",
            defaultCity = "Bogotá",
            lat = 4.7110,
            lng = -74.0721,
            cities = listOf(
                City("Bogotá", 4.7110, -74.0721),
                City("Medellín", 6.2442, -75.5812),
                City("Cali", 3.4516, -76.5320),
                City("Barranquilla", 10.9685, -74.7813),
                City("Cartagena", 10.3910, -75.4794)
            ),
            isAvailable = false
        )
    )

    /**
     * The four entries are all in Santiago, CL, each with a different workshopType: mechanic,
     * vulca, grua and gas_station. whatsapp is phone with the "+" and spaces removed, so it starts
     * with Chile's dialPrefix; for example, "+56 9 1111 2205" becomes "56911112205". reviewCount
     * equals the length of reviews. rating is the mean of the review stars rounded to one decimal:
     * 4, 3 and 4 give 3.67, stored as 3.7, and 5, 5 and 4 give 4.67, stored as 4.7. isVerified
     * true always pairs with "VERIFIED" and false with "UNVERIFIED". Only the gas_station entry
     * sets the four fuel prices.
     */
    val initialMechanics: List<Mechanic> = listOf(
        Mechanic(
            id = "cl-taller-005",
            name = "Taller Motores Diez de Julio",
            workshopType = "mechanic",
            owner = "Ricardo Muñoz Peña",
            phone = "+56 9 1111 2205",
            whatsapp = "56911112205",
            address = "Av. 10 de Julio 1265, Santiago",
            city = "Santiago",
            countryCode = "CL",
            countryName = "Chile",
            latitude = -33.4541,
            longitude = -70.6478,
            rating = 3.7,
            reviewCount = 3,
            reviews = listOf(
                Review("Tomás B.", 4, "16/03/2025", "Excelente atención"),
                Review("Francisca H.", 3, "28/02/2025", "Cumplieron con el arreglo, aunque el precio fue algo alto."),
                Review("Pablo C.", 4, "03/02/2025", "Atención rápida y amable.")
            ),
            description = "Taller referente en el polo automotriz de 10 de Julio. Reparación integral de motores, scanner OBD2 y tren delantero.",
            schedule = "Lunes a Viernes 08:30-18:00, Sábado 09:00-13:30",
            services = listOf("Reparación de Motores", "Scanner Multimarca", "Tren Delantero", "Mecánica General"),
            specialties = listOf("autos", "motos", "camionetas"),
            isVerified = false,
            verificationStatus = "UNVERIFIED"
        ),
        Mechanic(
            id = "cl-vulca-002",
            name = "Vulcanización Cordillera 24h",
            workshopType = "vulca",
            owner = "Manuel Contreras Lagos",
            phone = "+56 9 1111 2207",
            whatsapp = "56911112207",
            address = "Av. Vicuña Mackenna 7820, La Florida",
            city = "Santiago",
            countryCode = "CL",
            countryName = "Chile",
            latitude = -33.5196,
            longitude = -70.5989,
            rating = 4.3,
            reviewCount = 3,
            reviews = listOf(
                Review("Nicolás I.", 5, "18/03/2025", "Excelente atención, muy rápido y profesional."),
                Review("Javiera K.", 5, "22/02/2025", "Muy recomendado"),
                Review("Rubén Q.", 3, "07/01/2025", "Resolvieron el pinchazo, aunque el local es pequeño.")
            ),
            description = "Vulcanización 24 horas en La Florida. Parchado de neumáticos, cambio de ruedas y atención a domicilio.",
            schedule = "Lunes a Domingo 24 Horas",
            services = listOf("Vulcanización 24h", "Parchado de Neumáticos", "Neumáticos", "Puente de Batería"),
            specialties = listOf("autos", "motos", "camionetas"),
            twentyFourSeven = true,
            offersHomeService = true,
            isVerified = false,
            verificationStatus = "UNVERIFIED"
        ),
        Mechanic(
            id = "cl-grua-001",
            name = "Grúas Santa Lucía SOS",
            workshopType = "grua",
            owner = "Esteban Araya Vidal",
            phone = "+56 9 1111 2208",
            whatsapp = "56911112208",
            address = "Av. Lo Marcoleta 1540, Quilicura",
            city = "Santiago",
            countryCode = "CL",
            countryName = "Chile",
            latitude = -33.3627,
            longitude = -70.7302,
            rating = 4.7,
            reviewCount = 3,
            reviews = listOf(
                Review("Fernanda O.", 5, "12/03/2025", "Excelente servicio y atención"),
                Review("Diego U.", 5, "27/01/2025", "Atención rápida y amable."),
                Review("Paula Z.", 4, "15/12/2024", "Muy recomendado")
            ),
            description = "Servicio de grúa y auxilio en ruta las 24 horas en Santiago y alrededores. Traslado de autos, camionetas y motos.",
            schedule = "Lunes a Domingo 24 Horas",
            services = listOf("Grúas SOS 24h", "Grúa Cama Hidráulica", "Auxilio en Ruta", "Puente de Batería"),
            specialties = listOf("autos", "motos", "camionetas"),
            twentyFourSeven = true,
            offersHomeService = true,
            isVerified = true,
            verificationStatus = "VERIFIED"
        ),
        Mechanic(
            id = "cl-bencinera-001",
            name = "Estación de Servicio Los Leones",
            workshopType = "gas_station",
            owner = "Combustibles Los Leones SpA",
            phone = "+56 9 1111 2220",
            whatsapp = "56911112220",
            address = "Av. Providencia 2215, Providencia",
            city = "Santiago",
            countryCode = "CL",
            countryName = "Chile",
            latitude = -33.4226,
            longitude = -70.6086,
            rating = 4.0,
            reviewCount = 2,
            reviews = listOf(
                Review("Marcos H.", 4, "17/03/2025", "Atención rápida y amable."),
                Review("Pilar S.", 4, "05/02/2025", "Precio justo y buena atención")
            ),
            description = "Estación de servicio abierta las 24 horas en Providencia. Bencina 93, 95 y 97, petróleo diésel y tienda de conveniencia.",
            schedule = "Lunes a Domingo 24 Horas",
            services = listOf("Bencina 93, 95 y 97", "Petróleo Diésel", "Tienda de Conveniencia", "Aire y Agua"),
            specialties = listOf("autos", "motos"),
            twentyFourSeven = true,
            isVerified = true,
            verificationStatus = "VERIFIED",
            fuelPrice93 = 1280,
            fuelPrice95 = 1340,
            fuelPrice97 = 1390,
            fuelPriceDiesel = 1035
        )
    )
}
