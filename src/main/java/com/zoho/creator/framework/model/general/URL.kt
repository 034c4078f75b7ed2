/*
 * Holds a link's address, its title and its link name, all set once in the constructor.
 */
package com.zoho.creator.framework.model.general

class URL {
    val url: String
    val urlTitle: String
    val urlLinkName: String

    constructor(url: String, urlTitle: String, urlLinkName: String){
        this.url = url
        this.urlTitle = urlTitle
        this.urlLinkName = urlLinkName
    }


}
