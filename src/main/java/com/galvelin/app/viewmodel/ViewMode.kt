/*
 * Lists four display layouts, LIST, DETAILED, MAP and SPLIT, with no extra data.
 */
package com.galvelin.app.viewmodel

enum class ViewMode {
    LIST,
    DETAILED,
    MAP,
    SPLIT
}
