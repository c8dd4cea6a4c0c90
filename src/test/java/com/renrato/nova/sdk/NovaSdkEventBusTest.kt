/*
 * Checks how a host object subscribes to SDK events through NovaSdkEventBusManager. A listener
 * registered under a tag hears the verify-success event that a real scan and verify publish. After
 * it is removed by object, or its tag is removed, publish reaches it no more. A second listener
 * under another tag keeps hearing events, so removal by tag affects only that tag's objects.
 * publish delivers before it returns, so each count is checked directly after the call.
 */
package com.renrato.nova.sdk

import com.google.common.eventbus.Subscribe
import com.renrato.nova.sdk.eventbus.NovaSdkEvent
import com.renrato.nova.sdk.eventbus.NovaSdkEventBusManager
import com.renrato.nova.sdk.eventbus.NovaSdkVerifyRescanEvent
import com.renrato.nova.sdk.eventbus.NovaSdkVerifySuccessEvent
import com.renrato.nova.sdk.eventbus.publish
import coupon.viewmodel.CouponViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NovaSdkEventBusTest {

    /** A host object listening for every SDK event. */
    class Listener {
        /**
         * Each delivered event in order, and a subclass such as a verify or rescan event also
         * lands here.
         */
        val heard = mutableListOf<NovaSdkEvent>()

        @Subscribe
        fun on(event: NovaSdkEvent) {
            heard += event
        }
    }

    @Test
    fun hostSubscriberHearsTheVerifySuccessUntilUnregistered() {
        // Only this test needs the server, for the scan and the verify.
        TestHost.start()
        val listener = Listener()
        NovaSdkEventBusManager.register(listener, "host-page")
        val coupons = CouponViewModel()
        coupons.scanByInputCode("123456789012")
        TestHost.idleUntil { coupons.scanCodeResult.value != null }
        // Verifying one certificate of the scanned response publishes the success event.
        coupons.verifyCoupon(1, coupons.scanCodeResult.value!!)
        TestHost.idleUntil { listener.heard.isNotEmpty() }
        // single also fails if more than one event arrived.
        assertTrue(listener.heard.single() is NovaSdkVerifySuccessEvent)

        NovaSdkEventBusManager.unregister(listener)
        // The listener is gone, so the count stays at one.
        publish(NovaSdkVerifySuccessEvent())
        assertEquals(1, listener.heard.size)
        // Its tag no longer holds it, so releasing the tag afterwards is harmless.
        NovaSdkEventBusManager.unregister(tagName = "host-page")
    }

    @Test
    fun unregisteringATagStopsOnlyItsSubscribers() {
        val page = Listener()
        val other = Listener()
        NovaSdkEventBusManager.register(page, "page")
        NovaSdkEventBusManager.register(other, "other")
        NovaSdkEventBusManager.unregister(tagName = "page")
        // Removing the same tag a second time finds nothing and has no effect.
        NovaSdkEventBusManager.unregister(tagName = "page")
        // Published while only other is registered.
        publish(NovaSdkVerifyRescanEvent())
        // Removes the second listener so it does not stay registered after the test.
        NovaSdkEventBusManager.unregister(tagName = "other")

        assertTrue(page.heard.isEmpty())
        assertEquals(1, other.heard.size)
    }
}
