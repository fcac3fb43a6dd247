/*
 * Defines four feedback categories, each holding a Spanish menu label and a Spanish explanatory
 * message in its constructor. Both lookup methods return hard-coded English text when isEn is true
 * and otherwise return the stored Spanish value. As a result, Spanish text lives in the constants
 * and English text lives only in the when branches.
 */
package com.galvelin.app.ui.screens

enum class FeedbackType(val label: String, val alertText: String) {
    SUGERENCIA("💡 Sugerencia o Idea (Lo que te gustaría ver)", "¡Nos encanta escuchar a nuestra comunidad! Dinos qué nuevas funciones o mejoras te gustaría que agreguemos a MotorNova."),
    FALLO("⚠️ Reportar un Fallo o Error Técnico", "Describe detalladamente el problema que experimentaste en la aplicación para solucionarlo de inmediato."),
    DENUNCIA("🚨 Denunciar un Taller o Negocio", "Tomamos la seguridad muy en serio. Denuncia talleres fantasma, estafas, cobros abusivos o incumplimientos de garantía."),
    OTRO("💬 Consulta u otro comentario", "Escríbenos cualquier duda comercial o consulta directa para el equipo de MotorNova SpA.");

    /**
     * The when expression lists every constant and has no else, so a new constant will not compile
     * until it gets a branch here.
     */
    fun getLocalizedLabel(isEn: Boolean): String {
        return when (this) {
            SUGERENCIA -> if (isEn) "💡 Suggestion or Feature Request" else label
            FALLO -> if (isEn) "⚠️ Report a Bug or Technical Issue" else label
            DENUNCIA -> if (isEn) "🚨 Report a Workshop or Business" else label
            OTRO -> if (isEn) "💬 Inquiry or Other Comment" else label
        }
    }

    /**
     * Follows the same pattern as the label lookup: passing false returns alertText unchanged, so
     * DENUNCIA.getLocalizedAlert(false) returns its constructor message.
     */
    fun getLocalizedAlert(isEn: Boolean): String {
        return when (this) {
            SUGERENCIA -> if (isEn) "We love hearing from our community! Tell us what new features or improvements you'd like in MotorNova." else alertText
            FALLO -> if (isEn) "Describe the technical issue you experienced in detail so we can fix it right away." else alertText
            DENUNCIA -> if (isEn) "We take trust and safety seriously. Report ghost workshops, scams, unfair charges, or warranty issues." else alertText
            OTRO -> if (isEn) "Feel free to write to us for any direct inquiry for the MotorNova team." else alertText
        }
    }
}
