/*
 * Converts Spanish workshop text (opening hours, service names, descriptions and review comments)
 * into English when the English flag is set, and otherwise returns the input untouched. The object
 * holds only read-only lookup tables and keeps no other state, so its translate functions can be
 * called in any order. Service, description and review text is trimmed and first looked up whole
 * in an exact-match map. On a miss, an ordered list of Spanish fragments is substituted one after
 * another, so unknown words stay in Spanish. Schedules skip the exact lookup and go straight to
 * case-sensitive fragment replacement. Because each replacement works on the output of the one
 * before, the order of every list decides the result.
 */
package com.galvelin.app.util

/**
 * As a Kotlin object its maps are built once, on first access, and shared by all callers; nothing
 * writes to them afterwards.
 */
object WorkshopTranslator {

    /**
     * Whole-description lookup keyed by the exact Spanish text, accents and final period included.
     * translateDescription consults it with the trimmed input, so any difference in case,
     * punctuation or wording misses and falls through to the phrase list.
     */
    private val EXACT_DESCRIPTIONS = mapOf(
        "Taller automotriz integral establecido en Arica. Scanner multimarcas, mantenimiento preventivo, suspensión y frenos." to 
            "Comprehensive automotive workshop established in Arica. Multi-brand scanner, preventive maintenance, suspension and brakes.",
        "Servicio automotriz multimarca con años de trayectoria en Arica. Especialistas en tren delantero, frenos y afinamiento." to 
            "Multi-brand automotive service with years of track record in Arica. Specialists in front steering, brakes and engine tune-up.",
        "Laboratorio diésel y mantención de sistemas common rail e inyección para camionetas y vehículos pesados." to 
            "Diesel laboratory and maintenance for common rail injection systems in pickup trucks and heavy-duty vehicles.",
        "Taller integral automotriz en Iquique. Diagnóstico computarizado avanzado, frenos, mantenciones por kilometraje." to 
            "Comprehensive automotive workshop in Iquique. Advanced computerized diagnostics, brakes, mileage-based maintenance.",
        "Taller mecánico de tradición en el centro de Iquique. Revisión técnica preventiva y mecánica rápida." to 
            "Traditional automotive repair shop in downtown Iquique. Preventive inspection pre-check and express mechanics.",
        "Especialistas en electrónica automotriz y mecánica integral en Iquique y Alto Hospicio." to 
            "Specialists in automotive electronics and comprehensive mechanics serving Iquique and Alto Hospicio.",
        "Taller mecánico de vanguardia en Antofagasta. Mantenciones de flota, scanner multimarca y reprogramación." to 
            "State-of-the-art auto repair shop in Antofagasta. Fleet maintenance, multi-brand diagnostic scanner and ECU tuning.",
        "Servicio automotriz preventivo y correctivo multimarca en Antofagasta. Frenos, embragues y alineación." to 
            "Multi-brand preventive and corrective automotive service in Antofagasta. Brakes, clutches and wheel alignment.",
        "Taller de reparación automotriz y mantención integral en el sector norte de Antofagasta." to 
            "Automotive repair and comprehensive maintenance shop located in the north sector of Antofagasta.",
        "Especialistas en electromecánica y scanner avanzado en Copiapó. Detección de fallas y afinamiento." to 
            "Specialists in electromechanics and advanced scanning in Copiapó. Fault troubleshooting and engine tuning.",
        "Mantenciones integrales, embragues, tren delantero y mecánica preventiva para vehículos particulares y minería." to 
            "Comprehensive maintenance, clutches, front suspension and preventive mechanics for private cars and mining fleets.",
        "Mantenimiento mecánico e hidráulico en Copiapó y Paipote para camionetas 4x4 y transporte." to 
            "Mechanical and hydraulic maintenance in Copiapó and Paipote for 4x4 trucks and commercial transport.",
        "Taller automotriz integral en La Serena. Alineación, balanceo, diagnóstico computarizado y mantenciones de pauta." to 
            "Comprehensive automotive workshop in La Serena. Alignment, balancing, computer diagnostics and factory-schedule service.",
        "Especialistas certificados en sistemas eléctricos y scanner automotriz de última generación en La Serena." to 
            "Certified specialists in electrical systems and next-generation automotive scanners in La Serena.",
        "Servicio técnico automotriz en el Barrio Industrial de Coquimbo. Amplias instalaciones para autos y flotas comerciales." to 
            "Automotive technical service in Coquimbo Industrial District. Spacious facilities for cars and commercial fleets.",
        "Servicio técnico oficial y multimarca en El Salto Viña del Mar. Estándar concesionario y mecánicos certificados." to 
            "Official and multi-brand service center in El Salto Viña del Mar. Dealership standard and certified mechanics.",
        "Taller de tradición en el plan de Valparaíso. Reparación de cajas de cambio, tren delantero, frenos y afinamiento." to 
            "Traditional repair shop in downtown Valparaíso. Gearbox repair, front suspension, brakes and engine tune-up.",
        "Taller mecánico de precisión en 1 Norte. Mantenciones programadas, frenos cerámicos y scanner electrónico." to 
            "Precision auto repair shop on 1 Norte. Scheduled maintenance, ceramic brakes and electronic scanning.",
        "Taller referente en el polo automotriz de 10 de Julio. Reparación integral de motores, scanner OBD2 y tren delantero." to 
            "Benchmark workshop in the 10 de Julio automotive hub. Comprehensive engine repair, OBD2 scanner and front suspension.",
        "Taller multimarca con más de 30 años de experiencia en Barrio Brasil. Rectificación, afinamiento y frenos." to 
            "Multi-brand workshop with over 30 years of experience in Barrio Brasil. Engine machining, tune-up and brakes.",
        "Diagnóstico rápido y mantención por kilometraje con repuestos originales y alternativos certificados." to 
            "Express diagnostics and mileage maintenance with OEM and certified aftermarket replacement parts.",
        "Taller automotriz integral en Rancagua. Diagnóstico electrónico multimarca, frenos y mantenciones preventivas." to 
            "Comprehensive automotive workshop in Rancagua. Multi-brand electronic diagnostics, brakes and preventive service.",
        "Especialistas en sistemas de frenos, rectificación de discos y tambores, embragues y suspensión en Rancagua." to 
            "Specialists in brake systems, rotor and drum resurfacing, clutches and suspension in Rancagua.",
        "Ingeniería automotriz aplicada al diagnóstico de inyección, puesta a punto y mantenimiento preventivo." to 
            "Automotive engineering applied to fuel injection diagnostics, fine-tuning and preventive maintenance.",
        "Servicio técnico especializado multimarca en Talca. Mantenciones preventivas, scanner y tren delantero." to 
            "Specialized multi-brand service center in Talca. Preventive maintenance, OBD scanner and front steering.",
        "Sucursal oficial Auto Castillo Talca con servicio técnico rápido y amplio stock de repuestos originales." to 
            "Official Auto Castillo branch in Talca with fast technical service and extensive OEM spare parts stock.",
        "Mecánica automotriz de confianza en Talca. Reparación y ajuste de motor, embragues y frenos." to 
            "Trusted automotive repair in Talca. Engine overhaul, clutch replacements and brake service.",
        "Taller automotriz integral en Chillán. Diagnóstico por escáner, frenos y mantención preventiva." to 
            "Comprehensive automotive workshop in Chillán. Diagnostic scanning, brakes and preventive maintenance.",
        "Serviteca y taller multimarca en Av. Collín. Alineación 3D, balanceo, neumáticos y mecánica rápida." to 
            "Auto service center and multi-brand workshop on Av. Collín. 3D alignment, balancing, tires and express repairs.",
        "Servicio técnico especializado y venta de repuestos automotrices de primeras marcas en Chillán." to 
            "Specialized technical service and sale of top-tier automotive spare parts in Chillán.",
        "Centro de servicio automotriz líder en Concepción centro. Mantenciones, embragues, frenos y scanner." to 
            "Leading automotive service center in downtown Concepción. Regular service, clutches, brakes and scanner.",
        "Especialistas en inyección diésel, bombas inyectoras y mantención para flotas y camionetas en Concepción." to 
            "Specialists in diesel injection, fuel pumps and maintenance for commercial fleets and pickup trucks in Concepción.",
        "Mantenimiento integral automotriz, suspensión y diagnóstico computarizado multimarca." to 
            "Comprehensive automotive maintenance, suspension and multi-brand computerized diagnostics.",
        "Servicio técnico automotriz en el eje central de Temuco. Mantenciones de kilometraje y diagnóstico computarizado." to 
            "Automotive technical service on Temuco's central corridor. Mileage scheduled service and computer diagnostics.",
        "Taller integral con especialidad en frenos, embragues, tren delantero y mecánica preventiva en Temuco." to 
            "Comprehensive workshop specializing in brakes, clutches, front suspension and preventive care in Temuco.",
        "Atención personalizada multimarca, scanner avanzado y solución de fallas mecánicas en Temuco." to 
            "Personalized multi-brand attention, advanced diagnostic scanner and mechanical fault repair in Temuco.",
        "Servicio automotriz oficial Bosch Car Service en Valdivia. Tecnología alemana de diagnóstico y mantención." to 
            "Official Bosch Car Service in Valdivia. German diagnostic technology and certified maintenance.",
        "Taller mecánico de vanguardia en Valdivia. Revisión previa a planta de revisión técnica, frenos y tren delantero." to 
            "State-of-the-art auto repair shop in Valdivia. Inspection station pre-check, brakes and steering.",
        "Servicio técnico rápido en Av. Picarte con amplio surtido de repuestos para mantenciones programadas." to 
            "Fast technical service on Av. Picarte with extensive spare parts selection for scheduled maintenance.",
        "Taller mecánico de referencia en Puerto Montt. Mantenciones pauta fabricante, scanner multimarca y frenos." to 
            "Benchmark auto repair shop in Puerto Montt. Manufacturer schedule service, multi-brand scanner and brakes.",
        "Taller multimarca con amplia experiencia en Puerto Montt y alrededores. Mantenciones y tren delantero." to 
            "Multi-brand repair shop with extensive experience in Puerto Montt and surroundings. Maintenance and steering.",
        "Servicio oficial Bosch Car Service en Osorno. Diagnóstico computarizado, inyección diésel y gasolina." to 
            "Official Bosch Car Service in Osorno. Computerized diagnostics, diesel and gasoline fuel injection.",
        "Taller mecánico y centro de repuestos en Coyhaique. Especialistas en vehículos 4x4 y camionetas para la Patagonia." to 
            "Auto repair shop and spare parts center in Coyhaique. Specialists in 4x4 vehicles and trucks for Patagonia.",
        "Especialistas en tracción integral, kits de levante, amortiguación reforzada y mantención de camionetas." to 
            "Specialists in all-wheel drive, lift kits, reinforced heavy-duty suspension and truck maintenance.",
        "Tradicional centro de mantención automotriz y lubricación especializada en el centro de Coyhaique." to 
            "Traditional automotive maintenance center and specialized lubrication in downtown Coyhaique.",
        "Servicio automotriz oficial Bosch en el extremo austral. Diagnóstico electrónico para condiciones climáticas extremas." to 
            "Official Bosch automotive service in the deep south. Electronic diagnostics engineered for extreme weather.",
        "Taller mecánico de trayectoria en Punta Arenas. Mantenciones de rutina, frenos y tren delantero." to 
            "Time-honored auto repair shop in Punta Arenas. Routine scheduled maintenance, brakes and steering.",
        "Servicio técnico automotriz y scanner multimarca en Av. Bulnes. Mantenciones preventivas y repuestos." to 
            "Automotive technical service and multi-brand scanner on Av. Bulnes. Preventive maintenance and spare parts."
    )

