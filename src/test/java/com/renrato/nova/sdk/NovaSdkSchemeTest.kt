/*
 * Checks SDK start-up and the scheme entry point. Initialising with a null config keeps the one
 * TestHost already set, shares it with SdkConfigHolder and reads the screen size. A coupon-verify
 * link rewrites the config from its query and opens the scan screen. A link with an unknown appId,
 * or with another scheme, is refused and starts nothing.
 */
package com.renrato.nova.sdk

import com.renrato.nova.sdk.ui.douyin.DouyinTicketScanActivity
import merchant.SdkConfigHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NovaSdkSchemeTest {

    @Before
    fun setUp() {
        TestHost.start()
    }

    @Test
    fun initKeepsTheConfigAndReadsTheScreen() {
        // Passing null as the config keeps the one TestHost.start put in place.
        NovaSdkInitializer.init(TestHost.application, null)

        assertSame(TestHost.config, NovaSdkInitializer.sdkConfig)
        // Both holders return the very same object.
        assertSame(TestHost.config, SdkConfigHolder.getSdkConfig())
        val metrics = TestHost.application.resources.displayMetrics
        // The screen size is read from the application's display metrics.
        assertEquals(metrics.widthPixels, NovaSdkInitializer.screenWidth)
        assertEquals(metrics.heightPixels, NovaSdkInitializer.screenHeight)
    }

    @Test
    fun couponVerifyLinkFillsTheConfigAndOpensTheScanScreen() {
        val host = TestHost.hostActivity()
        // appId picks the action, novaAppId becomes the config's appId, and the percent-encoded
        // store name is decoded before it is stored.
        val handled = NovaSdkPortal.handleScheme(
            host,
            "nova-sdk://platformapi/startapp?appId=coupon-verify&novaAppId=app-7&poiId=poi-3" +
                "&thirdStoreId=store-9&thirdUid=uid-1&thirdStoreName=%E9%97%A8%E5%BA%97"
        )

        assertTrue(handled)
        val config = SdkConfigHolder.getSdkConfig()
        assertEquals("app-7", config.appId)
        assertEquals("poi-3", config.poiId)
        assertEquals("store-9", config.thirdStoreId)
        assertEquals("uid-1", config.thirdUid)
        assertEquals("门店", config.thirdStoreName)
        // A parameter the link leaves out becomes empty rather than keeping an older value.
        assertEquals("", config.thirdOperatorId)
        val started = shadowOf(host).nextStartedActivity
        // The host activity starts the scan screen.
        assertEquals(DouyinTicketScanActivity::class.java.name, started.component?.className)
    }

    @Test
    fun linkNoActionKnowsIsNotHandled() {
        val host = TestHost.hostActivity()
        // The first link has the right scheme but an unknown appId, and the second has another
        // scheme, so neither is handled.
        assertFalse(NovaSdkPortal.handleScheme(host, "nova-sdk://platformapi/startapp?appId=other-app"))
        assertFalse(NovaSdkPortal.handleScheme(host, "https://example.com/?appId=coupon-verify"))
        // Neither refused link starts anything.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
