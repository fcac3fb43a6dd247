/*
 * Four map tile styles. Any exhaustive when over this type must handle all four.
 */
package com.galvelin.app.viewmodel

enum class MapTileType { STANDARD, TOPO, SATELLITE, DARK }
