/*
 * Sends real API definitions through RequestFactory and the shared Volley queue to the coupon
 * server replacement, and records each callback in order. send builds the request, checks that
 * only the start handler has fired so far, queues the request and runs the looper until the
 * complete handler has fired. The tests compare the recorded sequence for a success, a business
 * error, a response body that cannot be parsed and a refused connection.
 */
package api

import com.renrato.nova.sdk.TestHost
import com.renrato.nova.sdk.model.domain.request.NovaSdkInputScanRequest
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.NovaCouponServer

/**
 * The request path every screen rests on: RequestFactory, GsonRequest, Volley and
 * CallbackListener against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class RequestPathTest {
    /**
     * Callback names in firing order, where each failure entry carries its code and message. JUnit
     * makes a new instance for each test, so the list starts empty.
     */
    private val events = mutableListOf<String>()
    /**
     * The payload of the last success. It is typed Any because send is generic over the response
     * type.
     */
    private var response: Any? = null

    @Before
    fun setUp() {
        TestHost.start()
    }

    /**
     * Expects events to be empty on entry, because the check below wants exactly one entry, and
     * the third test clears events before its second call for that reason.
     */
    private fun <E, T> send(api: ApiDefinition<E, T>, code: String) {
        val request = RequestFactory(api).createRequest(
            CallbackListener(
                success = { events += "success"; response = it },
                fail = { errorCode, message -> events += "fail $errorCode $message" },
                call = { events += "call" },
                complete = { events += "complete" }
            ),
            NovaSdkInputScanRequest(code)
        )
        // The start handler runs when the request is made, before it is queued.
        assertEquals(listOf("call"), events)
        VolleyHelper.queue.add(request)
        // complete comes last on both outcomes, so waiting for it covers success and failure
        // alike.
        TestHost.idleUntil { "complete" in events }
    }

    @Test
    fun successDeliversTheParsedResponseThenFinish() {
        // The API path replaces any path of the configured base URL.
        TestHost.config.apiUrl += "/ignored/base"
        send(InputCouponApi(), "123456789012")

        assertEquals(listOf("call", "success", "complete"), events)
        // The cast only holds because InputCouponApi maps the body to DouyinScanCodeResponse.
        val parsed = response as DouyinScanCodeResponse
        assertEquals("美式咖啡双人套餐", parsed.goods?.productName)
        assertEquals("ORD1001", parsed.orderId)
        assertEquals(3, parsed.coupon?.certificates?.size)
    }

    @Test
    fun businessErrorDeliversTheServerCodeAndMessage() {
        send(InputCouponApi(), "999999999999")

        // The failure entry sits between call and complete and carries the server's own code, here
        // NOT_FOUND for a code the server does not know.
        assertEquals(listOf("call", "fail ${NovaCouponServer.NOT_FOUND} 券码不存在", "complete"), events)
    }

    @Test
    fun networkAndParseFailuresDeliverMinus9999() {
        // A body that does not map onto the response class.
        send(ApiDefinition<NovaSdkInputScanRequest, Int>(InputCouponApi().api, Int::class.javaObjectType), "123456789012")
        assertEquals("call", events[0])
        // Only the prefix is checked, because the text after the code depends on the underlying
        // parse error.
        assert(events[1].startsWith("fail -9999 ")) { events[1] }

        events.clear()
        // Starting a server and stopping it at once leaves a URL that nothing answers, so the
        // request fails to connect.
        val closed = NovaCouponServer().start()
        TestHost.config.apiUrl = closed.url
        closed.stop()
        send(InputCouponApi(), "123456789012")
        assert(events[1].startsWith("fail -9999 ")) { events[1] }
        // complete still follows a connection failure.
        assertEquals("complete", events[2])
    }
}