    /**
     * Service labels keyed by their exact Spanish form. translateService uses this map twice: as a
     * whole-string lookup and, on a miss, as the ordered source of fragments to replace. mapOf
     * keeps insertion order, so the fallback walks the entries in the order written here.
     */
    private val EXACT_SERVICES = mapOf(
        "Mecánica General" to "General Mechanics",
        "Electricidad / Scanner" to "Auto Electric & Scanner",
        "Frenos y Suspensión" to "Brakes & Suspension",
        "Cambio de Aceite / Filtros" to "Oil & Filter Change",
        "Cambio de Aceite" to "Oil Change",
        "Inyección Electrónica" to "Electronic Fuel Injection",
        "Mecánica Pesada" to "Heavy-Duty Mechanics",
        "Desabolladura y Pintura" to "Bodywork & Painting",
        "Pintura al Horno" to "Spray Booth Painting",
        "Alineación y Balanceo" to "Wheel Alignment & Balancing",
        "Alineación 3D" to "3D Wheel Alignment",
        "Vulcanización" to "Tire Repair & Vulcanization",
        "Vulcanización 24h" to "24h Tire Repair",
        "Parchado de Neumáticos" to "Tire Patching",
        "Venta de Neumáticos" to "Tire Sales",
        "Neumáticos" to "Tires",
        "Car Wash" to "Car Wash",
        "Car Wash & Detailing" to "Car Wash & Detailing",
        "Lavado de Carrocería" to "Exterior Car Wash",
        "Lavado de Tapiz" to "Upholstery Deep Cleaning",
        "Lavado Motor" to "Engine Wash",
        "Pulido y Sellado" to "Polishing & Ceramic Sealant",
        "Grúas SOS 24h" to "24h Emergency Towing",
        "Grúa Cama Hidráulica" to "Hydraulic Flatbed Towing",
        "Auxilio en Ruta" to "Roadside Assistance",
        "Puente de Batería" to "Battery Jump Start",
        "Baterías a Domicilio" to "Mobile Battery Service",
        "Cambio de Baterías" to "Battery Replacement",
        "Aire Acondicionado" to "Air Conditioning",
        "Carga de Aire Acondicionado" to "A/C Gas Recharge",
        "Embragues" to "Clutch Replacement",
        "Tren Delantero" to "Front Suspension & Steering",
        "Afinamiento" to "Engine Tune-up",
        "Repuestos Nuevos" to "New Auto Parts",
        "Repuestos & Piezas" to "Auto Parts & Spares",
        "Desarmaduría" to "Auto Salvage / Scrap Yard",
        "Revisión Técnica (PRT)" to "Technical Inspection (PRT)",
        "Inspección Pre-compra" to "Pre-Purchase Inspection",
        "Scanner Multimarca" to "Multi-brand Diagnostic Scanner",
        "Diagnóstico Computarizado" to "Computer Diagnostics",
        "Mantención por Kilometraje" to "Mileage Maintenance",
        "Mantención Preventiva" to "Preventive Maintenance",
        "Transmisiones Automáticas" to "Automatic Transmissions",
        "Cajas de Cambio" to "Gearbox Repair",
        "Reparación de Motores" to "Engine Overhaul & Repair",
        "Lubricentro" to "Lube Center",
        "Frenos ABS" to "ABS Brakes",
        "Suspensión y Amortiguadores" to "Suspension & Shock Absorbers"
    )

