package com.bellanix.facedetector

/**
 * The view ids that the activity, the start screen, the attempts dialog and the gallery read.
 */
object ViewIds {
    val toolbar = R.id.toolbar
    val compareTitle = R.id.compareTitle
    val drawerLayout = R.id.drawerLayout
    val recyclerView = R.id.recyclerView
    val btnCounter = R.id.btnCounter
    val progressBar = R.id.progressBar
    val btnToCelebrity = R.id.btnToCelebrity
    val btnOther = R.id.btnOther
    val btnProVersion = R.id.btnProVersion
    val tvAttemptsCount = R.id.tvAttemptsCount
    val tvTitle = R.id.tvTitle
    val tvDescription = R.id.tvDescription
    val tvWatchVideo = R.id.tvWatchVideo
    val cv10Attempts = R.id.cv10Attempts
    val cv100Attempts = R.id.cv100Attempts
    val tvPrice10Attempts = R.id.tvPrice10Attempts
    val tvPrice100Attempts = R.id.tvPrice100Attempts
}
