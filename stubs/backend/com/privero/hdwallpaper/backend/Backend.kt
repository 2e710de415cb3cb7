// Stand-in for the wallpaper app's REST backend (a server that cannot be had here). It serves
// every endpoint of network/Api.kt under /api/v1/ on loopback, with real state seeded from
// stubs/backend/seed.json: users and their tokens, verification codes (printed to its log, as
// mail would carry them), favourites, views, subscriptions and uploads. Images are the
// placeholder files in stubs/backend/images.
package com.privero.hdwallpaper.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Answers HTTP on loopback from in-memory state. `serve` streams files under images or the temp
 * uploads folder; for api/v1 paths it parses the JSON body and query into a `Request`, which
 * `route` matches on method plus path. Handlers report errors by throwing `Fail`, whose `Reply`
 * `serve` sends; a 422 carries the first message plus a field-to-messages map, and any other
 * exception becomes a 500. Login maps the whole Authorization value, "Bearer " included, to a user
 * id. A reset needs forgot-password, user-verify and change-password in that order. Call `start`
 * before any request.
 */
class Backend(port: Int = 0, private val root: File = File("stubs/backend")) {
    private class Reply(val code: Int, val body: JsonObject)
    private class Fail(val reply: Reply) : Exception()
    private class Request(val method: String, val path: List<String>, val query: Map<String, String>,
                          val token: String?, val body: JsonObject, val bytes: ByteArray, val contentType: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val random = SecureRandom()
    private val seed = JsonParser.parseString(File(root, "seed.json").readText()).asJsonObject
    private val users = seed.getAsJsonArray("users").map { it.asJsonObject.deepCopy() }.toMutableList()
    private val tokens = mutableMapOf<String, Int>()
    private val codes = mutableMapOf<String, String>()
    private val verified = mutableSetOf<String>()
    private val favorites = mutableSetOf<Pair<String, Int>>()
    private val views = mutableMapOf<Pair<String, Int>, Int>()
    private val subscriptions = mutableMapOf<Int, JsonObject>()
    private val uploads = Files.createTempDirectory("uploads").toFile()
    private val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)

    /** What the server printed, newest last: sent verification codes among it. */
    val log = mutableListOf<String>()

    /** The advertisement sets; a test may switch which one is "on". */
    val advertisements: JsonArray = seed.getAsJsonArray("advertisements")

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"
    val apiUrl get() = baseUrl + "api/v1/"

