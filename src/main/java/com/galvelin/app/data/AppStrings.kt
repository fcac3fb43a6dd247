/*
 * Supplies every text the app shows, in Spanish and English, with Italian falling back to English
 * for most texts. Strings computes each of its vals once, when it is constructed, by passing the
 * Spanish, English and optional Italian wording to one private chooser, so an instance is fixed to
 * the language it was built for. The object builds one shared instance per language, and
 * get(language) hands back those instances. A separate lookup by string key serves the feedback
 * dialog from a map of Spanish and English pairs. A final helper decides from a country code
 * whether the registration fee applies.
 */
package com.galvelin.app.data

import com.galvelin.app.model.Likelihood
import com.galvelin.app.model.UrgencyLevel

/**
 * As an object, AppStrings is initialized on first access. That first access also constructs all
 * three Strings instances and the keyed map, so every val text below is built then, not when a
 * screen first asks for it.
 */
object AppStrings {
    /** The app's texts in one language; ITALIAN falls back to English except where an Italian text is given. */
    class Strings(val language: AppLanguage) {
        /**
         * Chooses among arguments that are already evaluated: the caller builds both the Spanish
         * and English strings, and the Italian one when given, including any interpolation, and
         * only one is kept. The parameter it defaults to en, so a two-argument call gives ITALIAN
         * the English text. For example, close yields "Cerrar" for ES and "Close" for both EN and
         * ITALIAN, while sectionUser yields "Utente" for ITALIAN. The else branch is the one EN
         * reaches, since ES and ITALIAN are matched first.
         */
        private fun t(es: String, en: String, it: String = en) = when (language) {
            AppLanguage.ES -> es
            AppLanguage.ITALIAN -> it
            else -> en
        }

        // ── Common ──────────────────────────────────────────────────────────
        val close = t("Cerrar", "Close")
        val cancel = t("Cancelar", "Cancel")

        // ── Bottom navigation bar ───────────────────────────────────────────
        val homeTab = t("Inicio", "Home")
        /**
         * Unlike the vals around them, myCarsTab and myProfileTab are functions, so each call runs
         * t again and rebuilds the text. The result never changes, because language is fixed at
         * construction. Turning one into a val, or a val into a function, only affects call sites,
         * which must then drop or add the parentheses.
         */
        fun myCarsTab() = t("Mis autos", "My cars")
        fun myProfileTab() = t("Mi perfil", "My profile")
        val monthly = t("Mensual", "Monthly")

        // ── Quick filters (search bar) ──────────────────────────────────────
        val emergency24h = t("Emergencias 24h", "24h Emergency")
        val homeService = t("A domicilio", "Home service")
        val navVulca = t("Vulcanizaciones", "Tire Shops")
        val navGasStations = t("Bencineras", "Gas Stations")
        val navPrt = t("Revisión Técnica", "Inspection (PRT)")
        val navLubricentros = t("Lubricentros", "Lube Centers")

        // ── Result list header and empty state ──────────────────────────────
        fun mechanicsFound(n: Int) = t("$n Talleres Encontrados", "$n Workshops Found")
        val verifiedWorkshops = t("Talleres verificados y reseñas de conductores", "Verified workshops and driver reviews")
        val listView = t("Lista", "List")
        val noMechanicsTitle = t("No encontramos talleres", "No workshops found")
        val noMechanicsDesc = t(
            "Prueba con otros filtros o registra tu taller para aparecer aquí.",
            "Try other filters, or register your workshop to appear here."
        )

        // ── Workshop cards ──────────────────────────────────────────────────
        val cotizar = t("Cotizar", "Quote")
        val details = t("Detalles", "Details")
        val call = t("Llamar", "Call")
        /**
         * Only the word before the name is translated; the name goes into both templates
         * unchanged. A name of "Garage 9" gives "por Garage 9" for ES and "by Garage 9" otherwise.
         */
        fun byOwner(name: String) = t("por $name", "by $name")

        // ── Workshop detail sheet ───────────────────────────────────────────
        val hours = t("Horario de atención:", "Opening Hours:")
        val aboutWorkshop = t("Acerca del Taller:", "About the Workshop:")
        val writeReview = t("Escribir reseña", "Write a review")

        // ── Add review dialog ───────────────────────────────────────────────
        val addReviewTitle = t("Deja tu reseña", "Leave a review")
        val yourRating = t("Tu calificación", "Your rating")
        val reviewerNameLabel = t("Tu nombre", "Your name")
        val addReviewComment = t("Comentario", "Comment")
        val reviewErrorComment = t("Escribe un comentario antes de enviar.", "Please write a comment before submitting.")
        val submitReviewBtn = t("Publicar reseña", "Post review")

        // ── Map ─────────────────────────────────────────────────────────────
        val sosButton = t("SOS Emergencia", "SOS Emergency")
        val closeMap = t("Cerrar mapa", "Close map")
        /**
         * Has the same wording as call in the workshop cards block, but the two are separate
         * members, so editing one leaves the other unchanged.
         */
        val callButton = t("Llamar", "Call")
        val mapLayers = t("Capas del mapa", "Map layers")
        val mapStandard = t("Estándar", "Standard")
        val mapSatellite = t("Satélite", "Satellite")
        val mapTopo = t("Topográfico", "Topographic")
        val mapDark = t("Oscuro", "Dark")
        val mapCenterLocation = t("Centrar en mi ubicación", "Center on my location")
        val mapZoomIn = t("Acercar", "Zoom in")
        val mapZoomOut = t("Alejar", "Zoom out")

