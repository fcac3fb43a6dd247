package com.galvelin.app.ui.screens

/** Lambda que obtiene el contentType del ítem i: contentType(items[i]) */
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Same lookup as ItemKeyLambda. An out-of-range i throws before contentType runs.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
