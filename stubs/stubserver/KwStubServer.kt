// Stand-in for the app's server and the AI image service, both served on this machine at the
// address of KwRetrofitClient's setting ("kw.server", else http://127.0.0.1:18080/).
// Under /app/: feedback is kept, the update check is answered from the request's versionCode, and
// the agreement list points at pages served here. Under /ai/: oauth/token issues a token for client
// credentials, and image/<operation> needs one and returns the sent picture inverted, with a log_id.
// Start it alone with: mvn -q compile exec:java
package stubserver

import com.cytaria.camera.coldplay.net.KwRetrofitClient
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO

/**
 * Each request is routed by its prefix to app or ai, which read the whole body and build an
 * Answer, and reply then writes that Answer with its status, content type and UTF-8 byte length.
 * The feedback list, the set of issued tokens and the log id counter live in the object for the
 * JVM's lifetime, so a token issued once stays valid for every later image call and is never
 * expired, whatever expires_in says. start must run before clients call in. Calling it again, or
 * finding the address already bound by another copy, leaves the running server as it is.
 */
object KwStubServer {
    const val LATEST_VERSION = 2

    private val gson = Gson()
    private val feedback = CopyOnWriteArrayList<String>()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val logIds = AtomicLong(System.currentTimeMillis())
    private var server: HttpServer? = null

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Stub server on ${KwRetrofitClient.server()}")
    }

    /**
     * Starts serving unless this JVM serves the address already.
     */
    @Synchronized
    fun start() {
        if (server != null) return
        val address = URI(KwRetrofitClient.server())
        try {
            server = HttpServer.create(InetSocketAddress(address.host, address.port), 0).apply {
                createContext("/app/") { reply(it, app(it)) }
                createContext("/ai/") { reply(it, ai(it)) }
                executor = Executors.newCachedThreadPool()
                start()
            }
        } catch (e: BindException) {
            // Another copy of this class (another Robolectric sandbox) serves the address already.
        }
    }

    private class Answer(val status: Int, val body: String, val type: String = "application/json; charset=utf-8")

    private fun json(status: Int, body: Any?) = Answer(status, gson.toJson(body))

    private fun appReply(code: Int, message: String, data: Any?) =
        json(200, mapOf("code" to code, "message" to message, "data" to data))

    private fun app(exchange: HttpExchange): Answer {
        val path = exchange.requestURI.path.removePrefix("/app/")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return when {
            path == "feedback" -> {
                feedback.add(JsonParser.parseString(body).asJsonObject["content"].asString)
                appReply(200, "ok", "感谢您的反馈（已收到 ${feedback.size} 条）")
            }
            path == "update" -> {
                val versionCode = JsonParser.parseString(body).asJsonObject["versionCode"].asInt
                if (versionCode < LATEST_VERSION) {
                    appReply(200, "ok", mapOf("versionCode" to LATEST_VERSION, "versionName" to "$LATEST_VERSION.0",
                        "content" to "更稳定的特效合成", "downloadUrl" to "${KwRetrofitClient.appUrl()}download"))
                } else {
                    appReply(204, "已是最新版本", null)
                }
            }
            path == "agreements" -> appReply(200, "ok", PAGES.keys.map {
                mapOf("protocolType" to it, "protocolUrl" to "${KwRetrofitClient.appUrl()}agreement/$it")
            })
            path.startsWith("agreement/") && PAGES.containsKey(path.substringAfter('/').toIntOrNull()) -> {
                val title = PAGES.getValue(path.substringAfter('/').toInt())
                Answer(200, "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>", "text/html; charset=utf-8")
            }
            else -> json(404, mapOf("code" to 404, "message" to "not found"))
        }
    }

    private fun ai(exchange: HttpExchange): Answer {
        val path = exchange.requestURI.path.removePrefix("/ai/")
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        return when {
            path == "oauth/token" -> {
                if (form["grant_type"] != "client_credentials" || form["client_id"].isNullOrEmpty() || form["client_secret"].isNullOrEmpty()) {
                    json(401, mapOf("error" to "invalid_client"))
                } else {
                    val token = UUID.randomUUID().toString()
                    tokens.add(token)
                    json(200, mapOf("access_token" to token, "expires_in" to 2592000))
                }
            }
            path.startsWith("image/") -> when {
                form["access_token"] !in tokens -> json(401, mapOf("error_code" to 110, "error_msg" to "Access token invalid"))
                else -> json(200, mapOf("log_id" to logIds.incrementAndGet(), "image" to invert(form["image"])))
            }
            else -> json(404, mapOf("error_msg" to "not found"))
        }
    }

    // The pixel operation every image endpoint applies: each colour channel is inverted.
    private fun invert(image: String?): String {
        val picture = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(image)))
        val out = BufferedImage(picture.width, picture.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until picture.height) {
            for (x in 0 until picture.width) {
                out.setRGB(x, y, picture.getRGB(x, y) xor 0xFFFFFF)
            }
        }
        val bytes = ByteArrayOutputStream()
        ImageIO.write(out, "jpg", bytes)
        return Base64.getEncoder().encodeToString(bytes.toByteArray())
    }

    private fun reply(exchange: HttpExchange, answer: Answer) {
        val bytes = answer.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private val PAGES = mapOf(1 to "隐私政策", 2 to "用户协议", 7 to "第三方SDK列表", 8 to "个人信息收集清单")
}
