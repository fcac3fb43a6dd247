package com.galvelin.app.data

object AppStrings {
    /** The app's texts in one language; ITALIAN falls back to English except where an Italian text is given. */
    class Strings(val language: AppLanguage) {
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
    }

    val Spanish = Strings(AppLanguage.ES)
    val English = Strings(AppLanguage.EN)
    val Italian = Strings(AppLanguage.ITALIAN)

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
        val (es, en) = keyed[key] ?: return key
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
