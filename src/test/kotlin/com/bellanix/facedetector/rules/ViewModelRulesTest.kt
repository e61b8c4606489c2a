/*
 * Checks view model rules under Robolectric, with view models made by MainActivity's factory: the
 * analyze click counter kept in default shared preferences, error events per selection size and
 * per failed ad load, counting and storing of attempts, connection messages, the factory's class
 * lookup and SingleLiveEvent's one-time delivery. The activity and preferences are shared within a
 * test, so a second view model sees what the first stored. Events are counted by forever
 * observers, and the main looper is idled before each assertion so posted work has run.
 */
package com.bellanix.facedetector.rules

import android.os.Looper
import android.preference.PreferenceManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellanix.facedetector.R
import com.bellanix.facedetector.ads.AdHelper
import com.bellanix.facedetector.billing.BillingViewModel
import com.bellanix.facedetector.di.ViewModelFactory
import com.bellanix.facedetector.presentation.main.MainActivity
import com.bellanix.facedetector.presentation.main.MainViewModel
import com.bellanix.facedetector.util.SingleLiveEvent
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewModelRulesTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles after creation so work a view model posts at start lands before the test acts.
     */
    private fun <T : ViewModel> vm(c: Class<T>) = activity.viewModelFactory.create(c).also { idle() }
    /**
     * The one-element array is a counter the observer lambda can raise; the observer is never
     * removed.
     */
    private fun count(data: LiveData<*>) = IntArray(1).also { n -> data.observeForever { n[0]++ } }

    @Test
    fun analyzeClicksAlternateThroughStoredCounterAndPauseWhileUiStateIsTrue() {
        val first = vm(MainViewModel::class.java)
        val prompts = count(first.promptEvent)
        // The first stored click is expected to prompt.
        first.onAnalyzeClick(); idle()
        assertEquals(1, prompts[0])
        // a new view model goes on from the stored counter: second click shows the result
        val second = vm(MainViewModel::class.java)
        val results = count(second.resultEvent)
        val prompts2 = count(second.promptEvent)
        // The second click overall shows the result and no prompt; the third prompts again.
        second.onAnalyzeClick(); idle()
        assertEquals(1, results[0]); assertEquals(0, prompts2[0])
        second.onAnalyzeClick(); idle()
        assertEquals(1, prompts2[0])
        // Three clicks over two view models leave 3 in the stored counter.
        assertEquals(3, prefs.getInt("analyze_click_click_counter", 0))
        // while the ui state is true nothing happens and the counter stays
        val ui = MainViewModel::class.java.getDeclaredField("_uiState").apply { isAccessible = true }
        (ui.get(second) as MutableLiveData<Boolean>).value = true
        second.onAnalyzeClick(); idle()
        // Counts unchanged: the fourth click neither shows a result nor prompts.
        assertEquals(1, results[0]); assertEquals(1, prompts2[0])
        assertEquals(3, prefs.getInt("analyze_click_click_counter", 0))
    }

    @Test
    fun adRequestsOnlyForFirstOddSelectionsAndBoundedRetries() {
        val main = vm(MainViewModel::class.java)
        val errors = count(main.errorEvent)
        // Pairs of selection size and the running total of error events expected after it: 1 adds
        // one, 2 none, 3 one, 0 one, and 3 again adds none.
        val expected = listOf(1 to 1, 2 to 1, 3 to 2, 0 to 3, 3 to 3, 3 to 3)
        for ((size, total) in expected) {
            main.onSelectionChanged(size); idle()
            assertEquals("size $size", total, errors[0])
        }
        val retries = vm(MainViewModel::class.java)
        val loads = count(retries.errorEvent)
        // Two failures more than maxAdRetries; the count is expected to stay at maxAdRetries, so
        // retries stop at that bound.
        repeat(AdHelper.maxAdRetries + 2) { retries.onAdFailedToLoad(3); idle() }
        assertEquals(AdHelper.maxAdRetries, loads[0])
    }

    @Test
    fun attemptsStartFromDefaultAreCheckedAndStoredAsShown() {
        val billing = vm(BillingViewModel::class.java)
        // With nothing stored, the count starts at defaultAttempts.
        assertEquals(AdHelper.defaultAttempts(), billing.attemptsLeft.value)
        val ok = count(billing.attemptEvent)
        val none = count(billing.noAttemptsLeft)
        // Int.MIN_VALUE as default tells a missing key apart from a stored 0 or -1.
        fun stored() = prefs.getInt("attempts_amount", Int.MIN_VALUE)
        billing.checkAttempts()
        assertEquals(1, ok[0])
        // Using every default attempt brings both the live and the stored value to 0.
        repeat(AdHelper.defaultAttempts()) { billing.useAttempt() }
        assertEquals(0, billing.attemptsLeft.value); assertEquals(0, stored())
        billing.checkAttempts()
        billing.useAttempt()
        // One more use at zero is still stored, so the stored count can go to -1.
        assertEquals(-1, stored())
        billing.checkAttempts()
        // The checks at 0 and at -1 both fire noAttemptsLeft; attemptEvent keeps its single
        // earlier fire.
        assertEquals(2, none[0]); assertEquals(1, ok[0])
        billing.addAttempts(10)
        // 10 added to -1 gives 9, live and stored.
        assertEquals(9, billing.attemptsLeft.value); assertEquals(9, stored())
        billing.checkAttempts()
        assertEquals(2, ok[0])
    }

    @Test
    fun connectionMessagePerState() {
        val billing = vm(BillingViewModel::class.java)
        billing.showConnectionMessage()
        // Before any state is set, noConnection is true and no message is chosen.
        assertEquals(true, billing.noConnection.value); assertEquals(null, billing.messageRes.value)
        billing.setConnectionState(2); billing.showConnectionMessage()
        // State 2 gives turn_on_the_internet; state 0 below gives try_again.
        assertEquals(R.string.turn_on_the_internet, billing.messageRes.value)
        billing.setConnectionState(0); billing.showConnectionMessage()
        assertEquals(R.string.try_again, billing.messageRes.value)
    }

    /**
     * Derived is assignable to Base; Other is assignable to neither.
     */
    open class Base : ViewModel()
    class Derived : Base()
    class Other : ViewModel()

    @Test
    fun factoryPrefersExactClassThenAssignableElseFails() {
        val base = Base(); val derived = Derived()
        /**
         * linkedMapOf puts Derived first in iteration, yet Base still gets its own provider, so an
         * exact key wins over an earlier assignable one.
         */
        val both = ViewModelFactory(linkedMapOf(
            Derived::class.java to Provider<ViewModel> { derived },
            Base::class.java to Provider<ViewModel> { base }))
        assertSame(base, both.create(Base::class.java))
        assertSame(derived, both.create(Derived::class.java))
        val onlyDerived = ViewModelFactory(mapOf(Derived::class.java to Provider<ViewModel> { derived }))
        /**
         * With no exact key, Base gets the provider of its subclass; Other matches nothing and
         * must throw IllegalArgumentException.
         */
        assertSame(derived, onlyDerived.create(Base::class.java))
        assertThrows(IllegalArgumentException::class.java) { onlyDerived.create(Other::class.java) }
    }

    @Test
    fun singleLiveEventDeliversEachValueOnce() {
        val owner = object : LifecycleOwner {
            // The owner stays resumed so observers are active and get each value at once.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle() = registry
        }
        val event = SingleLiveEvent<Int>()
        val first = mutableListOf<Int>(); val second = mutableListOf<Int>()
        event.observe(owner) { first.add(it) }
        event.value = 1; event.value = 2
        // Values set while the observer is active arrive in order.
        assertEquals(listOf(1, 2), first)
        event.observe(owner) { second.add(it) }
        // A late observer is not given the already delivered 2.
        assertTrue(second.isEmpty())
        event.value = 3
        // With two observers, value 3 must reach exactly one of them.
        assertEquals(1, first.count { it == 3 } + second.count { it == 3 })
    }
}