        // ── Settings ────────────────────────────────────────────────────────
        val settingsTitle = t("Configuración", "Settings")
        /**
         * This is one of only three members of Strings that pass an Italian wording; the other two
         * are sectionOptions and sectionPreferences. Every other text returns English when the
         * language is ITALIAN. Giving any text an Italian version means adding this third argument
         * to its t call.
         */
        val sectionUser = t("Usuario", "User", "Utente")
        val logout = t("Cerrar sesión", "Sign out")
        val logoutSubtitle = t("Salir de tu cuenta en este dispositivo", "Sign out of your account on this device")
        val sectionOptions = t("Opciones", "Options", "Opzioni")
        val realTimeGps = t("GPS en tiempo real", "Real-time GPS")
        val realTimeGpsSubtitle = t("Usa tu ubicación actual para ver lo más cercano", "Use your current location to see what is nearby")
        val gpsPermissionDeniedToast = t(
            "Permiso de ubicación denegado. Actívalo en los ajustes del teléfono.",
            "Location permission denied. Enable it in your phone settings."
        )
        val changeCountry = t("Cambiar país", "Change country")
        val sectionPreferences = t("Preferencias", "Preferences", "Preferenze")
        val resetFilters = t("Restablecer filtros", "Reset filters")
        val resetFiltersSubtitle = t("Quita todos los filtros y muestra todos los resultados", "Clear all filters and show every result")
        val sectionInfo = t("Información", "Info")
        val termsAndConditions = t("Términos y condiciones", "Terms & Conditions")
        val termsSubtitle = t("Lee las condiciones de uso de la app", "Read the app's terms of use")
        val appInfo = t("Información de la app", "About the app")
        val feedbackTitle = t("Enviar comentarios", "Send feedback")
        val feedbackSubtitle = t("Sugerencias, errores o denuncias de talleres", "Suggestions, bugs or workshop reports")
        val supportTitle = t("Apoya el proyecto", "Support the project")
        val supportSubtitle = t("Invítanos un café para mantener la app", "Buy us a coffee to keep the app going")

        // ── Country selection ───────────────────────────────────────────────
        val countryLabel = t("País", "Country")

        // ── Tutorial ────────────────────────────────────────────────────────
        val tutorialTitle = t("Guía rápida", "Quick guide")
        val tutorialIntro = t(
            "Con la app encuentras talleres, vulcanizaciones, grúas, lubricentros, plantas de revisión técnica, bencineras y más, cerca de ti. Toca una sección para ir directo a ella.",
            "With the app you can find workshops, tire shops, tow trucks, lube centers, technical inspection (PRT) stations, gas stations and more near you. Tap a section to go straight to it."
        )
        val tutorialGoToSection = t("Ir a la sección", "Go to section")
        val tutorialWorkshopsTitle = t("Talleres mecánicos", "Repair workshops")
        val tutorialWorkshopsDesc = t(
            "Busca talleres por especialidad, revisa sus reseñas y contáctalos por WhatsApp o teléfono.",
            "Find workshops by specialty, read their reviews and contact them by WhatsApp or phone."
        )
        val tutorialPaintTitle = t("Desabolladura y pintura", "Body & paint")
        val tutorialPaintDesc = t(
            "Encuentra talleres de desabolladura y pintura para reparar choques, rayones y abolladuras.",
            "Find body and paint shops to repair collision damage, scratches and dents."
        )
        val tutorialPartsTitle = t("Repuestos", "Auto parts")
        val tutorialPartsDesc = t(
            "Ubica tiendas de repuestos y accesorios para tu auto.",
            "Locate parts and accessories stores for your car."
        )
        val tutorialGasStationsTitle = t("Bencineras", "Gas stations")
        val tutorialGasStationsDesc = t(
            "Compara los precios del combustible y encuentra la bencinera más cercana.",
            "Compare fuel prices and find the nearest gas station."
        )
        val tutorialProfileTitle = t("Tu perfil y tus autos", "Your profile and cars")
        val tutorialProfileDesc = t(
            "Inicia sesión para guardar favoritos, registrar tus autos y llevar su historial de mantenciones.",
            "Sign in to save favorites, add your cars and keep their maintenance history."
        )
        val tutorialButton = t("¡Entendido!", "Got it!")

        // ── Workshop registration ───────────────────────────────────────────
        val registerTitle = t("Registra tu taller", "Register your workshop")
        val registerSubtitle = t("Aparece en el directorio y recibe nuevos clientes", "Get listed in the directory and reach new customers")
        val workshopLocationHint = t(
            "Indica la dirección exacta para que los conductores te encuentren en el mapa.",
            "Enter your exact address so drivers can find you on the map."
        )
        val businessTypeLabel = t("Tipo de negocio", "Business type")
        val specialtiesLabel = t("Especialidades", "Specialties")
        val servicesLabel = t("Servicios ofrecidos", "Services offered")
        val duplicateAddressError = t(
            "Ya hay un negocio registrado en esta dirección.",
            "A business is already registered at this address."
        )

