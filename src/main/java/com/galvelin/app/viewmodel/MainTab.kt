/*
 * A fixed set of tab identifiers. Their ordinals follow the declaration order below.
 */
package com.galvelin.app.viewmodel

enum class MainTab {
    TALLERES,
    VULCANIZACIONES,
    GRUAS,
    LUBRICENTROS,
    PRT,
    CAR_WASH,
    DESABOLLADURA,
    REPUESTOS,
    BENCINERAS,
    PERFIL,
    MIS_AUTOS
}