    /**
     * Whole-comment lookup for frequent review texts. Some keys end with a period and others do
     * not, and a key is only used when it equals the trimmed comment exactly, punctuation
     * included.
     */
    private val EXACT_REVIEWS = mapOf(
        "Excelente servicio y atención" to "Excellent service and attention",
        "Excelente atención, muy rápido y profesional." to "Excellent service, very fast and professional.",
        "Muy buen taller, recomendado 100%." to "Very good workshop, 100% recommended.",
        "Excelente trabajo, solucionaron el problema rápido." to "Great work, they solved the problem quickly.",
        "Buen servicio, precio justo y confiable." to "Good service, fair price and trustworthy.",
        "Atención rápida y amable." to "Fast and friendly service.",
        "Muy profesionales en el diagnóstico." to "Very professional diagnostics.",
        "Excelente atención" to "Excellent service",
        "Muy recomendado" to "Highly recommended",
        "Precio justo y buena atención" to "Fair price and good service",
        "Trabajo impecable y puntual" to "Impeccable and punctual work"
    )

    /**
     * Returns schedule text with Spanish day names and opening-hour words swapped for English
     * ones. Unlike the other functions it neither trims the input nor tries a whole-string lookup.
     */
    fun translateSchedule(schedule: String, isEn: Boolean): String {
        // When English is not requested, or the text is empty or only whitespace, the original
        // string comes back as is, surrounding whitespace included.
        if (!isEn || schedule.isBlank()) return schedule
        var result = schedule
        
        // Longer phrases must be replaced before their prefixes. If "Sáb" ran before "Sábado",
        // "Sábado" would become "Satado", and replacing the single day names before the ranges
        // would turn "Lunes a Viernes" into "Monday a Friday" instead of "Mon to Fri". Matching is
        // case-sensitive, which is why both "24 Horas" and "24 horas" are listed.
        val replacements = listOf(
            "Lunes a Viernes" to "Mon to Fri",
            "Lunes a Sábado" to "Mon to Sat",
            "Lunes a Domingo" to "Mon to Sun",
            "Lun a Vie" to "Mon to Fri",
            "Lun a Sáb" to "Mon to Sat",
            "Lun a Dom" to "Mon to Sun",
            "Sáb a Dom" to "Sat to Sun",
            "Sábado y Domingo" to "Sat & Sun",
            "Sábados" to "Saturdays",
            "Domingos" to "Sundays",
            "Sábado" to "Saturday",
            "Domingo" to "Sunday",
            "Sáb" to "Sat",
            "Dom" to "Sun",
            "Lunes" to "Monday",
            "Martes" to "Tuesday",
            "Miércoles" to "Wednesday",
            "Jueves" to "Thursday",
            "Viernes" to "Friday",
            "Lun" to "Mon",
            "Mar" to "Tue",
            "Mié" to "Wed",
            "Jue" to "Thu",
            "Vie" to "Fri",
            "Continuado" to "Non-stop",
            "24 Horas" to "24 Hours",
            "24 horas" to "24 hours",
            "Cerrado" to "Closed"
        )

        // Each pass rewrites every occurrence in the running result. Example: "Lunes a Sábado
        // 09:00-13:00" becomes "Mon to Sat 09:00-13:00" on the second entry, and no later key
        // matches that English text, so the hours pass through untouched.
        for ((es, en) in replacements) {
            result = result.replace(es, en, ignoreCase = false)
        }
        return result
    }

