/*
 * Three result orderings. Their ordinals follow the declared order, with NEARBY first.
 */
package com.galvelin.app.viewmodel

enum class SortOption {
    NEARBY,
    TOP_RATED,
    VERIFIED_FIRST
}
