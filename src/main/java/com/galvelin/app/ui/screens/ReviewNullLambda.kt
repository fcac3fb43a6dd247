/*
 * A single shared function that ignores its argument and returns null.
 */
package com.galvelin.app.ui.screens

internal object ReviewNullLambda : (Any?) -> Nothing? {
  override operator fun invoke(it: Any?) = null
}