    /**
     * Returns an English label for a service name. It prefers the exact table entry and otherwise
     * replaces each known Spanish label found inside the text.
     */
    fun translateService(service: String, isEn: Boolean): String {
        if (!isEn || service.isBlank()) return service
        // Trimming before the lookup lets a name with stray surrounding spaces still hit an exact
        // key. The text returned on a miss is also the trimmed form.
        val trim = service.trim()
        // An exact hit returns at once, so "Cambio de Aceite / Filtros" yields "Oil & Filter
        // Change" instead of having its "Cambio de Aceite" part replaced on its own.
        EXACT_SERVICES[trim]?.let { return it }
        
        // partial/not exact substrings
        var result = trim
        // The fallback walks the same table in declared order and replaces case-insensitively.
        // Example: "cambio de aceite y frenos abs" misses the exact lookup. "Cambio de Aceite"
        // then turns it into "Oil Change y frenos abs", and later "Frenos ABS" gives "Oil Change y
        // ABS Brakes", leaving the Spanish connector in place.
        for ((es, en) in EXACT_SERVICES) {
            // The contains check only skips the replace call when the label is absent, since
            // replacing a missing label would leave the string the same anyway.
            if (result.contains(es, ignoreCase = true)) {
                result = result.replace(es, en, ignoreCase = true)
            }
        }
        // Text containing no known label comes back trimmed but otherwise still in Spanish.
        return result
    }

