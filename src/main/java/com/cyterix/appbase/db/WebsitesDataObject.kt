package com.cyterix.appbase.db

class WebsitesDataObject {

    /**
     * Only site_id and children can be reassigned after construction. The other fields are fixed.
     */
    var site_id: Int

    val name: String?

    val url: String?

    val groupId: Int?

    val description: String?

    var children: List<WebsitesDataObject>? = null

    constructor(site_id: Int, name: String?, url: String?, description: String?, groupId: Int?) {
        this.site_id = site_id
        this.name = name
        this.url = url
        this.description = description
        this.groupId = groupId
    }
}
