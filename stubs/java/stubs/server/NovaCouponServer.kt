// A stand-in for the Nova coupon API (input, scan, verify and query a Douyin coupon), serving
// from an in-memory copy of the data file stubs/server/coupons.json, for tests and the example
// host. Each instance loads its own fresh copy; nothing is written back.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets.UTF_8
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NovaCouponServer {

    private class Certificate(val encryptedCode: String, val certificateId: String, val itemOrderId: String) {
        @Transient var consumed = false
    }

    private class Coupon(
        val code: String,
        val encryptedData: String,
        val outOrderNo: String,
        val verifyToken: String,
        val orderId: String,
        val expireTime: String,
        val validStartTime: String,
        val validEndTime: String,
        val couponType: Int,
        val storeInfo: JsonObject,
        val goods: JsonObject,
        val certificates: List<Certificate>
    )

    /** A business error: answered as HTTP 200 with this code and message and null data. */
    private class ApiError(val code: String, message: String) : Exception(message)

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private val coupons: List<Coupon> = loadCoupons()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The base URL, e.g. "http://127.0.0.1:54321"; only valid after [start]. */
    val url: String
        get() = "http://127.0.0.1:" + checkNotNull(server) { "server not started" }.address.port

    /** Binds 127.0.0.1 on a free port and starts serving. */
    fun start(): NovaCouponServer {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        val pool = Executors.newCachedThreadPool()
        s.executor = pool
        s.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        s.start()
        server = s
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun loadCoupons(): List<Coupon> {
        val stream = NovaCouponServer::class.java.getResourceAsStream("/$DATA_FILE")
            ?: error("classpath resource $DATA_FILE not found")
        return InputStreamReader(stream, UTF_8).use { gson.fromJson(it, Array<Coupon>::class.java).toList() }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val route = ROUTES[path]
        if (route == null || exchange.requestMethod != "POST") {
            exchange.sendResponseHeaders(if (route == null) 404 else 405, -1)
            return
        }
        val bodyText = exchange.requestBody.readBytes().toString(UTF_8)
        val envelope = JsonObject()
        try {
            val body = try {
                JsonParser.parseString(bodyText).asJsonObject
            } catch (e: Exception) {
                throw ApiError(BAD_REQUEST, "请求参数格式错误")
            }
            val data = synchronized(lock) { route(this, body) }
            envelope.addProperty("code", "00000")
            envelope.addProperty("message", "成功")
            envelope.add("data", gson.toJsonTree(data))
        } catch (e: ApiError) {
            envelope.addProperty("code", e.code)
            envelope.addProperty("message", e.message)
            envelope.add("data", null)
        } catch (e: Exception) {
            envelope.addProperty("code", SYSTEM_ERROR)
            envelope.addProperty("message", "系统异常")
            envelope.add("data", null)
        }
        val bytes = gson.toJson(envelope).toByteArray(UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun JsonObject.str(name: String): String? {
        val e = get(name)
        return if (e != null && e.isJsonPrimitive) e.asString else null
    }

    private fun JsonObject.required(name: String): String =
        str(name)?.takeIf { it.isNotEmpty() } ?: throw ApiError(BAD_REQUEST, "缺少参数：$name")

    private fun inputCoupon(body: JsonObject): Any {
        val code = body.required("code")
        return scanAnswer(coupons.find { it.code == code })
    }

    private fun scanCoupon(body: JsonObject): Any {
        val encryptedData = body.required("encryptedData")
        val outOrderNo = body.required("outOrderNo")
        return scanAnswer(coupons.find { it.encryptedData == encryptedData && it.outOrderNo == outOrderNo })
    }

    private fun scanAnswer(coupon: Coupon?): Any {
        if (coupon == null) throw ApiError(NOT_FOUND, "券码不存在")
        val left = coupon.certificates.filter { !it.consumed }
        if (left.isEmpty()) throw ApiError(USED_UP, "券已核销完毕")
        val goods = coupon.goods.deepCopy()
        goods.addProperty("verifyNumber", left.size)
        return mapOf(
            "storeInfo" to coupon.storeInfo,
            "goods" to goods,
            "coupon" to mapOf(
                "verifyToken" to coupon.verifyToken,
                "orderId" to coupon.orderId,
                "expireTime" to coupon.expireTime,
                "couponType" to coupon.couponType,
                "certificates" to left
            )
        )
    }

    private fun verifyCoupon(body: JsonObject): Any {
        val orderId = body.required("orderId")
        val coupon = coupons.find { it.orderId == orderId } ?: throw ApiError(NOT_FOUND, "订单不存在：$orderId")
        if (body.str("verifyToken") != coupon.verifyToken) throw ApiError(BAD_TOKEN, "核销凭证无效")
        val listed = body.get("certificates")?.takeIf { it.isJsonArray }?.asJsonArray
        if (listed == null || listed.size() == 0) throw ApiError(BAD_REQUEST, "核销券码列表为空")
        val picked = ArrayList<Certificate>()
        for (element in listed) {
            val item = element as? JsonObject ?: throw ApiError(BAD_REQUEST, "核销券码格式错误")
            val id = item.str("certificateId")
            val cert = coupon.certificates.find {
                it.certificateId == id && it.encryptedCode == item.str("encryptedCode") &&
                    it.itemOrderId == item.str("itemOrderId")
            } ?: throw ApiError(NOT_FOUND, "券码不属于该订单：$id")
            if (cert in picked) throw ApiError(BAD_REQUEST, "券码重复：$id")
            if (cert.consumed) throw ApiError(ALREADY_USED, "券码已核销：$id")
            picked.add(cert)
        }
        picked.forEach { it.consumed = true }
        return mapOf(
            "verifyNumber" to picked.size,
            "verifyResults" to picked.map {
                mapOf("certificateCode" to it.certificateId, "resultCode" to 0, "resultMsg" to "核销成功")
            }
        )
    }

    private fun queryCouponInfo(body: JsonObject): Any {
        val orderId = body.required("orderId")
        val itemOrderId = body.required("itemOrderId")
        val coupon = coupons.find { c -> c.orderId == orderId && c.certificates.any { it.itemOrderId == itemOrderId } }
            ?: throw ApiError(NOT_FOUND, "券信息不存在")
        return mapOf("validStartTime" to coupon.validStartTime, "validEndTime" to coupon.validEndTime)
    }

    companion object {
        const val DATA_FILE = "stubs/server/coupons.json"

        const val BAD_REQUEST = "A0400"
        const val BAD_TOKEN = "A0401"
        const val NOT_FOUND = "A0404"
        const val ALREADY_USED = "A0409"
        const val USED_UP = "A0410"
        const val SYSTEM_ERROR = "B0001"

        private val ROUTES: Map<String, NovaCouponServer.(JsonObject) -> Any> = mapOf(
            "/api/auth-provider-coupon/input-coupon" to NovaCouponServer::inputCoupon,
            "/api/auth-provider-coupon/scan-coupon" to NovaCouponServer::scanCoupon,
            "/api/auth-provider-coupon/verify-coupon" to NovaCouponServer::verifyCoupon,
            "/api/auth-provider-coupon/query-coupon-info" to NovaCouponServer::queryCouponInfo
        )
    }
}