    /**
     * Returns an English workshop description. It tries an exact table match first, then replaces
     * known openings, service lists and common terms phrase by phrase.
     */
    fun translateDescription(description: String, isEn: Boolean): String {
        if (!isEn || description.isBlank()) return description
        val trim = description.trim()
        // This lookup is case-sensitive and needs identical trimmed text, unlike the
        // case-insensitive phrase pass below.
        EXACT_DESCRIPTIONS[trim]?.let { return it }

        // Phrase-by-phrase substitution, leaving any untranslated text as it is
        var result = trim
        // The list is rebuilt on each call. Within shared prefixes the longer phrase comes first:
        // "Taller automotriz integral establecido en" precedes "Taller automotriz integral en",
        // and the full "Especialistas en tren delantero, frenos y afinamiento." precedes the bare
        // "Especialistas en". Once the shorter phrase is replaced, the longer one can no longer
        // match. The lower-case terms at the end catch words inside sentences that are otherwise
        // left untranslated.
        val phrases = listOf(
            "Taller automotriz integral establecido en" to "Comprehensive automotive workshop established in",
            "Taller automotriz integral en" to "Comprehensive automotive workshop in",
            "Taller mecánico de vanguardia en" to "State-of-the-art auto repair shop in",
            "Taller mecánico de tradición en" to "Traditional auto repair shop in",
            "Taller mecánico de trayectoria en" to "Time-honored auto repair shop in",
            "Taller de tradición en" to "Traditional repair shop in",
            "Taller de reparación automotriz y mantención integral en" to "Automotive repair and comprehensive maintenance shop in",
            "Servicio automotriz multimarca con años de trayectoria en" to "Multi-brand automotive service with years of track record in",
            "Servicio automotriz preventivo y correctivo multimarca en" to "Multi-brand preventive and corrective automotive service in",
            "Servicio técnico especializado multimarca en" to "Specialized multi-brand technical service in",
            "Servicio técnico automotriz en" to "Automotive technical service in",
            "Especialistas en electrónica automotriz y mecánica integral en" to "Specialists in automotive electronics and comprehensive mechanics in",
            "Especialistas en electromecánica y scanner avanzado en" to "Specialists in electromechanics and advanced scanning in",
            "Especialistas en tren delantero, frenos y afinamiento." to "Specialists in front suspension, brakes and engine tune-up.",
            "Especialistas en" to "Specialists in",
            "Scanner multimarcas, mantenimiento preventivo, suspensión y frenos." to "Multi-brand scanner, preventive maintenance, suspension and brakes.",
            "Diagnóstico computarizado avanzado, frenos, mantenciones por kilometraje." to "Advanced computer diagnostics, brakes, mileage-based maintenance.",
            "Mantenciones de flota, scanner multimarca y reprogramación." to "Fleet maintenance, multi-brand scanner and ECU tuning.",
            "Detección de fallas y afinamiento." to "Fault detection and engine tune-up.",
            "Frenos, embragues y alineación." to "Brakes, clutches and wheel alignment.",
            "Revisión técnica preventiva y mecánica rápida." to "Preventive inspection pre-check and express mechanics.",
            "mantenimiento preventivo" to "preventive maintenance",
            "mantenciones preventivas" to "preventive maintenance",
            "mantención por kilometraje" to "mileage scheduled maintenance",
            "repuestos originales" to "original OEM spare parts",
            "garantía en todos los trabajos" to "warranty on all repairs",
            "atención rápida" to "fast turnaround",
            "mecánica general" to "general mechanics",
            "frenos y suspensión" to "brakes and suspension",
            "cambio de aceite" to "oil change",
            "inyección electrónica" to "electronic fuel injection"
        )

        // Example: "Taller automotriz integral en Ovalle. Frenos, embragues y alineación." is not
        // in the table. The second phrase gives "Comprehensive automotive workshop in Ovalle.",
        // and then "Frenos, embragues y alineación." becomes "Brakes, clutches and wheel
        // alignment.", with the place name kept as written.
        for ((es, en) in phrases) {
            // With ignoreCase = true a capitalized "Mantenimiento preventivo" still matches the
            // lower-case key. The replacement is inserted in its own case, so it reads "preventive
            // maintenance" even at the start of a sentence.
            result = result.replace(es, en, ignoreCase = true)
        }
        // Words not covered by any phrase remain in Spanish, so a description outside the table
        // can come back in mixed languages.
        return result
    }

