package com.bellanix.facedetector.presentation.celebrityComponent

object CelebrityConstants {
    /**
     * The id of the face list that the celebrities' faces are added to and searched in.
     */
    val faceListId = "300"
}
