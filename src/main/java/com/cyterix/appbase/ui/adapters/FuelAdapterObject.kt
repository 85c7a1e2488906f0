/*
 * Plain row value for FuelResultAdapter; all price fields arrive as preformatted strings.
 */
package com.cyterix.appbase.ui.adapters

class FuelAdapterObject(
    val city: String,
    val today: String,
    val yesterday: String,
    val isUp: Boolean,
    val diff: String
) {

}