        // ── Profile photo ───────────────────────────────────────────────────
        val changeProfilePhotoTitle = t("Cambiar foto de perfil", "Change profile photo")
        val changePhotoButton = t("Elegir foto de la galería", "Choose from gallery")
        val useGooglePhotoButton = t("Usar mi foto de Google", "Use my Google photo")
        val removePhotoButton = t("Quitar foto", "Remove photo")
        val photoPolicyWarningTitle = t("Política de fotos", "Photo policy")
        val photoPolicyWarningDesc = t(
            "Sube solo fotos tuyas o de tu negocio. Está prohibido el contenido ofensivo, sexual, violento o que infrinja derechos de terceros; las cuentas que no cumplan podrán ser suspendidas.",
            "Only upload photos of yourself or your business. Offensive, sexual or violent content, or content that infringes the rights of others, is not allowed; accounts that break this rule may be suspended."
        )
        val photoPolicyAcceptCheckbox = t(
            "Acepto la política de fotos y confirmo que tengo derecho a usar esta imagen",
            "I accept the photo policy and confirm I have the right to use this image"
        )
        val saveProfilePhotoButton = t("Guardar foto", "Save photo")
        val acceptPolicyFirstButton = t("Acepta la política para continuar", "Accept the policy to continue")

        // ── AI diagnosis result ─────────────────────────────────────────────
        val aiResultTitle = t("Resultado del diagnóstico", "Diagnosis result")
        fun aiUrgency(level: UrgencyLevel) = when (level) {
            UrgencyLevel.HIGH -> t("Urgencia alta", "High urgency")
            UrgencyLevel.MEDIUM -> t("Urgencia media", "Medium urgency")
            UrgencyLevel.LOW -> t("Urgencia baja", "Low urgency")
        }
        fun aiLikelihood(likelihood: Likelihood) = when (likelihood) {
            Likelihood.HIGH -> t("Probabilidad alta", "High likelihood")
            Likelihood.MEDIUM -> t("Probabilidad media", "Medium likelihood")
            Likelihood.LOW -> t("Probabilidad baja", "Low likelihood")
        }
        val aiCausesTitle = t("Causas probables", "Likely causes")
        val aiActionsTitle = t("Acciones recomendadas", "Recommended actions")
        val aiWarningsTitle = t("Advertencias", "Warnings")
        val aiCostTitle = t("Costo estimado", "Estimated cost")
        fun aiSpecialty(specialty: String) = t("Especialidad recomendada: $specialty", "Recommended specialty: $specialty")
        val aiFindPlaces = t("Buscar talleres recomendados", "Find recommended places")
        val aiSaveToHistory = t("Guardar en el historial del vehículo", "Save to the vehicle's history")
        val aiSavedToHistory = t("Guardado en el historial del vehículo", "Saved to the vehicle's history")
        val aiLinkVehicleToSave = t(
            "Vincula uno de tus vehículos en el formulario para guardar este diagnóstico en su historial.",
            "Link one of your vehicles in the form to save this diagnosis to its history."
        )
        val aiNewDiagnosis = t("Nuevo diagnóstico", "New diagnosis")

