/*
 * Holds display data for one face match: a photo link, a name and a source link, with an optional
 * uuid set by one of the two constructors.
 */
package com.bellanix.facedetector.model

class FaceInfo {
     lateinit var photoUrl: String
     lateinit var name: String
     lateinit var sourceUrl: String
     lateinit var uuid: String
     /**
      * Neither constructor sets this, so it must be assigned before it is read, or the lateinit
      * read throws.
      */
     lateinit var accuracy: String

    /**
     * Leaves uuid unset, so reading uuid from an object built here throws.
     */
    constructor(thumbUrl: String, name: String, imdbUrl: String) {
        this.photoUrl = thumbUrl
        this.name = name
        this.sourceUrl = imdbUrl
    }

    constructor(uuid: String, sourceUrl: String, photoUrl: String, name: String) {
        this.photoUrl = photoUrl
        this.name = name
        this.sourceUrl = sourceUrl
        this.uuid = uuid
    }
}
