/*
 * Holds one news item's title and link, both defaulting to empty strings.
 */
package com.cyterix.appbase.data

data class FinanceNewsData(var title: String = "", var link: String = "")