        // ── Settings sheet, terms and guided tour ───────────────────────────
        val languageLabel = t("Idioma", "Language")
        val textSizeLabel = t("Tamaño del texto", "Text size")
        /**
         * Both wordings are identical, so every language gets "Normal". Because the text still
         * goes through t, a different wording for one language needs only a changed argument.
         */
        val textSizeNormal = t("Normal", "Normal")
        val textSizeLarge = t("Grande", "Large")
        val textSizeExtraLarge = t("Muy grande", "Extra large")
        /**
         * termsSections below holds eight pairs of section title and section body. t chooses each
         * half of a pair separately, but because language is fixed per instance, the title and
         * body always come from the same language. ITALIAN gets the English terms, since no
         * Italian text is passed there.
         */
        val termsCloseButton = t("Entendido", "Understood")
        /** The Terms & Conditions, section title to section text. */
        val termsSections = listOf(
            t("1. Qué es la app", "1. What the app is") to t(
                "La app es un directorio que ayuda a los conductores a encontrar talleres mecánicos, vulcanizaciones, grúas, lubricentros, plantas de revisión técnica, bencineras y otros negocios automotrices, y a contactarlos. La empresa responsable de la app no presta servicios mecánicos ni de ningún otro tipo en los negocios publicados.",
                "The app is a directory that helps drivers find and contact repair workshops, tire shops, tow trucks, lube centers, technical inspection stations, gas stations and other automotive businesses. The company responsible for the app does not provide mechanical or any other services at the listed businesses."
            ),
            t("2. Responsabilidad de los talleres", "2. Liability of the workshops") to t(
                "Cada taller o negocio es el único responsable de los datos que publica (dirección, horarios, servicios, precios), de sus presupuestos, de la calidad de sus trabajos, de los repuestos que usa y de las garantías que ofrece. Cualquier acuerdo, pago o reclamo se hace directamente entre el conductor y el taller; la empresa responsable de la app no es parte de esos acuerdos ni responde por daños, demoras o cobros que resulten de ellos.",
                "Each workshop or business is solely liable for the information it publishes (address, opening hours, services, prices), for its quotes, for the quality of its work, for the parts it uses and for the warranties it offers. Any agreement, payment or claim is made directly between the driver and the workshop; the company responsible for the app is not a party to those agreements and is not liable for damage, delays or charges arising from them."
            ),
            t("3. Verificación", "3. Verification") to t(
                "La insignia de taller verificado indica que el negocio entregó su RUT y fotos de su local y que un administrador los revisó. No es una garantía de la calidad de sus servicios.",
                "The verified-workshop badge means the business submitted its tax ID (RUT) and photos of its premises and an administrator reviewed them. It is not a guarantee of the quality of its services."
            ),
            t("4. Reseñas y denuncias", "4. Reviews and reports") to t(
                "Las reseñas son opiniones de sus autores, que responden por ellas. Está prohibido publicar contenido falso, ofensivo o que infrinja derechos de terceros. Los talleres fantasma, estafas o cobros abusivos pueden denunciarse en el buzón de sugerencias; las publicaciones que no cumplan estas condiciones podrán ser retiradas.",
                "Reviews are the opinions of their authors, who are responsible for them. False or offensive content, or content that infringes the rights of others, is not allowed. Ghost workshops, scams or unfair charges can be reported through the suggestions box; listings that break these terms may be removed."
            ),
            t("5. Diagnóstico y calculadoras", "5. Diagnosis and calculators") to t(
                "El diagnóstico asistido y las calculadoras de combustible y peajes entregan resultados orientativos. No reemplazan la revisión de un mecánico profesional; ante una falla que afecte la seguridad, detén el vehículo y pide ayuda.",
                "The assisted diagnosis and the fuel and toll calculators give indicative results. They do not replace an inspection by a professional mechanic; if a fault affects safety, stop the vehicle and ask for help."
            ),
            t("6. Ubicación y datos", "6. Location and data") to t(
                "Si activas el GPS en tiempo real, tu ubicación se usa en el teléfono para ordenar los resultados por cercanía y en los mensajes de emergencia que decidas enviar. Tus autos y mantenciones se guardan asociados a tu cuenta.",
                "If you turn on real-time GPS, your location is used on the phone to sort results by distance and in the emergency messages you choose to send. Your cars and maintenance records are stored with your account."
            ),
            t("7. Planes para talleres", "7. Plans for workshops") to t(
                "Los planes de visibilidad para talleres se pagan por adelantado por el período elegido y se rigen por las condiciones que se muestran al contratarlos.",
                "Visibility plans for workshops are paid in advance for the chosen period and are governed by the conditions shown when they are purchased."
            ),
            t("8. Cambios y ley aplicable", "8. Changes and governing law") to t(
                "Estos términos pueden actualizarse; seguir usando la app implica aceptar la versión vigente. Se rigen por las leyes de la República de Chile.",
                "These terms may be updated; continuing to use the app means accepting the current version. They are governed by the laws of the Republic of Chile."
            )
        )
        /**
         * Like every val in Strings, this text and the terms list above are computed when each of
         * the three shared instances is built. Lengthening the terms therefore adds to the work
         * done at AppStrings initialization, not when the terms screen opens.
         */
        val tutorialSubscriptionsTitle = t("Planes para talleres", "Plans for workshops")
        val tutorialSubscriptionsDesc = t(
            "¿Tienes un taller? Con un plan semanal o mensual ganas visibilidad, más fotos, redes sociales y el panel de métricas.",
            "Own a workshop? A weekly or monthly plan gives you more visibility, more photos, social links and the metrics dashboard."
        )
        val tutorialSubscriptionsButton = t("Ver planes", "See plans")