    init {
        for (user in users) {
            val plan = user.remove("subscription") ?: continue
            val start = Calendar.getInstance().apply { add(Calendar.DATE, -plan.asJsonObject["start_days_ago"].asInt) }
            subscribe(user["id"].asInt, plan.asJsonObject["package_id"].asInt, start)
        }
        server.createContext("/") { exchange -> serve(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun say(line: String) {
        synchronized(log) { log += line }
        println("[backend] $line")
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.trim('/').split('/')
            if (path.firstOrNull() == "images" || path.firstOrNull() == "uploads") {
                val file = File(if (path[0] == "images") File(root, "images") else uploads, path.drop(1).joinToString("/"))
                if (!file.isFile) throw Fail(Reply(404, message("Not found.")))
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { file.inputStream().copyTo(it) }
                return
            }
            if (path.take(2) != listOf("api", "v1")) throw Fail(Reply(404, message("Not found.")))
            val bytes = exchange.requestBody.readBytes()
            val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val body = if (contentType.startsWith("application/json") && bytes.isNotEmpty()) {
                JsonParser.parseString(String(bytes)).asJsonObject
            } else JsonObject()
            val query = exchange.requestURI.rawQuery?.split('&')?.associate {
                val (key, value) = (it.split('=', limit = 2) + "")
                key to URLDecoder.decode(value, "UTF-8")
            } ?: emptyMap()
            val request = Request(exchange.requestMethod, path.drop(2), query,
                exchange.requestHeaders.getFirst("Authorization"), body, bytes, contentType)
            say("${request.method} ${request.path.joinToString("/")}")
            route(request)
        } catch (fail: Fail) {
            fail.reply
        } catch (e: Exception) {
            Reply(500, message("Server error: ${e.message}"))
        }
        val out = Gson().toJson(reply.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.code, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    private fun route(r: Request): Reply {
        val route = r.method + " " + r.path.joinToString("/")
        return when {
            route == "POST auth/register" -> register(r.body)
            route == "POST auth/login" -> login(r.body)
            route == "POST auth/forgot-password" -> forgotPassword(r.body)
            route == "POST auth/user-verify" -> userVerify(r.body)
            route == "PATCH auth/change-password" -> changePassword(r.body)
            route == "POST auth/logout" -> {
                user(r)
                tokens.remove(r.token)
                ok("Logged out successfully.")
            }
            route == "GET advertisement" -> data(advertisements.map { set ->
                set.asJsonObject.deepCopy().apply {
                    for (key in listOf("banner_image", "interesticial_image", "native_image")) {
                        if (has(key)) addProperty(key, baseUrl + this[key].asString)
                    }
                }
            })
            route == "GET setting" -> data(seed["setting"])
            route == "GET user/me" -> data(profile(user(r)))
            route == "PATCH user/profile-update" -> updateProfile(user(r), r.body)
            route == "POST file-upload" -> upload(user(r), r)
            route == "PATCH user/update-password" -> updatePassword(user(r), r.body)
            route == "GET category" -> data(seed["categories"])
            route == "GET wallpaper" -> data(items("wallpaper", optionalUser(r)))
            route == "GET gif" -> data(items("gif", optionalUser(r)))
            route == "GET latest-wallpaper" -> data(items("wallpaper", optionalUser(r), latest = true))
            route == "GET latest-gif" -> data(items("gif", null, latest = true))
            route == "GET most-view-wallpaper" -> data(items("wallpaper", optionalUser(r), mostViewed = true))
            route == "GET most-view-gif" -> data(items("gif", null, mostViewed = true))
            route == "POST wallpaper/category-wise-wallpaper" -> {
                val category = r.body["category_id"]?.asString ?: throw invalid("category_id", "The category id field is required.")
                data(JsonArray().apply {
                    items("wallpaper", optionalUser(r)).filter { it.asJsonObject["category_id"].asString == category }.forEach(::add)
                })
            }
            route == "GET payment-gateway" -> data(seed["payment_gateway"])
            route == "GET package" -> data(seed["packages"])
            route == "GET notification" -> data(seed["notifications"])
            r.method == "GET" && r.path.size == 3 && r.path[2] == "show" && r.path[0] in listOf("wallpaper", "gif") -> {
                val item = items(r.path[0], optionalUser(r)).firstOrNull { it.asJsonObject["id"].asString == r.path[1] }
                    ?: throw Fail(Reply(404, message("No ${r.path[0]} with id ${r.path[1]}.")))
                data(item)
            }
            route == "GET package-subscriber/my-subscription" -> {
                val user = user(r)
                if (r.query["user_id"] != user["id"].asString) throw Fail(Reply(403, message("This is not your subscription.")))
                data(subscriptions[user["id"].asInt] ?: JsonNull.INSTANCE)
            }
            route == "POST package-subscriber" -> {
                val user = user(r)
                if (r.body["user_id"]?.asString != user["id"].asString) throw invalid("user_id", "The user id does not match your account.")
                val packageId = r.body["package_id"]?.asString?.toIntOrNull() ?: throw invalid("package_id", "The package id field is required.")
                if (r.body["payment_method"]?.asString.isNullOrEmpty()) throw invalid("payment_method", "The payment method field is required.")
                subscribe(user["id"].asInt, packageId, Calendar.getInstance())
                ok("Subscribed successfully.")
            }
            route == "POST view" -> {
                val (kind, id) = target(r.body)
                views[kind to id] = (views[kind to id] ?: 0) + 1
                ok("View stored.")
            }
            route == "POST payment-sheet" -> {
                user(r)
                if (r.body["amount"]?.asString?.toDoubleOrNull() == null) throw invalid("amount", "The amount must be a number.")
                JsonObject().run {
                    addProperty("customer", "cus_" + hex(8))
                    addProperty("ephemeralKey", "ek_test_" + hex(12))
                    addProperty("paymentIntent", "pi_" + hex(8) + "_secret_" + hex(8))
                    addProperty("publishableKey", seed["payment_gateway"].asJsonObject["stripe_publishable_key"].asString)
                    Reply(200, this)
                }
            }
            route == "GET favorite" -> {
                val user = user(r)
                data(JsonArray().apply {
                    favorites.filter { it.first.startsWith("${user["id"]}:") }.forEachIndexed { index, (key, id) ->
                        val kind = key.substringAfter(':')
                        val item = items(kind, user).first { it.asJsonObject["id"].asInt == id }
                        add(JsonObject().apply {
                            addProperty("id", index + 1)
                            add("wallpaper", if (kind == "wallpaper") item else JsonNull.INSTANCE)
                            add("gif", if (kind == "gif") item else JsonNull.INSTANCE)
                        })
                    }
                })
            }
            route == "POST favorite" -> {
                val user = user(r)
                val (kind, id) = target(r.body)
                when (r.body["status"]?.asString) {
                    "checked" -> favorites += "${user["id"]}:$kind" to id
                    "unchecked" -> favorites -= "${user["id"]}:$kind" to id
                    else -> throw invalid("status", "The status must be checked or unchecked.")
                }
                ok(if (r.body["status"].asString == "checked") "Added to favourites." else "Removed from favourites.")
            }
            else -> Reply(404, message("No route for $route."))
        }
    }

    private fun register(body: JsonObject): Reply {
        val errors = checkProfile(body, null) + checkPassword(body, "password")
        if (errors.isNotEmpty()) throw invalid(errors)
        val user = JsonObject()
        user.addProperty("id", (users.maxOfOrNull { it["id"].asInt } ?: 0) + 1)
        for (key in listOf("name", "email", "phone", "password")) user.addProperty(key, body[key].asString)
        users += user
        say("registered ${user["email"].asString}")
        return ok("Registered successfully.")
    }

    private fun login(body: JsonObject): Reply {
        val email = body["email"]?.asString ?: ""
        val user = users.firstOrNull { it["email"].asString == email }
            ?: throw invalid("email", "No account has this email.")
        if (user["password"].asString != body["password"]?.asString) throw invalid("password", "The password is incorrect.")
        val token = "Bearer " + hex(20)
        tokens[token] = user["id"].asInt
        return Reply(200, message("Login successful.").apply {
            add("data", JsonObject().apply {
                addProperty("token", token)
                add("user", profile(user))
            })
        })
    }

    private fun forgotPassword(body: JsonObject): Reply {
        val email = body["email"]?.asString ?: ""
        if (users.none { it["email"].asString == email }) throw invalid("email", "No account has this email.")
        val code = (100000 + random.nextInt(900000)).toString()
        codes[email] = code
        verified -= email
        say("mail to $email: your verification code is $code")
        return Reply(200, message("A verification code was sent to your email.").apply { addProperty("email", email) })
    }

    private fun userVerify(body: JsonObject): Reply {
        val email = body["email"]?.asString ?: ""
        if (codes[email] == null || codes[email] != body["verification_code"]?.asString) {
            throw invalid("verification_code", "The verification code is invalid.")
        }
        codes.remove(email)
        verified += email
        return ok("Verified.")
    }

    private fun changePassword(body: JsonObject): Reply {
        val email = body["email"]?.asString ?: ""
        if (email !in verified) throw invalid("email", "Verify this email with its code first.")
        val errors = checkPassword(body, "password")
        if (errors.isNotEmpty()) throw invalid(errors)
        users.first { it["email"].asString == email }.addProperty("password", body["password"].asString)
        verified -= email
        return ok("Password changed.")
    }

    private fun updateProfile(user: JsonObject, body: JsonObject): Reply {
        val errors = checkProfile(body, user).toMutableMap()
        if (body.has("password")) {
            if (body["old_password"]?.asString != user["password"].asString) errors["old_password"] = "The old password is incorrect."
            errors += checkPassword(body, "password")
        }
        if (errors.isNotEmpty()) throw invalid(errors)
        for (key in listOf("name", "email", "phone", "image", "password")) {
            if (body.has(key)) user.addProperty(key, body[key].asString)
        }
        return ok("Profile updated.")
    }

    private fun updatePassword(user: JsonObject, body: JsonObject): Reply {
        val errors = checkPassword(body, "password").toMutableMap()
        if (body["old_password"]?.asString != user["password"].asString) errors["old_password"] = "The old password is incorrect."
        if (errors.isNotEmpty()) throw invalid(errors)
        user.addProperty("password", body["password"].asString)
        return ok("Password updated.")
    }

    private fun upload(user: JsonObject, r: Request): Reply {
        val boundary = r.contentType.substringAfter("boundary=", "").trim('"')
        if (!r.contentType.startsWith("multipart/form-data") || boundary.isEmpty()) throw invalid("file", "Send the file as multipart form data.")
        val text = String(r.bytes, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { it.contains("name=\"file\"") }
            ?: throw invalid("file", "The file field is required.")
        val name = Regex("filename=\"([^\"]*)\"").find(part)?.groupValues?.get(1)?.substringAfterLast('/') ?: "file"
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        if (content.isEmpty()) throw invalid("file", "The file is empty.")
        val file = File(uploads, "${user["id"]}-${hex(4)}-$name")
        file.writeBytes(content.toByteArray(Charsets.ISO_8859_1))
        return Reply(200, message("File uploaded.").apply { addProperty("data", baseUrl + "uploads/" + file.name) })
    }

    private fun checkProfile(body: JsonObject, self: JsonObject?): Map<String, String> {
        val errors = mutableMapOf<String, String>()
        val email = body["email"]?.asString ?: ""
        if (body["name"]?.asString.isNullOrBlank()) errors["name"] = "The name field is required."
        if (body["phone"]?.asString.isNullOrBlank()) errors["phone"] = "The phone field is required."
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) errors["email"] = "The email must be a valid email address."
        else if (users.any { it["email"].asString == email && it !== self }) errors["email"] = "The email has already been taken."
        return errors
    }

    private fun checkPassword(body: JsonObject, key: String): Map<String, String> {
        val password = body[key]?.asString ?: ""
        return when {
            password.length < 8 -> mapOf(key to "The password must be at least 8 characters.")
            body["${key}_confirmation"]?.asString != password -> mapOf("${key}_confirmation" to "The password confirmation does not match.")
            else -> emptyMap()
        }
    }

    private fun subscribe(userId: Int, packageId: Int, start: Calendar) {
        val plan = seed.getAsJsonArray("packages").map { it.asJsonObject }.firstOrNull { it["id"].asInt == packageId }
            ?: throw invalid("package_id", "No package has this id.")
        val end = (start.clone() as Calendar).apply { add(Calendar.DATE, plan["validity"].asInt) }
        subscriptions[userId] = JsonObject().apply {
            addProperty("package_id", packageId)
            addProperty("package_name", plan["title"].asString)
            addProperty("package_price", plan["price"].asString)
            addProperty("start_date", dateFormat.format(start.time))
            addProperty("end_date", dateFormat.format(end.time))
        }
    }

    /** Wallpapers or GIFs with full image URLs; is_favorite is false for a signed-out user. */
    private fun items(kind: String, user: JsonObject?, latest: Boolean = false, mostViewed: Boolean = false): List<JsonElement> {
        var list = seed.getAsJsonArray(kind + "s").map { element ->
            element.asJsonObject.deepCopy().apply {
                addProperty("image", baseUrl + this["image"].asString)
                addProperty("views", views[kind to this["id"].asInt] ?: 0)
                addProperty("is_favorite", user != null && "${user["id"]}:$kind" to this["id"].asInt in favorites)
            }
        }
        if (latest) list = list.sortedByDescending { it["id"].asInt }
        if (mostViewed) list = list.sortedByDescending { it["views"].asInt }
        return list
    }

    private fun target(body: JsonObject): Pair<String, Int> {
        val kind = if (body.has("gif_id")) "gif" else "wallpaper"
        val id = body["${kind}_id"]?.asString?.toIntOrNull() ?: throw invalid("wallpaper_id", "The wallpaper id field is required.")
        if (items(kind, null).none { it.asJsonObject["id"].asInt == id }) throw invalid("${kind}_id", "No $kind has this id.")
        return kind to id
    }

    private fun profile(user: JsonObject) = JsonObject().apply {
        for (key in listOf("id", "name", "email", "phone", "image")) add(key, user[key] ?: JsonNull.INSTANCE)
    }

    private fun user(r: Request) = optionalUser(r) ?: throw Fail(Reply(401, message("Unauthenticated.")))

    private fun optionalUser(r: Request) = tokens[r.token]?.let { id -> users.first { it["id"].asInt == id } }

    private fun hex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun ok(text: String) = Reply(200, message(text).apply { addProperty("status", "success") })

    private fun data(value: JsonElement) = Reply(200, JsonObject().apply {
        add("data", value)
        addProperty("status", "success")
    })

    private fun data(list: List<JsonElement>) = data(JsonArray().apply { list.forEach(::add) })

    private fun invalid(field: String, text: String) = invalid(mapOf(field to text))

    private fun invalid(errors: Map<String, String>) = Fail(Reply(422, message(errors.values.first()).apply {
        add("data", JsonObject().apply { errors.forEach { (key, text) -> add(key, JsonArray().apply { add(text) }) } })
    }))
}

/** Runs the stand-in on its own: the port is the first argument (8080 if none). */
fun main(args: Array<String>) {
    val backend = Backend(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Backend stand-in at ${backend.apiUrl}")
}
