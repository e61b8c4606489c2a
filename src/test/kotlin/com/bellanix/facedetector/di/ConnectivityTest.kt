/*
 * Checks two network paths against the shadowed ConnectivityManager. The first is
 * AppHelper.isConnected under changing capability and active-network states. The second is the
 * network observer in the celebrity view model, built by faceViewModels, raising its share event
 * once a network becomes available.
 */
package com.bellanix.facedetector.di

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import com.bellanix.facedetector.App
import com.bellanix.facedetector.faceViewModels
import com.bellanix.facedetector.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val cm = app.getSystemService(ConnectivityManager::class.java)

    /** isConnected needs an active network with the internet capability. */
    @Test
    fun isConnectedNeedsAnActiveNetworkWithInternet() {
        val helper = AppHelper(app)
        val network = cm.activeNetwork!!
        // With capabilities lacking INTERNET, isConnected is false even though an active network
        // exists.
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        assertFalse(helper.isConnected())
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            Shadow.extract<ShadowNetworkCapabilities>(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Adding NET_CAPABILITY_INTERNET alone makes it true, and marking the default network
        // inactive turns it false again.
        assertTrue(helper.isConnected())
        shadowOf(cm).setDefaultNetworkActive(false)
        assertFalse(helper.isConnected())
    }

    /** The celebrity view model's network observer raises the share event once a network is available. */
    @Test
    fun networkObserverRaisesShareWhenAvailable() {
        // Starts disconnected, so the first state the observer emits is unavailable.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        val viewModel = faceViewModels(app).get()
        // The observer emits the current, unavailable state on subscribe: no share event.
        idleUntil { shadowOf(cm).networkCallbacks.isNotEmpty() }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.share.value)

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The state is switched to connected and onAvailable is called on every registered
        // callback by hand; share then becomes true.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        idleUntil { viewModel.share.value == true }
        assertEquals(true, viewModel.share.value)
    }
}