        // ── Workshop registration form and fee ──────────────────────────────
        val cityLabel = t("Ciudad / Comuna", "City")
        val cityPlaceholder = t("Si lo dejas vacío se usa la ciudad principal del país", "If left empty, the country's main city is used")
        val chooseListedCity = t("Elegir una ciudad de la lista", "Choose a listed city")
        val workshopNameLabel = t("Nombre del taller *", "Workshop name *")
        val ownerLabel = t("Dueño o razón social", "Owner or company name")
        val workshopEmailLabel = t("Correo electrónico del taller *", "Workshop e-mail *")
        val phoneLabel = t("Teléfono (opcional)", "Phone (optional)")
        val whatsappLabel = t("WhatsApp (opcional)", "WhatsApp (optional)")
        val addressLabel = t("Dirección o zona *", "Address or area *")
        val useGpsLocation = t("Usar mi ubicación", "Use my location")
        val gpsLocationSet = t("Ubicación GPS guardada para tu taller", "GPS location saved for your workshop")
        val gpsLocationUnavailable = t(
            "Activa la ubicación en tiempo real en Ajustes para usar tu posición.",
            "Turn on real-time location in Settings to use your position."
        )
        val previewOnMap = t("Vista previa en el mapa", "Preview on the map")
        val locationPreviewTitle = t("Ubicación del taller", "Workshop location")
        val openInMaps = t("Abrir en el mapa", "Open in maps")
        val noMapsApp = t("No se encontró una app de mapas", "No maps app found")
        val scheduleLabel = t("Horario de atención", "Opening hours")
        /**
         * This is only a hint text. Nothing in AppStrings reads or checks the hour format it
         * shows, and any parsing of what the user types happens elsewhere.
         */
        val schedulePlaceholder = t("Ej: Lunes a Viernes 09:00-18:00", "e.g. Mon to Fri 09:00-18:00")
        val descriptionLabel = t("Descripción del taller", "Workshop description")
        val priceLevelLabel = t("Nivel de precios", "Price level")
        val websiteLabel = t("Sitio web", "Website")
        val instagramLabel = t("Instagram", "Instagram")
        val facebookLabel = t("Facebook", "Facebook")
        val acceptTermsText = t(
            "Acepto los Términos y Condiciones Legales de la app. Declaro que la custodia de los vehículos y la calidad técnica son responsabilidad exclusiva de mi taller.",
            "I accept the app's Legal Terms and Conditions. I declare that the custody of vehicles and the technical quality are the sole responsibility of my workshop."
        )
        val viewTermsLink = t("Ver Términos y Condiciones Legales completos", "View the full Legal Terms and Conditions")
        val registerErrorName = t("Por favor ingresa el nombre de tu taller.", "Please enter your workshop name.")
        val registerErrorEmail = t(
            "Por favor ingresa un correo electrónico válido para registrar el taller.",
            "Please enter a valid email address for the workshop."
        )
        val registerErrorAddress = t("Por favor ingresa la dirección o zona.", "Please enter the workshop address.")
        val registerErrorTaxId = t(
            "Para verificar tu taller debes ingresar tu Identificación Fiscal (RUT).",
            "To verify your workshop you must enter your Tax ID."
        )
        val registerErrorPhotos = t(
            "Para verificar tu taller es obligatorio adjuntar las 3 imágenes del local.",
            "All 3 workshop images are mandatory to verify your workshop."
        )
        val registerErrorTerms = t("Debes aceptar los Términos Legales para continuar.", "You must accept the Legal Terms to continue.")
        /**
         * The fee texts carry no country logic of their own. Whether a fee applies is decided by
         * isDuesExempt at the end of AppStrings, from the country code alone.
         */
        val registrationFeeTitle = t("Cuota de registro", "Registration fee")
        val registrationFeeDesc = t(
            "Ya no quedan cupos gratuitos. Para publicar tu negocio se paga una cuota única.",
            "There are no free places left. Listing your business takes a one-time fee."
        )
        val choosePaymentMethod = t("Elige un medio de pago", "Choose a payment method")
        /**
         * The method name is inserted as given into both templates and is not translated.
         * payWith("card") gives "Pagar con card" for ES and "Pay with card" for EN and ITALIAN.
         */
        fun payWith(method: String) = t("Pagar con $method", "Pay with $method")
        val paymentProcessing = t("Consultando el pago…", "Checking the payment…")
        val paymentConfirmed = t("Pago confirmado", "Payment confirmed")
        val paymentNotConfirmed = t("No pudimos confirmar el pago.", "We could not confirm the payment.")
        val paymentRetry = t("Elegir otro medio de pago", "Choose another payment method")
        val paymentRefresh = t("Actualizar estado y registrar", "Refresh status and register")

        // ── Home header, directory list and cards ───────────────────────────
        val headerTitle = t("Red Automotriz", "Auto Network")
        val headerSubtitle = t("Talleres y servicios cerca de ti", "Workshops and services near you")
        val openMenu = t("Abrir menú", "Open menu")
        val categoriesButton = t("Rubros", "Categories")
        val registerWorkshopButton = t("Registrar mi taller", "Register my workshop")
        val aiDiagnosisButton = t("Diagnóstico IA", "AI Diagnosis")
        val promoBannerTitle = t("¡Publica tu taller gratis!", "List your workshop for free!")
        /**
         * Word order differs by language: Spanish puts the count after the verb, and English puts
         * it first. Each template therefore places n itself, rather than t receiving the number. n
         * = 5 gives "Quedan 5 cupos gratuitos" and "5 free places left".
         */
        fun promoSlotsLeft(n: Int) = t("Quedan $n cupos gratuitos", "$n free places left")
        val promoBannerDesc = t(
            "Los primeros talleres aparecen en el directorio sin costo.",
            "The first workshops appear in the directory at no cost."
        )
        val promoBannerButton = t("Registrar", "Register")
        val goToDashboard = t("Ir a mi panel", "Go to my dashboard")
        val mapView = t("Mapa", "Map")
        val splitView = t("Mapa y lista", "Map and list")
        val viewingCategory = t("Estás viendo", "You are viewing")
        val changeCategory = t("Cambiar rubro", "Change category")
        val backToWorkshops = t("Volver a talleres", "Back to workshops")
        val navWorkshops = t("Talleres", "Workshops")
        val navTowTrucks = t("Grúas 24h", "24h Tow Trucks")
        val navCarWash = t("Car Wash", "Car Wash")
        val navBodyPaint = t("Pintura y Desabolladura", "Body & Paint")
        val navParts = t("Repuestos", "Auto Parts")
        val tagCalculator = t("Peajes TAG", "TAG tolls")
        val fuelCalculator = t("Costo de viaje", "Trip fuel cost")
        val fuelBannerTitle = t("¿Cuánto te costará el viaje?", "How much will your trip cost?")
        val fuelBannerDesc = t(
            "Calcula el combustible de tu ruta con los precios de las bencineras.",
            "Work out your route's fuel with the gas stations' prices."
        )
        val fuelBannerButton = t("Calcular", "Calculate")
        val specialtyAll = t("Todos", "All")
        val specialtyCars = t("Autos", "Cars")
        val specialtyMotorcycles = t("Motos", "Motorcycles")
        val specialtyPickups = t("Camionetas", "Pickups")
        val specialtyBuses = t("Buses", "Buses")
        val specialtyTrucks = t("Camiones", "Trucks")
        val specialtyMachinery = t("Maquinaria", "Machinery")
        val favoritesOnly = t("Solo favoritos", "Favorites only")
        val sortLabel = t("Ordenar", "Sort")
        val sortNearby = t("Más cercanos", "Nearest")
        val sortTopRated = t("Mejor evaluados", "Top rated")
        val sortVerifiedFirst = t("Verificados primero", "Verified first")
        val verifiedBadge = t("Verificado", "Verified")
        val open24hBadge = t("24 h", "24 h")

