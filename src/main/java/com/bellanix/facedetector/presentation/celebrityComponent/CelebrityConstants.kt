package com.bellanix.facedetector.presentation.celebrityComponent

object CelebrityConstants {
    /**
     * Kept as a String, not a number, so callers must parse it.
     */
    val attemptsLimit = "300"
}
