package com.bellanix.facedetector.model

/**
 * Properties are lateinit, so reading one a constructor never set throws; neither constructor sets
 * accuracy, and only the second sets uuid.
 */
class FaceInfo {
     lateinit var photoUrl: String
     lateinit var name: String
     lateinit var sourceUrl: String
     lateinit var uuid: String
     lateinit var accuracy: String

    constructor(photoUrl: String, name: String, sourceUrl: String) {
        this.photoUrl = photoUrl
        this.name = name
        this.sourceUrl = sourceUrl
    }

    constructor(uuid: String, sourceUrl: String, photoUrl: String, name: String) {
        this.photoUrl = photoUrl
        this.name = name
        this.sourceUrl = sourceUrl
        this.uuid = uuid
    }
}