        // ── Workshop dashboard, subscription plans and admin panel ──────────
        val dashboardTitle = t("Panel del taller", "Workshop dashboard")
        val dashboardNoWorkshop = t("No hay un taller para mostrar.", "There is no workshop to show.")
        val dashboardSummaryTab = t("Resumen", "Summary")
        val dashboardDriversTab = t("Conductores y clientes", "Drivers and clients")
        val dashboardViews = t("Visitas", "Views")
        val dashboardRecommendations = t("Recomendaciones", "Recommendations")
        val dashboardCompletedServices = t("Servicios completados", "Completed services")
        val dashboardTrackService = t("Registrar servicio completado", "Log a completed service")
        /**
         * The four verification status texts here are separate strings from the labels adminStatus
         * returns for similar status names. Changing the wording in one place does not change the
         * other.
         */
        val dashboardVerifiedStatus = t("Taller verificado (Check Azul)", "Verified workshop (blue check)")
        val dashboardPendingStatus = t("Verificación en revisión", "Verification under review")
        val dashboardRejectedStatus = t("Verificación rechazada", "Verification rejected")
        val dashboardUnverifiedStatus = t("Taller sin verificar", "Workshop not verified")
        val dashboardRequestVerification = t("Solicitar verificación (Check Azul)", "Request verification (blue check)")
        val dashboardLatestReviews = t("Últimas reseñas", "Latest reviews")
        val dashboardNoReviews = t("Aún no hay reseñas.", "No reviews yet.")
        fun dashboardReviewCount(n: Int) = t("$n reseñas de conductores y clientes", "$n reviews from drivers and clients")
        val verificationPhotoPlaceholder = t("URL o foto de la galería", "URL or photo from the gallery")
        val pickFromGallery = t("Elegir de la galería", "Choose from the gallery")
        val plansTitle = t("Planes de visibilidad", "Visibility plans")
        val plansSubtitle = t("Destaca tu taller ante más conductores.", "Make your workshop stand out to more drivers.")
        val planActive = t("Plan activo", "Active plan")
        fun planDuration(days: Int) = t("$days días", "$days days")
        /**
         * planChoose and paymentTitle put the title in different positions per language: after
         * "plan" in Spanish, and between "the" and "plan" in English. The title must read well in
         * both positions. planChoose("Pro") gives "Elegir plan Pro" and "Choose the Pro plan".
         */
        fun planChoose(title: String) = t("Elegir plan $title", "Choose the $title plan")
        fun paymentTitle(title: String) = t("Pagar plan $title", "Pay for the $title plan")
        val subscriptionProcessing = t(
            "Pago en proceso. Tu plan se activará cuando el pago sea confirmado.",
            "Payment in progress. Your plan will be activated once the payment is confirmed."
        )
        /**
         * These fixed labels follow the same pattern as payWith, with the method name written into
         * each template. Changing the wording of payWith does not change them, and the reverse is
         * also true.
         */
        val payWithWebpay = t("Pagar con Webpay", "Pay with Webpay")
        val payWithFlow = t("Pagar con Flow", "Pay with Flow")
        val payWithMach = t("Pagar con MACH", "Pay with MACH")
        val paymentNote = t(
            "El pago se completa en la página del medio de pago elegido.",
            "The payment is completed on the chosen payment method's page."
        )
        val noAppToOpen = t("No se encontró una app para abrir esto", "No app was found to open this")
        /**
         * Holds the same texts as registerWorkshopButton in the home header block. The two are
         * independent members.
         */
        val registerMyWorkshop = t("Registrar mi taller", "Register my workshop")
        val adminPanelTitle = t("Panel de administración", "Admin panel")
        val adminSearchPlaceholder = t("Buscar por nombre, ciudad, dueño o RUT", "Search by name, city, owner or tax id")
        val adminNoPending = t("No hay solicitudes pendientes.", "There are no pending requests.")
        val adminNoWorkshops = t("No se encontraron talleres.", "No workshops found.")
        /**
         * adminAuditHeader and adminLiveHeader only format the count they receive. The caller
         * decides what is counted, and any value, zero included, is printed as it is.
         */
        fun adminAuditHeader(n: Int) = t("Talleres verificados: $n", "Verified workshops: $n")
        fun adminLiveHeader(n: Int) = t("Talleres con ubicación: $n", "Workshops with a location: $n")
        val adminVerified = t("Verificado", "Verified")
        /**
         * The RUT is printed as received, with no formatting or validation. adminNoTaxId is the
         * separate text for a workshop that has none, and the caller chooses between the two.
         */
        fun adminTaxId(rut: String) = t("RUT: $rut", "Tax id: $rut")
        val adminNoTaxId = t("Sin RUT", "No tax id")
        val adminCheckSii = t("Consultar RUT en el SII", "Check the tax id on the SII")
        val adminApprove = t("Aprobar", "Approve")
        val adminReject = t("Rechazar", "Reject")
        val adminDelete = t("Eliminar", "Delete")
        /**
         * Maps a status string to a label by exact, case-sensitive comparison with three values,
         * and anything else falls to the not-verified label. "PENDING" gives "Pendiente" in
         * Spanish, but "pending" or "VERIFIED " with a trailing space gives "Sin verificar".
         * Callers must pass the status spelled exactly as matched here.
         */
        fun adminStatus(status: String) = when (status) {
            "VERIFIED" -> t("Verificado", "Verified")
            "PENDING" -> t("Pendiente", "Pending")
            "REJECTED" -> t("Rechazado", "Rejected")
            else -> t("Sin verificar", "Not verified")
        }
        val adminVehiclePhoto = t("Foto del vehículo", "Vehicle photo")
        val adminPadronPhoto = t("Foto del padrón", "Registration certificate photo")
        val adminVehicleVerified = t("Vehículo verificado.", "Vehicle verified.")
        val adminVehicleRejected = t("Vehículo rechazado.", "Vehicle rejected.")
        val adminVehicleDeleted = t("Vehículo eliminado.", "Vehicle deleted.")

