/*
 * Supplies an offline, rule-based AIDiagnosisService: after a fixed pause it classifies the
 * complaint with substring checks on the lowercased description and on the trimmed, lowercased
 * category. Each call passes through up to three stages. A word filter returns a non-final
 * refusal. A question stage runs only while previousAnswers is empty. A final stage fills a
 * complete AIDiagnosisResult. A client therefore calls once to receive questions and again with
 * answers to receive the verdict; only whether answers exist is checked, never their content. All
 * user-facing text is picked between English and Spanish by the request language, and every return
 * in the method is a Result.success.
 */
package com.galvelin.app.data

import com.galvelin.app.model.AICause
import com.galvelin.app.model.AIDiagnosisRequest
import com.galvelin.app.model.AIDiagnosisResult
import com.galvelin.app.model.AIQuestion
import com.galvelin.app.model.Likelihood
import com.galvelin.app.model.UrgencyLevel
import kotlinx.coroutines.delay

/**
 * Offline diagnosis service that answers with fixed, keyword-based questions and diagnoses.
 */
class MockAIDiagnosisService : AIDiagnosisService {

    /**
     * Produces either follow-up questions or a final diagnosis from the same request type; which
     * one depends only on whether previousAnswers is empty and on which keyword flags fire. Since
     * every path returns success, callers must tell a refusal, a question set and a verdict apart
     * by isFinalDiagnosis and the questions field, not by failure. The 2500 ms delay suspends the
     * coroutine instead of blocking a thread, and because it is cancellable, a cancelled caller
     * never reaches the classification below.
     */
    override suspend fun getDiagnosis(request: AIDiagnosisRequest): Result<AIDiagnosisResult> {
        // Simulate AI processing delay
        delay(2500)

        // Lowercasing once here lets every later contains() check use lowercase keywords.
        // lowercase() does not strip diacritics, so accented keywords such as 'batería' match only
        // when the user typed the accent.
        val desc = request.description.lowercase()
        // Any language other than EN selects the Spanish text in every if/else below, so Spanish
        // is the default.
        val isEn = request.language == AppLanguage.EN

        // 0. Profanity / Rude Words Filter
        val badWords = listOf(
            "puta", "puto", "mierda", "pendejo", "cabron", "cabrón", "estupido", "estúpido", "idiota", "imbecil", "imbécil", "chinga", "verga", "pito", "culo", "maricon", "jodete", "jódete", "pinche", "coño", "joder",
            "fuck", "shit", "bitch", "asshole", "cunt", "dick", "bastard"
        )
        // Each word is wrapped in \b boundaries, so it must appear as a whole word: 'dick' inside
        // 'dickens' is not flagged, because 'e' follows with no boundary between them. any() stops
        // at the first hit, and a new Regex is compiled for each word checked on every call.
        val hasProfanity = badWords.any { desc.contains(Regex("\\b$it\\b")) }

        // The filter runs before any classification, so an offending description gets neither
        // questions nor a diagnosis, even when previousAnswers is non-empty.
        if (hasProfanity) {
            val summary = if (isEn) {
                "I only answer questions about mechanical help, not rude comments. Thank you, please describe your problem again."
            } else {
                "Solo respondo a la ayuda que necesites, no a comentarios groseros. Gracias, y vuelve a comentar tu problema."
            }
            // Non-final and with no cause, action, warning or specialty, so the summary is the
            // only content the caller can show; the text asks the user to describe the problem
            // again.
            return Result.success(
                AIDiagnosisResult(
                    summary = summary,
                    urgencyLevel = UrgencyLevel.LOW,
                    recommendedSpecialty = null,
                    possibleCauses = emptyList(),
                    recommendedActions = emptyList(),
                    warnings = emptyList(),
                    isFinalDiagnosis = false
                )
            )
        }

        // A null or blank category becomes the empty string, which equals none of the category
        // names below, so classification then rests on description keywords alone. Because of the
        // trimming and lowercasing, ' Frenos ' compares equal to 'frenos'.
        val category = request.complaintCategory?.trim()?.lowercase() ?: ""
        val v = request.vehicle
        // A phrase with a leading space, spliced into every final summary right after the system
        // name. With brand B, model M and a non-null year Y it reads ' para tu B M (Y)'. A blank
        // brand yields an empty string even when model and year are set, so the summary then names
        // no vehicle.
        val vehicleText = if (v.brand.isNotBlank()) {
            " para tu ${v.brand} ${v.model}" + (if (v.year != null) " (${v.year})" else "")
        } else ""

        // Diagnostic tags based on category or key description words
        val isElectrical = category == "electricidad" || category == "batería" || category == "luces" || 
                           desc.contains("batería") || desc.contains("luces") || desc.contains("alternador")
        // The flags are independent and several can be true at once. The question stage and the
        // final when each settle overlaps by their own fixed order of checks, not by the order of
        // these declarations.
        val isNoStart = category == "no arranca" || desc.contains("no arranca") || desc.contains("no enciende")
        // 'caja' and 'cambio' are plain substrings, so a description such as 'cambio de aceite'
        // sets this flag together with isEngineRelated (through 'aceite').
        val isTransmission = category == "transmisión" || desc.contains("transmisión") || desc.contains("caja") || 
                             desc.contains("cambio") || desc.contains("embrague")
        // Suspension has no question branch of its own. A description that only sets this flag
        // gets the general engine questions, then the suspension diagnosis once answers arrive, as
        // long as no earlier flag in the final when is also set.
        val isSuspension = category == "suspensión" || desc.contains("suspensión") || desc.contains("amortiguador") || 
                           desc.contains("dirección") || desc.contains("baches")
        // Cooling questions come second in the question stage, but cooling is eighth in the final
        // when. So 'se calienta el motor' is asked the cooling questions, yet receives the engine
        // diagnosis, because 'motor' also sets isEngineRelated.
        val isCooling = category == "refrigeración" || desc.contains("temperatura") || desc.contains("calienta") || 
                        desc.contains("refrigerante")
        val isAC = category == "aire acond." || desc.contains("aire") || desc.contains("ac") || desc.contains("clima")
        // Brake detection outranks the engine in the final when: if this flag is true, the engine
        // branch is taken only when the category is exactly 'motor'.
        val isBrakeRelated = category == "frenos" || desc.contains("freno") || desc.contains("pastilla") || 
                             desc.contains("disco") || desc.contains("chirrido")
        // Like isBrakeRelated, this flag keeps a description with engine words out of the engine
        // branch unless the category is 'motor'. When brake and body words are both present,
        // brakes wins because its branch comes first.
        val isBodyPaint = category == "carrocería" || desc.contains("pintura") || desc.contains("choque") || 
                          desc.contains("abolladura") || desc.contains("rayón") || desc.contains("golpe")
        // Tires get no questions of their own, and their final branch is the only one that routes
        // to the 'REPUESTOS' tab.
        val isTires = category == "neumáticos" || desc.contains("neumático") || desc.contains("rueda") || 
                      desc.contains("pinchazo") || desc.contains("llanta")
        // The engine flag also covers the categories 'humo', 'luz testigo' and 'ruido extraño'.
        // Those categories therefore get the general engine questions and the engine diagnosis
        // even with a blank description.
        val isEngineRelated = category == "motor" || category == "humo" || category == "luz testigo" || 
                              category == "ruido extraño" || desc.contains("motor") || desc.contains("aceite") ||
                              desc.contains("check engine") || desc.contains("bujía") || desc.contains("inyector")

        // 1. Follow-up questions while no answers have been given yet
        if (request.previousAnswers.isEmpty()) {
            // Electrical Questions
            if (isElectrical || isNoStart) {
                // Battery questions serve both the electrical and the no-start flags, which share
                // this first check. This branch wins over every later question branch, so a
                // description containing both 'batería' and 'freno' gets these two questions
                // rather than the brake question.
                val q1 = if (isEn) {
                    AIQuestion(
                        id = "q_bat1",
                        question = "Does the engine try to crank when turning the key or pressing start?",
                        options = listOf("Yes, cranks but won't start", "Makes a rapid 'click' sound", "Does absolutely nothing", "I'm not sure")
                    )
                } else {
                    // Both language variants share the id 'q_bat1'; only the visible question and
                    // option text depend on the language.
                    AIQuestion(
                        id = "q_bat1",
                        question = "¿El motor intenta girar (hace ruido) al dar arranque?",
                        options = listOf("Sí, gira pero no arranca", "Hace un sonido de 'clic' rápido", "No hace absolutamente nada", "No estoy seguro")
                    )
                }
                val q2 = if (isEn) {
                    AIQuestion(
                        id = "q_bat2",
                        question = "Do the dashboard lights turn on with normal intensity?",
                        options = listOf("Yes, normal", "They are very dim", "No lights turn on")
                    )
                } else {
                    AIQuestion(
                        id = "q_bat2",
                        question = "¿Las luces del tablero encienden con intensidad normal?",
                        options = listOf("Sí, normales", "Están muy débiles o parpadean", "No enciende ninguna luz")
                    )
                }
                // Only questions are set here; the other result fields keep their constructor
                // defaults. Returning at this point means the final stage is never reached on this
                // call.
                return Result.success(AIDiagnosisResult(questions = listOf(q1, q2)))
            }

            // Cooling / Heat Questions
            if (isCooling) {
                // Reached only when the description has neither electrical nor no-start words, and
                // the category is none of the electrical or no-start names.
                val q1 = if (isEn) {
                    AIQuestion(
                        id = "q_cool1",
                        question = "When does the temperature rise the most?",
                        options = listOf("In slow traffic", "On highway at speed", "All the time", "Only with AC on")
                    )
                } else {
                    AIQuestion(
                        id = "q_cool1",
                        question = "¿En qué momento sube más la aguja de temperatura?",
                        options = listOf("En tráfico lento o detenido", "En autopista a velocidad", "Todo el tiempo", "Solo con el aire encendido")
                    )
                }
                val q2 = if (isEn) {
                    AIQuestion(
                        id = "q_cool2",
                        question = "Have you noticed coolant puddles under the car?",
                        options = listOf("Yes, it leaks", "No", "I haven't checked")
                    )
                } else {
                    AIQuestion(
                        id = "q_cool2",
                        question = "¿Has notado charcos o gotas de refrigerante bajo el auto?",
                        options = listOf("Sí, gotea líquido verde/rosa", "No", "No lo he revisado")
                    )
                }
                return Result.success(AIDiagnosisResult(questions = listOf(q1, q2)))
            }

            // Transmission Questions
            if (isTransmission) {
                // Transmission is asked before brakes, while the final when checks brakes first.
                // So 'la caja suena y el freno vibra' is asked the transmission questions but is
                // diagnosed under brakes.
                val q1 = if (isEn) {
                    AIQuestion(
                        id = "q_trans1",
                        question = "Does the symptom happen cold, hot, or all the time?",
                        options = listOf("More when cold", "More when hot", "Always the same")
                    )
                } else {
                    AIQuestion(
                        id = "q_trans1",
                        question = "¿El problema ocurre con el vehículo en frío o en caliente?",
                        options = listOf("Más al arrancar en frío", "Más después de andar un rato", "En todo momento igual")
                    )
                }
                val q2 = if (isEn) {
                    AIQuestion(
                        id = "q_trans2",
                        question = "Have you felt hard bumps or slipping when shifting?",
                        options = listOf("Yes, hard thump", "Engine revs but car doesn't move", "Gears are hard to enter")
                    )
                } else {
                    AIQuestion(
                        id = "q_trans2",
                        question = "¿Notas tirones, golpes bruscos o que patina la marcha?",
                        options = listOf("Sí, da un golpe brusco", "Se acelera pero no avanza con fuerza", "Cuesta meter las marchas")
                    )
                }
                return Result.success(AIDiagnosisResult(questions = listOf(q1, q2)))
            }

            // Brakes Questions
            if (isBrakeRelated) {
                // This branch asks one question instead of two. The option labels are only for
                // display, since the final stage checks that answers exist, not what they say.
                val q1 = if (isEn) {
                    AIQuestion(
                        id = "q_brake1",
                        question = "What feeling do you notice when pressing the brake pedal?",
                        options = listOf("Metal on metal squeal", "Vibration in the pedal", "Pedal sinks to floor / spongy", "Car pulls to one side")
                    )
                } else {
                    AIQuestion(
                        id = "q_brake1",
                        question = "¿Qué sensación notas al pisar el freno?",
                        options = listOf("Chirrido agudo metálico", "Vibración o zapateo en el pedal", "El pedal se hunde o está esponjoso", "El auto se va hacia un lado")
                    )
                }
                return Result.success(AIDiagnosisResult(questions = listOf(q1)))
            }

            // Body Paint
            if (isBodyPaint) {
                // Body damage also yields a single question. It is checked after brakes, so a
                // description with both 'golpe' and 'freno' gets the brake question instead.
                val q1 = if (isEn) {
                    AIQuestion(
                        id = "q_body1",
                        question = "What is the extent of the damage?",
                        options = listOf("Surface scratch / paint only", "Dent without paint break", "Dent with paint cracked", "Severe collision / frame")
                    )
                } else {
                    AIQuestion(
                        id = "q_body1",
                        question = "¿Qué tipo de daño presenta la carrocería?",
                        options = listOf("Raspón superficial de pintura", "Abolladura sin daño en pintura", "Abolladura con pintura saltada", "Golpe fuerte / descuadre de pieza")
                    )
                }
                return Result.success(AIDiagnosisResult(questions = listOf(q1)))
            }

            // General Engine / default diagnostic stepper
            if (isEngineRelated || category == "motor" || desc.isNotBlank()) {
                // Catches any non-blank description that no earlier branch took, including
                // suspension and tire complaints. Only a blank description whose category has no
                // question branch, such as 'neumáticos' or 'suspensión', falls through to the
                // final stage on the first call.
                val q1 = if (isEn) {
                    AIQuestion(
                        id = "q_gen1",
                        question = "Has the Check Engine light turned on?",
                        options = listOf("Yes, solid", "Yes, flashing", "No light on", "I haven't checked")
                    )
                } else {
                    AIQuestion(
                        id = "q_gen1",
                        question = "¿Se ha encendido la luz de advertencia Check Engine?",
                        options = listOf("Sí, fija permanente", "Sí, parpadeando", "No se ha encendido", "No me he fijado")
                    )
                }
                val q2 = if (isEn) {
                    AIQuestion(
                        id = "q_gen2",
                        question = "How does the engine feel while driving?",
                        options = listOf("Shaking or loss of power", "Normal power but weird sound", "Excessive smoke from exhaust", "Stalling at stops")
                    )
                } else {
                    AIQuestion(
                        id = "q_gen2",
                        question = "¿Cómo sientes el motor al acelerar o en ralentí?",
                        options = listOf("Tirones o falta de fuerza", "Potencia normal pero con ruido", "Humo excesivo por el escape", "Se apaga al detenerse")
                    )
                }
                // Like every other question return, this ends the call before any diagnosis is
                // built.
                return Result.success(AIDiagnosisResult(questions = listOf(q1, q2)))
            }
        }

        // 2. STEP 2: FINAL DIAGNOSIS STEP (Answers were provided OR fallback reached)
        val causes = mutableListOf<AICause>()
        // The chosen branch fills causes, actions and warnings, and the order of its add() calls
        // is the order the caller receives.
        val actions = mutableListOf<String>()
        val warnings = mutableListOf<String>()
        
        // Every branch of the when below assigns summary, urgency, specialty, system, advice, cost
        // range and tab, so these starting values are always overwritten.
        var summary = ""
        var urgency = UrgencyLevel.MEDIUM
        // Each branch reassigns specialty. Engine and the fallback use the general-mechanics
        // label, no-start reuses the electrical one, and the other branches name their own system.
        var specialty = if (isEn) "General Mechanics" else "Mecánica General"
        var systemSelected = ""
        // Each advice string opens with a pin emoji and a heading line, then a newline, then the
        // guidance text.
        var whereToGoAdvice = ""
        var estimatedCostRange = ""
        // The tab is a routing key passed through in the result. Bodywork is the only branch that
        // sets 'DESABOLLADURA', tires the only one that sets 'REPUESTOS', and every other branch
        // sets 'TALLERES'.
        var targetAppTab = "TALLERES"

        // Branches are tried from top to bottom and the first true one wins. The priority is:
        // engine (unless brake or body words appear), brakes, body, electrical, transmission,
        // tires, suspension, cooling, no-start, then the fallback. Example: 'no arranca el motor'
        // was asked the battery questions, but it sets isEngineRelated with no brake or body word,
        // so it lands here in engine.
        when {
            // MOTOR (takes priority unless brakes or bodywork were also detected)
            category == "motor" || (isEngineRelated && !isBrakeRelated && !isBodyPaint) -> {
                // Entered when the category is 'motor', or when engine words appear without brake
                // or body words. A 'motor' category wins even if the description also mentions
                // brakes or a dent.
                systemSelected = if (isEn) "Engine & Powertrain" else "Motor (Mecánica y Tren Motriz)"
                specialty = if (isEn) "General Mechanics" else "Mecánica General"
                targetAppTab = "TALLERES"
                // Engine, brakes, electrical, transmission, cooling and no-start return HIGH.
                // Tires, suspension and the fallback return MEDIUM, and bodywork returns LOW.
                urgency = UrgencyLevel.HIGH
                estimatedCostRange = if (isEn) "$25.000 - $85.000 CLP (Diagnóstico y escaneo inicial)" else "$25.000 - $85.000 CLP (Diagnóstico y escaneo inicial)"
                // The Spanish summaries wrap key phrases in ** markers, which the receiving screen
                // has to render or strip. vehicleText follows the system name in both languages.
                summary = if (isEn) "You selected the Engine system$vehicleText. Our MechLook AI Copilot analyzed your symptoms. As the heart of your vehicle, any misfire, hesitation, or check engine alert requires electronic scanning to prevent internal valve, piston, or catalytic converter failure." 
                          else "¡Entendido! Has seleccionado el sistema de **Motor**$vehicleText. Nuestro Copiloto de IA MechLook ha procesado tus síntomas. Al tratarse del corazón motriz de tu vehículo, cualquier tironeo, vibración o testigo 'Check Engine' requiere escaneo computarizado para evitar daños mayores en pistones, válvulas o el convertidor catalítico."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nYou should visit an Auto Repair Shop with OBD2 Diagnostic Scanner. In MechLook, go to the 'Talleres' tab below to find verified mechanical shops with computerized diagnostics." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Taller Mecánico Especializado en Inyección y Diagnóstico Computarizado**. En MechLook, dirígete a la pestaña **'Talleres'** en la barra inferior para encontrar talleres mecánicos verificados con scanner OBD2 profesional listos para atenderte."

                // Engine causes are added with HIGH first and then two MEDIUM, so the list is
                // already ordered by likelihood. The same HIGH-before-MEDIUM order holds in every
                // branch.
                causes.add(
                    AICause(
                        cause = if (isEn) "Ignition misfire (spark plugs or coils)" else "Fallo de encendido (Bujías o Bobinas de ignición)",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Worn plugs or failing coils cause engine shudder, power loss, and blinking Check Engine." else "Bujías desgastadas o bobinas con fuga eléctrica provocan tirones, pérdida de fuerza y Check Engine."
                    )
                )
                causes.add(
                    AICause(
                        cause = if (isEn) "Intake air / MAF / Oxygen sensor fault" else "Fallo en sensor de mezcla (MAF, O2 o MAP)",
                        likelihood = Likelihood.MEDIUM,
                        explanation = if (isEn) "Incorrect air-fuel readings cause rough idle and high fuel consumption." else "Lectura errónea en la entrada de aire causa ralentí inestable y consumo excesivo de combustible."
                    )
                )
                causes.add(
                    AICause(
                        cause = if (isEn) "Clogged fuel injectors or low pressure" else "Inyectores sucios o baja presión de combustible",
                        likelihood = Likelihood.MEDIUM,
                        explanation = if (isEn) "Dirt in the fuel system restricts delivery under acceleration." else "Sedimentos en los inyectores o filtro de bencina tapado restringen la aceleración."
                    )
                )

                // Only the engine branch adds more than one action (three); every other branch
                // adds exactly one.
                actions.add(if (isEn) "Scan vehicle with OBD2 reader to retrieve fault codes (DTC)." else "Conectar Scanner OBD2 para extraer códigos de falla registrados (DTC).")
                actions.add(if (isEn) "Check oil level on dipstick to ensure proper lubrication." else "Verificar nivel y estado del aceite de motor con la varilla de medición.")
                actions.add(if (isEn) "Avoid high-RPM accelerations until tested." else "Evitar aceleraciones a altas revoluciones hasta realizar el diagnóstico.")
                // Siren-prefixed warnings appear only in the engine, brakes and cooling branches.
                warnings.add(if (isEn) "🚨 If the Check Engine light FLASHES, stop driving immediately to avoid catalytic converter meltdown." else "🚨 Si la luz de Check Engine PARPADEA de forma intermitente, detén la marcha: indica paso de combustible crudo al catalizador, lo que puede fundirlo o causar fuego.")
            }

            // FRENOS (Chirrido / Vibración)
            category == "frenos" || isBrakeRelated -> {
                // Taken for the 'frenos' category or any brake keyword, including descriptions
                // that also contain engine words, because the engine branch above excludes those.
                systemSelected = if (isEn) "Braking & Active Safety" else "Frenos y Seguridad Activa"
                specialty = if (isEn) "Brakes" else "Frenos"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.HIGH
                estimatedCostRange = if (isEn) "$30.000 - $75.000 CLP (Pastillas y rectificación)" else "$30.000 - $75.000 CLP (Pastillas y rectificación)"
                summary = if (isEn) "You selected the Brakes system$vehicleText. Brakes are the most critical active safety component. Squealing, pulsation, or a spongy pedal indicate pads worn to metal or loss of hydraulic pressure." 
                          else "¡Atención! Has seleccionado el sistema de **Frenos**$vehicleText. La seguridad de frenado es el elemento más crítico de tu vehículo. Chirridos metálicos, vibración o pedal esponjoso indican pastillas al límite o pérdida de presión hidráulica."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nYou must immediately go to a Brake Specialist Workshop. In MechLook, open the 'Talleres' tab to find nearby workshops offering pad replacement and disc resurfacing." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir de inmediato a un **Taller Especialista en Frenos y Rectificación de Discos**. En MechLook, dirígete a la pestaña **'Talleres'** para coordinar revisión de pastillas, líquido DOT4 y discos con profesionales cercanos."

                causes.add(
                    AICause(
                        cause = if (isEn) "Worn brake pads (metal wear indicator)" else "Pastillas de freno desgastadas al testigo metálico",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "A metal tab contacts the rotor when pads reach 2mm to alert you." else "La lengüeta metálica roza el disco para alertar que quedan menos de 2 mm de material."
                    )
                )
                causes.add(
                    AICause(
                        cause = if (isEn) "Warped brake discs (rotors)" else "Discos de freno alabeados o deformados",
                        likelihood = Likelihood.MEDIUM,
                        explanation = if (isEn) "Thermal shock causes pedal vibration specifically when slowing down." else "Cambios bruscos de temperatura deforman el disco provocando vibración al frenar."
                    )
                )
                actions.add(if (isEn) "Inspect pad thickness and check brake fluid reservoir." else "Revisar espesor de pastillas y nivel de líquido de frenos en el depósito.")
                warnings.add(if (isEn) "🚨 If pedal goes to the floor, DO NOT drive. Use engine braking and call a tow truck." else "🚨 Si el pedal de freno se hunde hasta el fondo, NO conduzcas. Usa freno de mano suavemente y solicita grúa.")
            }

            // CARROCERÍA (Choques / Pintura)
            category == "carrocería" || isBodyPaint -> {
                // Reached only when no brake word is present. A body complaint that also mentions
                // engine words still comes here, because the engine branch excludes body matches.
                systemSelected = if (isEn) "Bodywork & Paint" else "Carrocería, Chasis y Estética"
                specialty = if (isEn) "Body & Paint" else "Carrocería"
                targetAppTab = "DESABOLLADURA"
                urgency = UrgencyLevel.LOW
                estimatedCostRange = if (isEn) "$45.000 - $140.000 CLP (Por pieza / panel reparado)" else "$45.000 - $140.000 CLP (Por pieza / panel reparado)"
                summary = if (isEn) "You selected Bodywork & Paint$vehicleText. Dents, scratches, or panel misalignments affect appearance and expose raw metal to rust and oxidation." 
                          else "Has seleccionado el sistema de **Carrocería y Estética**$vehicleText. Abolladuras, raspones o descuadre de piezas no solo afectan la apariencia, sino que exponen la chapa al óxido y pueden comprometer los anclajes del parachoques."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nYou should go to a Professional Body & Paint Workshop. In MechLook, head to the 'Pintura' tab in the bottom bar to get quotes from certified collision and paint specialists." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un taller de **Desabolladura, Pintura al Horno y Cuadratura**. En MechLook, dirígete directamente a la pestaña **'Pintura'** en la barra inferior para cotizar con talleres especializados en reparación estética y de chasis."

                // Bodywork lists one cause, one action and one warning.
                causes.add(
                    AICause(
                        cause = if (isEn) "Sheet metal dent / plastic bumper deformation" else "Abolladura de lámina / deformación de parachoques",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Can often be repaired using Paintless Dent Repair (PDR) or panel beating." else "Se puede reparar mediante desabolladura tradicional o técnica PDR (varillaje sin pintar)."
                    )
                )
                actions.add(if (isEn) "Take clear photos of the damage from multiple angles to request quotes." else "Tomar fotografías claras del daño desde varios ángulos para cotizar con los talleres de MechLook.")
                warnings.add(if (isEn) "Cover bare metal with touch-up paint to prevent corrosion from rain." else "Si la chapa quedó al descubierto sin pintura, protégela del agua para evitar que comience a oxidarse.")
            }

            // ELECTRICIDAD (Batería / Luces / Alternador)
            category == "electricidad" || category == "batería" || category == "luces" || isElectrical -> {
                // Electrical comes before no-start. A description containing both 'no arranca' and
                // 'batería' is diagnosed as electrical, although both cases were asked the same
                // battery questions.
                systemSelected = if (isEn) "Electrical System & Battery" else "Electricidad Automotriz y Batería"
                specialty = if (isEn) "Auto Electricity" else "Electricidad"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.HIGH
                estimatedCostRange = if (isEn) "$15.000 - $65.000 CLP (Diagnóstico de carga y batería)" else "$15.000 - $65.000 CLP (Diagnóstico de carga y batería)"
                summary = if (isEn) "You selected Electricity & Battery$vehicleText. Vehicle electronics require steady 12.6V resting and 14.2V charging. Dead battery or bad alternator will cause sudden stalling or no-crank." 
                          else "Has seleccionado **Electricidad y Batería**$vehicleText. Los sistemas automotrices computarizados dependen de un voltaje estable (12.6V en reposo y 14.2V con alternador cargando). Una batería agotada o alternador defectuoso te dejarán inmovilizado."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nYou should visit an Automotive Electrician or request Mobile Service. In MechLook, go to the 'Talleres' tab to locate electrical workshops or call home assistance." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Taller con Electricista Automotriz Certificado** o buscar un taller con **Servicio a Domicilio** en MechLook para probar el alternador y la batería con tester digital."

                causes.add(
                    AICause(
                        cause = if (isEn) "Discharged or sulfated battery" else "Batería descargada, sulfatada o en fin de vida útil",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Batteries typically last 2 to 3 years; cold weather accelerates failure." else "La vida útil promedio es de 2 a 3 años; el frío agrava la pérdida de amperaje de arranque (CCA)."
                    )
                )
                causes.add(
                    AICause(
                        cause = if (isEn) "Defective alternator voltage regulator" else "Alternador o regulador de voltaje defectuoso",
                        likelihood = Likelihood.MEDIUM,
                        explanation = if (isEn) "If the battery light turns on while driving, alternator is not charging." else "Si el testigo de batería se enciende con el motor en marcha, el alternador no está cargando."
                    )
                )
                actions.add(if (isEn) "Measure battery terminals with digital multimeter." else "Comprobar voltaje en bornes con multímetro (mínimo 12.4V con motor apagado).")
                warnings.add(if (isEn) "Be careful with polarity (+/-) during jump start to protect vehicle ECUs." else "Conecta correctamente las pinzas (+ con + y - a masa) al hacer puente para no quemar la ECU.")
            }

            // TRANSMISIÓN (Cambia / Patina)
            category == "transmisión" || isTransmission -> {
                // Reached only if no engine-only, brake, body or electrical match came first.
                // 'cambio de aceite' sets this flag, but it also sets the engine flag and ends in
                // the engine branch.
                systemSelected = if (isEn) "Transmission & Gearbox" else "Transmisión y Caja de Cambios"
                specialty = if (isEn) "Transmissions" else "Transmisión"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.HIGH
                estimatedCostRange = if (isEn) "$45.000 - $160.000 CLP (Fluido y diagnóstico computarizado)" else "$45.000 - $160.000 CLP (Fluido y diagnóstico computarizado)"
                summary = if (isEn) "You selected the Transmission system$vehicleText. Jerks, hard shifts, or slipping gears suggest degraded ATF fluid, worn clutch, or valve body issues." 
                          else "Has seleccionado el sistema de **Transmisión**$vehicleText. Tirones bruscos al pasar marcha, retraso al acelerar o patinaje indican degradación del fluido ATF/valvulina, desgaste del embrague o falla en electroválvulas."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nYou need an Automatic/Manual Transmission Specialist. In MechLook, find specialized workshops under the 'Talleres' tab." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Taller Especialista en Cajas de Cambio Automáticas y Manuales**. En MechLook, dirígete a la pestaña **'Talleres'** para agendar revisión de nivel de fluido ATF y escaneo de solenoides."

                causes.add(
                    AICause(
                        cause = if (isEn) "Low or burnt transmission fluid" else "Nivel bajo o fluido de transmisión degradado (ATF)",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Loss of hydraulic pressure prevents clean gear engagement." else "La falta de presión hidráulica o aceite quemado impide el acople suave de los engranajes."
                    )
                )
                actions.add(if (isEn) "Scan transmission module (TCM) for error codes." else "Escanear el módulo de control de transmisión (TCM) para verificar códigos de presión.")
                warnings.add(if (isEn) "Do not tow on drive wheels if automatic transmission failed." else "Si la caja automática se trabó, remolca el vehículo con las ruedas motrices suspendidas para no arruinarla.")
            }

            // NEUMÁTICOS (Llantas, ruedas, vibraciones)
            category == "neumáticos" || isTires -> {
                // Tires rank above suspension, so 'la rueda vibra en baches', which sets both
                // flags, gets the tire diagnosis.
                systemSelected = if (isEn) "Tires & Wheels" else "Neumáticos, Ruedas y Vulcanización"
                specialty = if (isEn) "Tires" else "Neumáticos"
                targetAppTab = "REPUESTOS"
                urgency = UrgencyLevel.MEDIUM
                estimatedCostRange = if (isEn) "$8.000 - $35.000 CLP (Alineación, balanceo o parchado)" else "$8.000 - $35.000 CLP (Alineación, balanceo o parchado)"
                summary = if (isEn) "You selected Tires & Wheels$vehicleText. Proper tread depth and balance are essential for grip, braking distance, and fuel economy." 
                          else "Has seleccionado el sistema de **Neumáticos**$vehicleText. Son el único contacto entre tu vehículo y el camino. Desgaste desparejo, vibración en el volante o pérdida continua de presión arriesgan un reventón a alta velocidad."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nVisit a Tire Alignment & Balancing Center or check the 'Repuestos' tab in MechLook to find new tires." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Centro de Alineación, Balanceo y Vulcanización**, o revisar la pestaña **'Repuestos'** en MechLook si requieres cotizar neumáticos nuevos."

                causes.add(
                    AICause(
                        cause = if (isEn) "Wheel imbalance or tire deformation" else "Desbalanceo de ruedas o deformación en la banda",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Common cause of steering shake at 50-60 mph." else "Causa clásica de vibración en el volante a partir de los 80 km/h."
                    )
                )
                actions.add(if (isEn) "Check tire pressure (PSI) and inspect for punctures or bubbles." else "Comprobar presión en frío (PSI) e inspeccionar si hay 'huevos' o cortes en el flanco.")
                warnings.add(if (isEn) "A tire with damaged sidewall cords must be replaced immediately." else "Un neumático con daño lateral ('huevo') puede reventar en autopista: reemplázalo de inmediato.")
            }

            // SUSPENSIÓN (Dirige / Amortigua)
            category == "suspensión" || isSuspension -> {
                // Reached for the 'suspensión' category or for suspension words such as
                // 'dirección', when none of the earlier flags fired.
                systemSelected = if (isEn) "Suspension & Steering" else "Suspensión y Dirección"
                specialty = if (isEn) "Suspension" else "Suspensión"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.MEDIUM
                estimatedCostRange = if (isEn) "$35.000 - $90.000 CLP (Revisión tren delantero y bujes)" else "$35.000 - $90.000 CLP (Revisión tren delantero y bujes)"
                summary = if (isEn) "You selected Suspension & Steering$vehicleText. Clunks over bumps, body roll in curves, or loose steering compromise vehicle stability." 
                          else "Has seleccionado el sistema de **Suspensión**$vehicleText. Ruidos secos ('clonk') en baches, excesivo rebote o imprecisión en el volante indican desgaste en rótulas, bujes de bandeja o amortiguadores reventados."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nYou should go to a Front-End & Suspension Workshop. In MechLook, open 'Talleres' and search for suspension experts." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Taller de Tren Delantero y Amortiguación**. En MechLook, dirígete a la pestaña **'Talleres'** para revisar holguras de rótulas en fosa elevadora."

                causes.add(
                    AICause(
                        cause = if (isEn) "Worn sway bar links or control arm bushings" else "Bielas de barra estabilizadora o bujes de bandeja rotos",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Loose rubber bushings produce knocking noises over rough pavement." else "Bujes agrietados producen golpes metálicos secos al pasar badenes o desniveles."
                    )
                )
                actions.add(if (isEn) "Lift vehicle on hoist to check tie rods and ball joints." else "Inspeccionar juego mecánico en rótulas, terminales y amortiguadores.")
                warnings.add(if (isEn) "A broken ball joint will drop the wheel assembly and cause crash." else "Una rótula cortada hace que la rueda se desprenda de la suspensión: no conduzcas con holgura grave.")
            }

            // REFRIGERACIÓN (Altas temperaturas)
            category == "refrigeración" || isCooling -> {
                // Reached only when no earlier flag matched. Any engine word sends the request to
                // engine, or to brakes or body when those words are also present, so a cooling
                // complaint that mentions 'motor' never arrives here.
                systemSelected = if (isEn) "Cooling System & Temperature" else "Refrigeración y Temperatura"
                specialty = if (isEn) "Radiators" else "Refrigeración"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.HIGH
                estimatedCostRange = if (isEn) "$25.000 - $70.000 CLP (Prueba de fuga y termostato)" else "$25.000 - $70.000 CLP (Prueba de fuga y termostato)"
                summary = if (isEn) "You selected the Cooling system$vehicleText. Overheating above 95°C rapidly warps cylinder heads and blows head gaskets." 
                          else "Has seleccionado el sistema de **Refrigeración**$vehicleText. El sobrecalentamiento es el enemigo número uno del motor: pasar los 100°C puede doblar la culata y soplar la empaquetadura en minutos."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nVisit a Radiator & Cooling Specialist. In MechLook, check the 'Talleres' tab immediately." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Taller de Radiadores, Bombas de Agua y Termostatos**. En MechLook, entra a la pestaña **'Talleres'** para realizar una prueba de estanqueidad a presión."

                causes.add(
                    AICause(
                        cause = if (isEn) "Coolant leak (hoses, radiator, water pump)" else "Fuga de líquido refrigerante (Manguera o radiador)",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Loss of coolant drops pressure and spikes engine block heat." else "Fugas en abrazaderas o poros en el radiador dejan el circuito sin líquido refrigerante."
                    )
                )
                causes.add(
                    AICause(
                        cause = if (isEn) "Stuck closed thermostat" else "Termostato trabado en posición cerrada",
                        likelihood = Likelihood.MEDIUM,
                        explanation = if (isEn) "Prevents hot fluid from reaching the radiator to cool down." else "Impide que el refrigerante caliente pase al radiador para enfriarse."
                    )
                )
                actions.add(if (isEn) "Check expansion tank level ONLY when motor is completely cold." else "Revisar nivel del depósito de expansión ÚNICAMENTE con el motor completamente FRÍO.")
                warnings.add(if (isEn) "🚨 NEVER open hot radiator cap. Scalding steam will cause severe burns." else "🚨 NUNCA abras la tapa del radiador o depósito con motor caliente: el vapor a presión causará graves quemaduras.")
            }

            // NO ARRANCA (No enciende / No tiene fuerza de arranque)
            category == "no arranca" || isNoStart -> {
                // The last named branch: the no-start diagnosis appears only when 'no arranca' or
                // 'no enciende' occurs without any keyword that an earlier branch checks.
                systemSelected = if (isEn) "Starting & Ignition System" else "Sistema de Arranque y Encendido"
                // Uses the same specialty as the electrical branch while reporting a different
                // systemSelected.
                specialty = if (isEn) "Auto Electricity" else "Electricidad"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.HIGH
                estimatedCostRange = if (isEn) "$25.000 - $60.000 CLP (Diagnóstico in situ)" else "$25.000 - $60.000 CLP (Diagnóstico in situ)"
                summary = if (isEn) "You selected 'Won't start'$vehicleText. When an engine fails to start, it lacks spark, fuel delivery, or starter motor torque." 
                          else "Has seleccionado el síntoma crítico **No arranca**$vehicleText. Cuando el motor no enciende, falta uno de los tres pilares: compresión, chispa/ignición o suministro de combustible (bomba/inyección)."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nWe recommend requesting a Mobile Mechanical Service (Home Visit) in MechLook or contacting an electrical shop." 
                                 else "📍 ¿A dónde debes ir?\nTe recomendamos buscar un taller con **Servicio a Domicilio (SOS)** en MechLook para diagnóstico en tu ubicación, o coordinar remolque hacia un taller mecánico."

                causes.add(
                    AICause(
                        cause = if (isEn) "Battery voltage below 11.8V" else "Batería descargada por debajo de 11.8V",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "ECU and starter solenoids cannot operate below threshold." else "La computadora y el motor de arranque se bloquean por falta de amperaje."
                    )
                )
                causes.add(
                    AICause(
                        cause = if (isEn) "Fuel pump failure / blown fuse" else "Bomba de bencina inoperativa o fusible quemado",
                        likelihood = Likelihood.MEDIUM,
                        explanation = if (isEn) "No fuel reaches rail; listen for fuel pump buzz on ignition ON." else "No llega combustible al riel de inyección; comprueba si suena la bomba al dar contacto."
                    )
                )
                actions.add(if (isEn) "Listen for fuel pump priming hum when turning key to ON." else "Presta atención a si se escucha el zumbido de la bomba de bencina al poner contacto.")
                warnings.add(if (isEn) "Do not crank starter for more than 5 seconds at a time to avoid burning it." else "No des arranque continuo por más de 5 segundos seguidos para no quemar el motor de partida.")
            }

            // GENERAL FALLBACK (no system detected)
            else -> {
                // Uses complaintCategory as typed, not the trimmed, lowercased copy. A category
                // with no final branch, such as 'Aire acond.', is echoed with its original casing.
                // A null or blank category becomes 'Mecánica General' in either language.
                val catTitle = request.complaintCategory.let { if (it.isNullOrBlank()) "Mecánica General" else it }
                systemSelected = catTitle
                specialty = if (isEn) "General Mechanics" else "Mecánica General"
                targetAppTab = "TALLERES"
                urgency = UrgencyLevel.MEDIUM
                // A single cost string serves both languages here. This branch adds no warning, so
                // warnings stays empty in the result.
                estimatedCostRange = "$20.000 - $50.000 CLP (Revisión preventiva)"
                summary = if (isEn) "You selected $catTitle$vehicleText. Our AI inspected the symptoms provided. A general diagnostic inspection is recommended to pinpoint the root cause." 
                          else "Has seleccionado el sistema de **$catTitle**$vehicleText. Nuestro copiloto de IA ha analizado los síntomas. Te sugerimos una revisión preventiva especializada para aislar el origen exacto del fallo."
                whereToGoAdvice = if (isEn) "📍 Where should you go?\nVisit a Certified Auto Workshop. Open the 'Talleres' tab in MechLook to see nearby rated mechanics." 
                                 else "📍 ¿A dónde debes ir?\nDebes acudir a un **Taller Mecánico Multimarca**. En MechLook, dirígete a la pestaña **'Talleres'** para consultar opiniones y ubicar mecánicos calificados cerca de ti."

                causes.add(
                    AICause(
                        cause = if (isEn) "Preventive service needed" else "Mantenimiento o inspección preventiva requerida",
                        likelihood = Likelihood.HIGH,
                        explanation = if (isEn) "Physical check of components and scanner readout." else "Revisión física de niveles, holguras y lectura de códigos."
                    )
                )
                actions.add(if (isEn) "Schedule a physical check with your mechanic." else "Agendar una cita técnica con un taller verificado de MechLook.")
            }
        }

        // Built from the same parts as vehicleText but without the Spanish prefix. trim() drops
        // the trailing space: brand B with a blank model and null year gives 'B'. A blank brand
        // gives null, so the result carries no vehicle label.
        val vehicleLabel = if (v.brand.isNotBlank()) "${v.brand} ${v.model}${if (v.year != null) " (${v.year})" else ""}".trim() else null

        // The only return that sets isFinalDiagnosis to true. It is reached whenever answers were
        // supplied, or when no question branch matched on the first call.
        return Result.success(
            AIDiagnosisResult(
                summary = summary,
                urgencyLevel = urgency,
                recommendedSpecialty = specialty,
                possibleCauses = causes,
                recommendedActions = actions,
                warnings = warnings,
                isFinalDiagnosis = true,
                systemSelected = systemSelected,
                whereToGoAdvice = whereToGoAdvice,
                estimatedCostRange = estimatedCostRange,
                targetAppTab = targetAppTab,
                targetVehicleLabel = vehicleLabel
            )
        )
    }
}