    /**
     * Returns an English review comment through the same sequence as the other translators: trim,
     * exact lookup, then fragment replacement.
     */
    fun translateReviewComment(comment: String, isEn: Boolean): String {
        if (!isEn || comment.isBlank()) return comment
        val trim = comment.trim()
        // The exact match covers only whole stock comments. Anything else, including a stock
        // comment with extra words around it, goes to the fragment pass.
        EXACT_REVIEWS[trim]?.let { return it }
        
        var result = trim
        // Sentences from the review table reappear here as fragments so they still translate when
        // surrounded by other text. Example: "Buen servicio, muy confiable" becomes "Good service,
        // muy trustworthy", because "Buen servicio" and "confiable" match while "muy" has no entry
        // of its own.
        val commonPhrases = listOf(
            "Excelente servicio y atención" to "Excellent service and attention",
            "Excelente atención" to "Excellent service",
            "Excelente trabajo" to "Great work",
            "Muy buen taller" to "Very good workshop",
            "Muy recomendado" to "Highly recommended",
            "recomendado 100%" to "100% recommended",
            "solucionaron el problema rápido" to "they solved the problem quickly",
            "Buen servicio" to "Good service",
            "precio justo" to "fair price",
            "confiable" to "trustworthy",
            "Atención rápida y amable" to "Fast and friendly service",
            "Muy profesionales" to "Very professional"
        )

        // Replacements ignore case, so a lower-case "excelente trabajo" also matches and is
        // written as "Great work", taking its capital from the replacement text.
        for ((es, en) in commonPhrases) {
            result = result.replace(es, en, ignoreCase = true)
        }
        // The returned comment is trimmed even when no fragment matched.
        return result
    }
}