        // ── Profile, sign-in and my garage ──────────────────────────────────
        val profileSignInTitle = t("Inicia sesión en tu perfil", "Sign in to your profile")
        val profileSignInSubtitle = t(
            "Guarda tus autos, su historial de mantenciones y tus preferencias en tu cuenta.",
            "Keep your cars, their maintenance history and your preferences in your account."
        )
        val googleSignInButton = t("Continuar con Google", "Continue with Google")
        val workshopSignInTitle = t("Acceso para talleres", "Workshop sign-in")
        val workshopSignInSubtitle = t(
            "Si tu taller tiene una cuenta con correo y contraseña, ingresa aquí.",
            "If your workshop has an e-mail and password account, sign in here."
        )
        val signInEmailLabel = t("Correo electrónico", "E-mail")
        val signInPasswordLabel = t("Contraseña", "Password")
        val workshopSignInButton = t("Ingresar", "Sign in")
        val forgotPasswordButton = t("¿Olvidaste tu contraseña?", "Forgot your password?")
        val resetPasswordSent = t(
            "Te enviamos un correo para restablecer tu contraseña.",
            "We sent you an e-mail to reset your password."
        )
        val profileDefaultName = t("Conductor", "Driver")
        val profilePhotoDescription = t("Foto de perfil", "Profile photo")
        val workshopAccountBadge = t("Cuenta de taller", "Workshop account")
        val chooseProfileIconTitle = t("Elige tu ícono", "Choose your icon")
        val myWorkshopDashboardTitle = t("Panel de mi taller", "My workshop dashboard")
        val deleteAccountTitle = t("Eliminar cuenta", "Delete account")
        val deleteAccountSubtitle = t("Borra tu cuenta de forma permanente", "Permanently delete your account")
        val deleteAccountConfirmTitle = t("¿Eliminar tu cuenta?", "Delete your account?")
        val deleteAccountConfirmText = t(
            "Tu cuenta se eliminará de forma permanente y se cerrará la sesión. Esta acción no se puede deshacer.",
            "Your account will be permanently deleted and you will be signed out. This cannot be undone."
        )
        val deleteAccountConfirmButton = t("Sí, eliminar", "Yes, delete")
        val photoPreviewDescription = t("Vista de la foto", "Photo preview")
        val adminSectionTitle = t("Administración", "Administration")
        /**
         * The pending count is shown inside parentheses as given. adminDashboardButton(4) gives
         * "Abrir panel de administración (4 pendientes)" for ES and "Open the admin panel (4
         * pending)" for EN and ITALIAN.
         */
        fun adminDashboardButton(pending: Int) = t("Abrir panel de administración ($pending pendientes)", "Open the admin panel ($pending pending)")
        /**
         * The tab labels append the count in parentheses in the same way. A count of 0 still shows
         * "(0)" rather than hiding the number.
         */
        fun adminWorkshopsTab(n: Int) = t("Talleres ($n)", "Workshops ($n)")
        fun adminVehiclesTab(n: Int) = t("Vehículos ($n)", "Vehicles ($n)")
        val garageBackButton = t("Volver", "Back")
        val myVehiclesTitle = t("Mi garaje", "My garage")
        val myVehiclesSubtitle = t("Tu garaje, mantenciones y vencimientos", "Your garage, maintenance and due dates")
        val addVehicleButton = t("Agregar", "Add")
        val garageSignInTitle = t("Inicia sesión para ver tu garaje", "Sign in to see your garage")
        val garageSignInDesc = t(
            "Tus autos y su historial se guardan en tu cuenta.",
            "Your cars and their history are kept in your account."
        )
        val goToProfileButton = t("Ir a mi perfil", "Go to my profile")
        val garageEmptyTitle = t("Aún no registras autos", "No cars yet")
        val garageEmptyDesc = t(
            "Agrega tu auto para llevar sus mantenciones, vencimientos y diagnósticos.",
            "Add your car to keep track of its maintenance, due dates and diagnoses."
        )
        /**
         * The check mark is part of both strings, so ITALIAN also shows it through the English
         * fallback.
         */
        val vehicleVerified = t("Verificado ✓", "Verified ✓")
        val vehiclePending = t("Verificación pendiente", "Verification pending")
        val vehicleRejected = t("Verificación rechazada", "Verification rejected")
        val deleteVehicle = t("Eliminar vehículo", "Delete vehicle")
        val findRepairShopButton = t("Buscar taller", "Find a repair shop")
        val addVehicleTitle = t("Agregar vehículo", "Add vehicle")
        val addVehicleSubtitle = t("Completa los datos de tu auto", "Fill in your car's details")
        val vehicleBrandLabel = t("Marca", "Brand")
        val vehicleModelLabel = t("Modelo", "Model")
        val vehicleYearLabel = t("Año", "Year")
        val vehiclePlateLabel = t("Patente", "Plate")
        val vehicleMileageLabel = t("Kilometraje", "Mileage")
        val vehicleNextServiceLabel = t("Próxima mantención (km)", "Next service (km)")
        val vehicleOwnerLabel = t("Nombre del titular", "Owner's name")
        val vehiclePhotoButton = t("Foto del vehículo (opcional)", "Vehicle photo (optional)")
        val vehiclePhotoAdded = t("Foto del vehículo adjunta ✓", "Vehicle photo attached ✓")
        val padronPhotoButton = t("Foto del padrón (opcional)", "Registration certificate photo (optional)")
        val padronPhotoAdded = t("Foto del padrón adjunta ✓", "Registration certificate photo attached ✓")
        val vehicleVerificationNote = t(
            "Tu vehículo quedará pendiente de verificación hasta que un administrador revise sus datos.",
            "Your vehicle will be pending verification until an administrator reviews its details."
        )
        /**
         * Like every val in Strings, a text added to this block is computed in all three shared
         * instances when AppStrings is initialized. A text added as a function is rebuilt on each
         * call instead.
         */
        val saveVehicleButton = t("Guardar", "Save")
    }

