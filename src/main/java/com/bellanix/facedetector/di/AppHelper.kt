/*
 * Tells callers whether the active network can reach the internet.
 */
package com.bellanix.facedetector.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bellanix.facedetector.App

/**
 * Answers whether the device has a connected network.
 */
class AppHelper(private val app: App) {
    fun isConnected(): Boolean {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network there are no capabilities, so the answer is false. Otherwise it
        // only checks the internet capability, not whether traffic actually gets through.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