    /**
     * These are created once, when AppStrings is initialized, and are shared by every caller of
     * get. The Strings constructor is public, though, so code that calls Strings(language)
     * directly gets a new instance with equal texts, not one of these three.
     */
    val Spanish = Strings(AppLanguage.ES)
    val English = Strings(AppLanguage.EN)
    /**
     * Italian holds English texts in every member except the three that pass an Italian argument
     * to t.
     */
    val Italian = Strings(AppLanguage.ITALIAN)

    /**
     * Returns one of the shared instances instead of building a new Strings, so repeated calls for
     * the same language return the same object. The when names every AppLanguage constant and has
     * no else branch. A new language therefore fails to compile here until it gets both a branch
     * and an instance.
     */
    fun get(language: AppLanguage): Strings = when (language) {
        AppLanguage.ES -> Spanish
        AppLanguage.EN -> English
        AppLanguage.ITALIAN -> Italian
    }

    // ── Keyed texts (feedback dialog): key to (Spanish, English) ─────────────
    private val keyed = mapOf(
        "feedback_title" to ("Enviar comentarios" to "Send feedback"),
        "feedback_subtitle" to Pair(
            "Tu opinión nos ayuda a mejorar la app. Cuéntanos qué te gustaría ver, reporta un error o denuncia un taller.",
            "Your feedback helps us improve the app. Tell us what you would like to see, report a bug or report a workshop."
        ),
        "feedback_type_label" to ("Tipo de mensaje" to "Message type"),
        "feedback_name_label" to ("Nombre (opcional)" to "Name (optional)"),
        "feedback_name_hint" to ("Tu nombre" to "Your name"),
        "feedback_contact_label" to ("Contacto (opcional)" to "Contact (optional)"),
        "feedback_contact_hint" to ("Correo o teléfono" to "E-mail or phone"),
        "feedback_workshop_label" to ("Taller denunciado" to "Reported workshop"),
        "feedback_workshop_hint" to ("Nombre y dirección del taller" to "Workshop name and address"),
        "feedback_message_label" to ("Mensaje" to "Message"),
        "feedback_message_hint" to ("Escribe tu mensaje aquí…" to "Write your message here…"),
        "feedback_send" to ("Enviar" to "Send"),
        "feedback_error_message" to ("Escribe un mensaje antes de enviar." to "Please write a message before sending."),
        "report_submit_error" to Pair(
            "No se pudo enviar. Revisa que tengas una app de correo configurada e inténtalo de nuevo.",
            "Could not send. Make sure you have an e-mail app set up and try again."
        ),
    )

    /** A keyed text; an unknown key is returned as it is. */
    fun get(key: String, language: AppLanguage): String {
        // Each entry in keyed is a Spanish and English pair, and it is destructured here into es
        // and en. A key missing from the map makes the function return the key itself, so a
        // misspelled key appears on screen as that raw key instead of throwing.
        val (es, en) = keyed[key] ?: return key
        // Only ES selects the Spanish text; EN and ITALIAN both get English. The keyed map has no
        // Italian column, unlike the Strings class, which can carry an Italian wording for any
        // member.
        return if (language == AppLanguage.ES) es else en
    }

    // ── Registration fee ────────────────────────────────────────────────────
    /**
     * Whether a workshop registered in [countryCode] is exempt from the registration fee. The fee is
     * charged only in Chile (it is recorded in CLP and paid through Chilean payment methods), so every
     * other country is exempt.
     */
    fun isDuesExempt(countryCode: String): Boolean = !countryCode.trim().equals("CL", ignoreCase = true)
}
