/*
 * Stand-in for the app's backend, which is not available: the "MeetingApi02" web service (every
 * Merchant/... endpoint of app/network/api/ApiService, plus MemberForgetPWD), its WebSocket, and the
 * hosts it hands out in GetBaseInfo (images under AdminUrl, the questionnaire pages under WebUrl)
 * and the app package it offers for download. It runs on loopback on okhttp's MockWebServer, for
 * the start command and the tests only (test classpath). Its state lives in memory, loaded from
 * stubs/server/seed.json; every answer is computed from that state and the request.
 *
 * Socket (GetBaseInfo's SocketInfo): the client sends {Member_ID, MsgType:1, Member_Token} and gets
 * {Status, JsonResult:{MsgType:5}}. Then each member gets {Status:"1", JsonResult:{MsgType, Json}} for
 * what concerns it: 3 an invitation (8 when it also exchanges cards: InviteToMeeting ScanType 2) with
 * Initiate_Meet_ID, From_NickName, Meet_MerchantName_JT/FT/EN; 4 its answer to the inviter (OperationType,
 * Meet_ID); 1 a started meeting to both (Meet_ID); 2 a stopped meeting to the other side (Meet_ID);
 * 6 a card-exchange request (InviteToMeeting ScanType 3) with Initiate_Add_VCard_ID, AccountName; 7 its
 * answer (OperationType, VCard_MemberID).
 */
package server

import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import okio.ByteString
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

typealias Rec = MutableMap<String, Any?>

/** A refused request: Status "0" (or [status]), the ErrorCode the screens switch on, and an optional JsonResult. */
class Fail(val code: String, msg: String, val result: Any? = null, val status: String = "0") : Exception(msg)

private fun fail(code: String, msg: String, result: Any? = null): Nothing = throw Fail(code, msg, result)
private fun Map<String, Any?>.s(k: String) = this[k]?.toString() ?: ""
private fun Map<String, Any?>.i(k: String) = (this[k] as? Number)?.toInt() ?: s(k).toIntOrNull() ?: 0
private fun Map<String, Any?>.b(k: String) = this[k] == true || s(k).equals("true", true)
@Suppress("UNCHECKED_CAST")
private fun Rec.list(k: String) = getOrPut(k) { mutableListOf<Any?>() } as MutableList<Any?>
private fun List<Rec>.by(k: String, v: String) = firstOrNull { it.s(k) == v }

private val LANGS = listOf("JT", "FT", "EN")
private val FLAGS = setOf("Invited", "Procurer", "Supplier", "Is_Online", "Is_Offline")
/** The registration form's fields, as Campaign sends them (EditActivityeMerchantInfo: all but the last two). */
private val FORM = listOf("InterestID", "Interest_Other", "Sup_InterestID", "Sup_Interest_Other", "Booth_Location",
    "Invited", "Procurer", "Supplier") +
    (1..3).flatMap { n -> listOf("Contacter", "Core", "Phone", "Email", "Job_Title").map { "$it$n" } } +
    listOf("Is_Online", "Is_Offline")
/** Endpoints answered without a session. */
private val OPEN = setOf("GetBaseInfo", "CheckAppVersion", "MemberLogin", "MemberReg", "SendVerificationCode",
    "MemberForgetPWD", "GetReferralCodeByQRCode")

class ServerReplacement(seed: File = File(System.getProperty("ipim.seed") ?: "stubs/server/seed.json")) {
    private val mapper = ObjectMapper()
    private val web get() = transport
    private val rnd = SecureRandom()
    private var seq = 100
    @Suppress("UNCHECKED_CAST")
    private val db = mapper.readValue(seed, Map::class.java) as Map<String, Any?>
    @Suppress("UNCHECKED_CAST")
    private fun table(k: String) = (db[k] as List<Rec>).toMutableList()

    val activities = table("activities")
    val areaCodes = table("areaCodes")
    val merchants = table("merchants")
    /** Members with their plain passwords ("Password"), session "Token", "DeviceToken", "Merchants" and "Cards" (member ids). */
    val members = table("members")
    val registrations = table("registrations")
    /** Meetings between Member1/Merchant1 and Member2/Merchant2; State 1 ended, 2 waiting, 4 ongoing. */
    val meetings = table("meetings")
    val presetItems = table("presetItems")
    /** Meeting invitations (Kind "meet") and card-exchange requests (Kind "card"); State 0 open, 1 accepted, 2 refused, 3 cancelled. */
    val invitations = mutableListOf<Rec>()
    @Suppress("UNCHECKED_CAST")
    val app = db["app"] as Rec
    @Suppress("UNCHECKED_CAST")
    val images = (db["images"] as Map<String, String>).mapValuesTo(HashMap()) { Base64.getDecoder().decode(it.value) }
    /** QR code text -> member id, for every code handed out. */
    val qrCodes = members.associateTo(HashMap()) { it.s("QRCode") to it.s("MemberID") }
    /** Verification codes sent, by "code phone" or e-mail. */
    val sentCodes = ConcurrentHashMap<String, String>()
    /** Every socket message, by the member it is for (delivered when that member's socket is logged in). */
    val sent = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()
    /** Push notices (Member_ID, MsgType, Meet_ID, DeviceToken, Message) the backend would send. */
    val pushes = CopyOnWriteArrayList<Map<String, Any?>>()
    /** Endpoints that answer Status "0" (a server-side failure) while named here. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val deviceTokens get() = members.associate { it.s("MemberID") to it.s("DeviceToken") }
    private val sockets = HashMap<String, WebSocket>()

    init {
        for (e in meetings) for (k in listOf("Meet_Begin_Time", "Meet_End_Time")) if (e[k] == "now") e[k] = now()
    }

    /** Answers on the loopback transport from now on, in place of any server before it. */
    fun start(): ServerReplacement {
        web.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = route(request) }
        return this
    }

    val base get() = "http://127.0.0.1:${web.port}"
    /** The value for the app's `ipim.apiUrl` setting. */
    val url get() = "$base/MeetingApi02/"
    /** Stops answering: the transport stays for the next server, and this one's sockets close. */
    fun shutdown() {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        }
        synchronized(this) { sockets.values.forEach { it.close(1001, null) }; sockets.clear() }
    }

    companion object {
        /**
         * One loopback transport per class loader: the app's ApiClient keeps the first base URL it reads,
         * so every server after the first answers on the same port.
         */
        private val transport by lazy { MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) } }
    }

    /** Logs [memberId] in as another device would and returns its ClsUser (AccessToken included). */
    fun session(memberId: String): Map<String, Any?> = synchronized(this) {
        val u = members.by("MemberID", memberId)!!
        u["Token"] = token()
        userView(u)
    }

    /** Calls [endpoint] as [memberId] (the other side of a test, signature and token taken as given). */
    fun act(memberId: String, endpoint: String, vararg fields: Pair<String, Any>): Map<String, Any?> =
        api(endpoint, fields.associateTo(HashMap<String, Any?>()) { it.first to it.second.toString() }, members.by("MemberID", memberId))

    // ---- HTTP ----

    private fun route(r: RecordedRequest): MockResponse {
        val path = r.requestUrl!!.encodedPath
        val name = path.substringAfterLast('/')
        return when {
            path == "/socket" -> MockResponse().withWebSocketUpgrade(socketListener)
            path.startsWith("/img/") && name in images ->
                MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(images[name]!!))
            path == "/download/${app.s("File")}" -> MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(Buffer().write(ByteArray(32768) { (it % 251).toByte() }))
            path.startsWith("/web/") -> webPage(name, r.requestUrl!!)
            path.startsWith("/MeetingApi02/Merchant/") && name in handlers -> MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(mapper.writeValueAsString(api(name, fields(r), null)))
            else -> MockResponse().setResponseCode(404)
        }
    }

    /** Form fields, or multipart parts (a file part is kept as bytes under its name). */
    private fun fields(r: RecordedRequest): Rec {
        val type = r.getHeader("Content-Type") ?: ""
        val dec = { s: String -> URLDecoder.decode(s, "UTF-8") }
        if (!type.startsWith("multipart/")) return r.body.readUtf8().split('&').filter { it.isNotEmpty() }
            .associateTo(HashMap<String, Any?>()) { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        val out = HashMap<String, Any?>()
        MultipartReader(r.body, type.toMediaType().parameter("boundary")!!).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val cd = part.headers["Content-Disposition"] ?: ""
                val n = Regex("\\bname=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: continue
                out[n] = if ("filename=" in cd) part.body.readByteArray() else part.body.readUtf8()
            }
        }
        return out
    }

    /** MD5 (upper-case hex) of the key-sorted `k=v&...` of every text field but the signature. */
    private fun sign(f: Map<String, Any?>) = MessageDigest.getInstance("MD5").digest(
        f.filter { it.key != "signature" && it.value is String }.toSortedMap().entries
            .joinToString("&") { "${it.key}=${it.value}" }.toByteArray()
    ).joinToString("") { "%02X".format(it) }

    private fun api(name: String, f: Rec, asMember: Rec?): Map<String, Any?> = synchronized(this) {
        try {
            if (asMember == null && f["signature"] != sign(f)) fail("1001", "signature error")
            if (name in failing) fail("0", "server failure")
            val me = asMember ?: members.by("MemberID", f.s("Member_ID"))
                ?.takeIf { it.s("Token").isNotEmpty() && it.s("Token") == f.s("Member_Token") }
            if (name !in OPEN) {
                if (me == null) throw Fail("2", "token invalid", status = "2")
                if (me.b("Locked")) throw Fail("311", "account locked", status = "311")
            }
            reply("1", "", "", handlers.getValue(name).invoke(Call(f, me)) ?: emptyMap<String, Any?>())
        } catch (e: Fail) {
            reply(e.status, e.code, e.message ?: "", e.result ?: emptyMap<String, Any?>())
        }
    }

    private fun reply(status: String, code: String, msg: String, result: Any?) =
        linkedMapOf("Status" to status, "ErrorCode" to code, "ErrorMsg" to msg, "JsonResult" to result)

    /** WebUrl pages: the questionnaire (Question?Meet_ID=&Member_ID=), its answer, and the join page. */
    private fun webPage(name: String, u: HttpUrl): MockResponse {
        val q = { k: String -> u.queryParameter(k) ?: "" }
        val body = if (name == "Answer") synchronized(this) {
            meetings.by("Meet_ID", q("Meet_ID"))?.list("Answered")?.run { if (q("Member_ID") !in this) add(q("Member_ID")) }
            "<script>alert('Thank you')</script>"
        } else "<h3>$name</h3><form action=\"Answer\"><input type=\"hidden\" name=\"Meet_ID\" value=\"${q("Meet_ID")}\"/>" +
            "<input type=\"hidden\" name=\"Member_ID\" value=\"${q("Member_ID")}\"/><button>Submit</button></form>"
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>$body</body></html>")
    }

    // ---- WebSocket: {Member_ID, MsgType:1, Member_Token} is answered with MsgType 5 ----

    private val socketListener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) = socketLogin(webSocket, text)
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = socketLogin(webSocket, bytes.utf8())
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            drop(webSocket); webSocket.close(1000, null)
        }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)
    }

    private fun drop(ws: WebSocket) { synchronized(this) { sockets.values.remove(ws) } }

    private fun socketLogin(ws: WebSocket, text: String): Unit = synchronized(this) {
        val m = try { mapper.readValue(text, Map::class.java) } catch (e: Exception) { return }
        if (m["MsgType"]?.toString() != "1") return
        val u = members.by("MemberID", m["Member_ID"]?.toString() ?: "")
        val status = when {
            u == null || u.s("Token").isEmpty() || u.s("Token") != m["Member_Token"]?.toString() -> "2"
            u.b("Locked") -> "311"
            else -> { sockets[u.s("MemberID")] = ws; "1" }
        }
        ws.send(mapper.writeValueAsString(reply(status, "", "", mapOf("MsgType" to 5, "Json" to emptyMap<String, Any>()))))
    }

    private fun notify(member: String, type: Int, payload: Map<String, Any?>) {
        val msg = reply("1", "", "", mapOf("MsgType" to type, "Json" to payload))
        sent += member to msg
        sockets[member]?.send(mapper.writeValueAsString(msg))
    }

    private fun push(to: String, type: Int, e: Rec, text: String) {
        pushes += mapOf("Member_ID" to to, "MsgType" to type, "Meet_ID" to e.s("Meet_ID"),
            "DeviceToken" to members.by("MemberID", to)?.s("DeviceToken"), "Message" to text)
    }

    // ---- state helpers ----

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    private fun token() = Base64.getEncoder().encodeToString(ByteArray(16).also { rnd.nextBytes(it) })
    private fun ongoing(a: Map<String, Any?>) = a.i("State") == 1 && a.s("BeginTime") <= now() && now() <= a.s("EndTime")
    private fun merchantsOf(u: Rec) = u.list("Merchants").mapNotNull { merchants.by("ID", it.toString()) }
    private fun reg(a: String, m: String) = registrations.firstOrNull { it.s("Activitye_ID") == a && it.s("Merchant_ID") == m }
    private fun joined(a: String, m: String) = reg(a, m)?.i("Status") in 1..2
    private fun other(e: Rec, v: String) = if (e.s("Member1") == v) e.s("Member2") else e.s("Member1")
    private fun inList(v: Int, csv: String) = csv.isBlank() || csv.split(',').any { it.trim() == v.toString() }
    private fun exchangeCards(a: String, b: String) {
        members.by("MemberID", a)?.list("Cards")?.run { if (b !in this) add(b) }
        members.by("MemberID", b)?.list("Cards")?.run { if (a !in this) add(a) }
    }

    private fun older(v: String, than: String): Boolean {
        val x = v.split('.').map { it.toIntOrNull() ?: 0 }
        val y = than.split('.').map { it.toIntOrNull() ?: 0 }
        for (k in 0 until maxOf(x.size, y.size)) if (x.getOrElse(k) { 0 } != y.getOrElse(k) { 0 }) return x.getOrElse(k) { 0 } < y.getOrElse(k) { 0 }
        return false
    }

    /** AES/ECB/PKCS5 (= PKCS7 for AES) of Base64 text; null when it can't be read. */
    private fun decrypt(text: String, key: ByteArray?): String? = try {
        Cipher.getInstance("AES/ECB/PKCS5Padding").run {
            init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
            String(doFinal(Base64.getMimeDecoder().decode(text)), Charsets.UTF_8)
        }
    } catch (e: Exception) { null }

    private fun appKey() = try { Base64.getDecoder().decode(System.getProperty("ipim.aesKey") ?: "") } catch (e: Exception) { null }

    // ---- JsonResult views (keys = the entities' JSON names) ----

    private fun loc(to: String, src: Map<String, Any?>, from: String) = LANGS.associate { "${to}_$it" to src.s("${from}_$it") }
    private fun names(to: String, ids: String) = LANGS.associate { l ->
        "${to}_$l" to ids.split(',').mapNotNull { presetItems.by("ID", it.trim())?.s("Name_$l") }.joinToString(", ")
    }

    private fun companyView(m: Rec) = m + ("IsJoin" to false)
    private fun personView(u: Rec) = listOf("MemberID", "MemberName", "Logo", "Code", "Phone", "Email").associateWith { u.s(it) } +
        ("Merchants" to merchantsOf(u).map(::companyView))
    private fun userView(u: Rec) = personView(u) + mapOf("LoginName" to u.s("LoginName"), "AccessToken" to u.s("Token"),
        "WeChatBindResult" to false, "WeChatOpenId" to "", "ListenerId" to "")
    private fun cardView(u: Rec) = personView(u) + mapOf("Hidden_State" to 0, "Be_Hidden_State" to 0, "Type" to 0)

    /** A registration as ClsActivity: the activity, the form, the merchant and the labels. */
    private fun regView(r: Rec): Map<String, Any?> {
        val a = activities.by("ID", r.s("Activitye_ID")) ?: mutableMapOf()
        val m = merchants.by("ID", r.s("Merchant_ID")) ?: mutableMapOf()
        val roles = listOfNotNull(
            listOf("供应商", "供應商", "Supplier").takeIf { r.b("Supplier") },
            listOf("采购商", "採購商", "Purchaser").takeIf { r.b("Procurer") })
        return a + FORM.associateWith { if (it in FLAGS) r.b(it) else r.s(it) } + r +
            ("Merchant_Search_ID" to m.s("Search_ID")) + loc("MerchantName", m, "Name") +
            LANGS.indices.associate { k -> "Participate_Type_${LANGS[k]}" to roles.joinToString("/") { it[k] } } +
            names("InterestName", r.s("InterestID")) + names("Sup_InterestName", r.s("Sup_InterestID"))
    }

    /** An exhibiting registration as ClsExhibitor. */
    private fun exhibitorView(r: Rec): Map<String, Any?> {
        val m = merchants.by("ID", r.s("Merchant_ID")) ?: mutableMapOf()
        return mapOf("Merchant_ID" to m.s("ID"), "Activitye_ID" to r.s("Activitye_ID"), "Merchant_Search_ID" to m.s("Search_ID"),
            "Merchant_Logo" to m.s("Logo"), "Merchant_Web" to m.s("Web"), "Booth_Location" to r.s("Booth_Location"),
            "Merchant_SupInterest_Other" to r.s("Sup_Interest_Other")) +
            loc("MerchantName", m, "Name") + loc("Merchant_Industry", m, "Industry") + loc("Merchant_Area", m, "Area") +
            loc("Merchant_Description", m, "Description") + names("Merchant_SupInterest", r.s("Sup_InterestID"))
    }

    /** A meeting as ClsMeeting, seen by member [v]: "Meet_Merchant" is the other side. */
    private fun meetView(e: Rec, v: String): Map<String, Any?> {
        val mine = e.s("Member1") == v
        val om = merchants.by("ID", e.s(if (mine) "Merchant2" else "Merchant1")) ?: mutableMapOf()
        val a = activities.by("ID", e.s("Activitye_ID")) ?: mutableMapOf()
        val r = reg(a.s("ID"), om.s("ID")) ?: mutableMapOf()
        val state = e.i("State")
        return listOf("Meet_ID", "Meet_Search_ID", "Activitye_ID", "Meet_Type", "PairMethod", "State", "Appointment_Time",
            "Reserve_Account_Name", "Meet_Begin_Time", "Meet_End_Time").associateWith { e[it] } + mapOf(
            "Merchant_ID" to e.s(if (mine) "Merchant1" else "Merchant2"), "Meet_Member_ID" to other(e, v),
            "Meet_Merchant_ID" to om.s("ID"), "Meet_Merchant_Logo" to om.s("Logo"), "Meet_Merchant_Web" to om.s("Web"),
            "Meet_Merchant_Type" to (if (r.b("Supplier")) 2 else 0) + (if (r.b("Procurer")) 1 else 0),
            "Meet_Merchant_Booth" to r.s("Booth_Location"),
            "Is_Answer_Question" to if (state != 1) 0 else if (v in e.list("Answered")) 1 else 2,
            "Is_Can_Remind" to (state == 2 && v !in e.list("Reminded")),
            "Question_URL" to "Question?Meet_ID=${e.s("Meet_ID")}&Member_ID=$v",
            "Activitye_Logo" to a.s("Logo"), "Activitye_Date" to "${a.s("BeginTime")} ~ ${a.s("EndTime")}") +
            loc("Meet_MerchantName", om, "Name") + loc("Meet_Merchant_Industry", om, "Industry") +
            loc("Meet_Merchant_Area", om, "Area") + loc("Meet_Merchant_Description", om, "Description") +
            loc("Activitye_Title", a, "Title") + loc("Activitye_Site", a, "Site")
    }

    // ---- endpoints ----

    private inner class Call(val f: Rec, private val caller: Rec?) {
        val me: Rec get() = caller ?: throw Fail("2", "token invalid", status = "2")
        val uid get() = me.s("MemberID")
        fun s(k: String) = f.s(k)
        fun i(k: String) = f.i(k)
        fun b(k: String) = f.b(k)
        fun mine() = merchantsOf(me)
        fun myMerchant(code: String) = mine().by("ID", s("Merchant_ID")) ?: fail(code, "merchant is not the member's")
        fun activity(code: String) = activities.by("ID", s("Activitye_ID")) ?: fail(code, "activity does not exist")
        fun meeting() = meetings.firstOrNull { it.s("Meet_ID") == s("Meet_ID") && uid in listOf(it.s("Member1"), it.s("Member2")) }
            ?: fail("3", "meeting does not exist")
        fun activityOf(e: Rec) = activities.by("ID", e.s("Activitye_ID")) ?: mutableMapOf()
        fun scanned(code: String) = members.by("MemberID", qrCodes[s("QRCode")] ?: "") ?: fail(code, "scanned member does not exist")
        fun code() = s("Code").trim().trimStart('+')
        fun key(phone: Boolean) = if (phone) "${code()} ${s("Phone")}" else s("Email").lowercase()
        fun holder(phone: Boolean) = if (phone) members.firstOrNull { it.s("Phone") == s("Phone") && it.s("Code") == code() }
            else members.firstOrNull { it.s("Email").equals(s("Email"), true) }
        fun checkCode(phone: Boolean) { if (s("VerificationCode").isEmpty() || sentCodes[key(phone)] != s("VerificationCode")) fail("8", "verification code error") }
        fun <T> paged(l: List<T>) = l.drop(i("CurrentTotal")).let { if (i("PageSize") > 0) it.take(i("PageSize")) else it }
        fun form(r: Rec, keys: List<String>) = keys.forEach { r[it] = if (it in FLAGS) b(it) else s(it) }
        fun exhibitors() = registrations.filter { it.s("Activitye_ID") == s("Activitye_ID") && it.b("Supplier") && it.i("Status") == 2 }
    }

    private fun h(block: Call.() -> Any?) = block

    private val handlers: Map<String, Call.() -> Any?> = mapOf(
        // -- start, version, session --
        "GetBaseInfo" to h {
            val last = s("Last_Update_Date")
            mapOf("Activityes" to activities.filter { it.s("Update_Date") > last },
                "Phone_Code" to areaCodes.filter { it.s("Update_Date") > last },
                "SocketInfo" to "ws://127.0.0.1:${web.port}/socket", "WebUrl" to "$base/web", "AdminUrl" to "$base/img")
        },
        "CheckAppVersion" to h {
            mapOf("CheckResult" to when {
                older(s("CurrentVer"), app.s("MinVersion")) -> 2
                older(s("CurrentVer"), app.s("Version")) -> 1
                else -> 0
            }, "DownloadURL" to "$base/download/${app.s("File")}")
        },
        "SendVerificationCode" to h {
            val phone = i("SendMethod") == 1
            val exists = holder(phone) != null
            if (i("SendType") == 1 && exists) fail(if (phone) "10" else "11", "account already exists")
            if (i("SendType") != 1 && !exists) fail(if (phone) "12" else "13", "account is not registered")
            val c = (100000 + rnd.nextInt(900000)).toString()
            sentCodes[key(phone)] = c
            mapOf("VerificationCode" to c)
        },
        "MemberReg" to h {
            val phone = i("RegType") == 1
            if (phone && areaCodes.by("Code", code()) == null) fail("16", "area code invalid")
            if (holder(phone) != null) fail(if (phone) "6" else "7", "account already exists")
            if (s("LoginName").isNotEmpty() && members.by("LoginName", s("LoginName")) != null) fail("10", "login name exists")
            checkCode(phone)
            val pw = decrypt(s("Login_PW"), appKey()) ?: fail("19", "password cannot be read")
            val m = if (b("IsNew_Merchant")) linkedMapOf<String, Any?>("ID" to "M${++seq}", "Search_ID" to "MC%04d".format(seq),
                "Logo" to "", "Turnover" to 0.0, "Web" to "", "Status" to 0, "ReferralCode" to "R$seq").also { n ->
                for (l in LANGS) listOf("Industry", "Area", "Description").forEach { n["${it}_$l"] = "" }
                for (l in LANGS) n["Name_$l"] = s("MerchantName")
                merchants += n
            } else merchants.by("ReferralCode", s("ReferralCode")) ?: fail("21", "referral code invalid")
            sentCodes.remove(key(phone))
            val u: Rec = linkedMapOf("MemberID" to "U${++seq}", "MemberName" to s("NickName"), "LoginName" to s("LoginName"),
                "Password" to pw, "Code" to if (phone) code() else "", "Phone" to if (phone) s("Phone") else "",
                "Email" to if (phone) "" else s("Email"), "Logo" to "", "Merchants" to mutableListOf<Any?>(m.s("ID")),
                "Cards" to mutableListOf<Any?>(), "Language" to i("Language"), "DeviceToken" to s("DeviceToken"), "Token" to token())
            members += u
            userView(u)
        },
        "MemberLogin" to h {
            val u = when {
                s("Phone").isNotEmpty() -> holder(true)
                s("Email").isNotEmpty() -> holder(false)
                else -> members.by("LoginName", s("LoginName"))
            } ?: fail("3", "account does not exist")
            if (u.b("Locked")) throw Fail("311", "account locked", status = "311")
            if (s("Login_PW").isNotEmpty()) {
                if (decrypt(s("Login_PW"), appKey()) != u.s("Password")) fail("4", "wrong password")
            } else { checkCode(s("Phone").isNotEmpty()); sentCodes.remove(key(s("Phone").isNotEmpty())) }
            u["Token"] = token(); u["DeviceToken"] = s("DeviceToken"); u["Language"] = i("Language")
            userView(u)
        },
        "MemberForgetPWD" to h {
            val phone = i("ForgetType") == 1
            val u = holder(phone) ?: fail(if (phone) "12" else "13", "account is not registered")
            checkCode(phone)
            u["Password"] = decrypt(s("NewPassword"), appKey()) ?: fail("19", "password cannot be read")
            sentCodes.remove(key(phone)); u["Token"] = ""
            null
        },
        "MemberChangePWD" to h {
            val key = Base64.getDecoder().decode(me.s("Token"))
            if (decrypt(s("OldPassword"), key) != me.s("Password")) fail("3", "old password is wrong")
            me["Password"] = decrypt(s("NewPassword"), key) ?: fail("4", "new password cannot be read")
            null
        },
        "ChangeLanguage" to h { if (i("Language") !in 1..4) fail("3", "language invalid"); me["Language"] = i("Language"); null },
        "UpdataDeviceToken" to h { me["DeviceToken"] = s("DeviceToken"); me["DeviceType"] = i("DeviceType"); null },
        "GetMemberInfo" to h { userView(me) },
        "EditMemberInfo" to h { me["MemberName"] = s("Nickname"); me["Logo"] = s("Logo"); userView(me) },
        "UploadImg" to h {
            val bytes = f["File"] as? ByteArray ?: fail("3", "no picture")
            val n = "upload${++seq}.jpg"
            images[n] = bytes
            mapOf("Logo" to n, "Url" to "$base/img/$n")
        },
        "GetMemberQRCode" to h {
            val c = ByteArray(8).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            qrCodes[c] = uid; me["QRCode"] = c
            mapOf("QRCode" to c, "Valid_Time" to app.i("QRValidTime"))
        },
        "GetReferralCodeByQRCode" to h {
            val u = scanned("3")
            if (u.b("Locked")) fail("3", "scanned account is disabled")
            mapOf("ReferralCode" to (merchantsOf(u).firstOrNull() ?: fail("5", "merchant invalid")).s("ReferralCode"))
        },
        // -- companies and cards --
        "GetMerchantList" to h { mapOf("Merchants" to mine().map(::companyView)) },
        "GetMerchantDetail" to h { companyView(merchants.by("ID", s("Merchant_ID")) ?: fail("3", "merchant does not exist")) },
        "GetVCardList" to h { mapOf("VCards" to me.list("Cards").mapNotNull { members.by("MemberID", it.toString()) }.map(::cardView)) },
        "GetVCardInfo" to h {
            val u = members.by("MemberID", s("VCard_MemberID")) ?: fail("3", "card account does not exist")
            if (u != me && u.s("MemberID") !in me.list("Cards")) fail("4", "card is not held")
            cardView(u)
        },
        "GetVCardMerchantDetail" to h {
            val u = members.by("MemberID", s("VCard_Member_ID")) ?: fail("3", "card account does not exist")
            if (u != me && u.s("MemberID") !in me.list("Cards")) fail("4", "card is not held")
            companyView(merchantsOf(u).by("ID", s("VCard_Merchant_ID")) ?: fail("5", "merchant does not exist"))
        },
        // -- activities and registrations --
        "GetActivityeCanJoin" to h {
            mapOf("Activityes" to activities.filter { it.i("State") == 1 && it.s("EndTime") >= now() }
                .map { it + ("Status" to if (it.s("BeginTime") <= now()) 2 else 1) })
        },
        "GetIsCampaignForMerchantList" to h {
            val a = activity("3")
            mapOf("Merchants" to mine().map { companyView(it) + ("IsJoin" to (reg(a.s("ID"), it.s("ID")) != null)) })
        },
        "GetActivityePresetItems" to h { activity("3"); mapOf("PresetItems" to presetItems.map { it + ("IsSelect" to false) }) },
        "GetActivityeMerchantList" to h {
            val ids = mine().map { it.s("ID") }
            val regs = registrations.filter { r -> r.s("Merchant_ID") in ids && inList(r.i("Status"), s("State")) &&
                (s("Activitye_ID").isEmpty() || r.s("Activitye_ID") == s("Activitye_ID")) &&
                (s("Merchant_ID").isEmpty() || r.s("Merchant_ID") == s("Merchant_ID")) }.asReversed()
            mapOf("TotalCount" to regs.size, "Activityes_Merchants" to paged(regs).map(::regView))
        },
        "GetActivityeMerchantInfo" to h {
            myMerchant("3")
            regView(reg(s("Activitye_ID"), s("Merchant_ID")) ?: fail("5", "registration does not exist"))
        },
        "Campaign" to h {
            val m = myMerchant("6")
            val a = activity("5")
            if (a.i("State") != 1) fail("5", "activity is closed")
            if (a.s("EndTime") < now()) fail("3", "activity has ended")
            if (reg(a.s("ID"), m.s("ID")) != null) fail("7", "merchant has already joined")
            registrations += linkedMapOf<String, Any?>("Activitye_ID" to a.s("ID"), "Merchant_ID" to m.s("ID"), "Status" to 1)
                .also { form(it, FORM) }
            null
        },
        "EditActivityeMerchantInfo" to h {
            myMerchant("5")
            val a = activity("4")
            val r = reg(a.s("ID"), s("Merchant_ID")) ?: fail("5", "registration does not exist")
            if (a.i("State") != 1) fail("4", "activity is closed")
            if (a.s("EndTime") < now()) fail("3", "activity has ended")
            if (r.i("Status") !in 1..2) fail("6", "registration cannot be changed")
            form(r, FORM.dropLast(2))
            null
        },
        "GetExhibitingMerchantList" to h {
            activity("3")
            mapOf("TotalCount" to exhibitors().size, "Merchants" to paged(exhibitors()).map(::exhibitorView))
        },
        "GetExhibitingMerchantInfo" to h {
            exhibitorView(exhibitors().by("Merchant_ID", s("Merchant_ID")) ?: fail("3", "exhibitor does not exist"))
        },
        // -- meetings --
        "GetMeetingList" to h {
            val list = meetings.filter { e -> uid in listOf(e.s("Member1"), e.s("Member2")) && inList(e.i("State"), s("State")) &&
                (s("Activitye_ID").isEmpty() || e.s("Activitye_ID") == s("Activitye_ID")) &&
                (s("Merchant_ID").isEmpty() || meetView(e, uid)["Merchant_ID"] == s("Merchant_ID")) }.asReversed()
            val open = activities.filter(::ongoing)
            mapOf("TotalCount" to list.size, "MeetingList" to paged(list).map { meetView(it, uid) }, "JoinStaus" to when {
                open.isEmpty() -> 1
                open.any { a -> mine().any { joined(a.s("ID"), it.s("ID")) } } -> 3
                else -> 2
            })
        },
        "GetMeetingDetail" to h { meetView(meeting(), uid) },
        "RemindMeetMerchant" to h {
            val e = meeting()
            if (activityOf(e).s("BeginTime") > now()) fail("98", "activity has not started")
            if (e.i("State") != 2) fail("4", "meeting is not waiting")
            if (uid in e.list("Reminded")) fail("5", "already reminded")
            e.list("Reminded") += uid
            push(other(e, uid), 1, e, "${me.s("MemberName")} reminds you of meeting ${e.s("Meet_Search_ID")}")
            mapOf("Is_Can_Remind" to false)
        },
        "StartMeeting" to h {
            val e = meeting()
            if (other(e, uid) != s("Meet_Member_ID")) fail("4", "meeting is not with this member")
            if (!ongoing(activityOf(e))) fail("98", "activity is not ongoing")
            if (e.i("State") != 2) fail("5", "meeting state is abnormal")
            e["State"] = 4; e["Meet_Begin_Time"] = now()
            for (m in listOf(uid, other(e, uid))) notify(m, 1, mapOf("Meet_ID" to e.s("Meet_ID")))
            mapOf("Meet_ID" to e.s("Meet_ID"))
        },
        "StopMeeting" to h {
            val e = meeting()
            if (e.i("State") != 4) fail("4", "meeting state has changed")
            e["State"] = 1; e["Meet_End_Time"] = now()
            val o = other(e, uid)
            notify(o, 2, mapOf("Meet_ID" to e.s("Meet_ID"), "Member_ID" to o))
            push(o, 2, e, "Meeting ${e.s("Meet_Search_ID")} has ended")
            mapOf("Meet_ID" to e.s("Meet_ID"), "Meet_State" to 1)
        },
        // -- scanning: activities, the scanned member, invitations over the socket --
        "GetOngoing_Short_ActivityList" to h {
            activities.filter { a -> ongoing(a) && a.i("Is_Long_Team") == 0 && mine().any { joined(a.s("ID"), it.s("ID")) } }
        },
        "GetMeetingListByQRCode" to h {
            val u = scanned("3")
            if (u.b("Locked")) fail("4", "scanned account is disabled")
            if (u == me) fail("5", "own code")
            if (s("Activitye_ID").isNotEmpty()) {
                if (!ongoing(activity("98"))) fail("98", "activity is not ongoing")
                if (merchantsOf(u).none { joined(s("Activitye_ID"), it.s("ID")) }) fail("6", "scanned member has not joined the activity")
            }
            mapOf("Meet_Member_ID" to u.s("MemberID"), "MeetingList" to meetings.filter { e -> e.i("State") == 2 &&
                setOf(e.s("Member1"), e.s("Member2")) == setOf(uid, u.s("MemberID")) &&
                (s("Activitye_ID").isEmpty() || e.s("Activitye_ID") == s("Activitye_ID")) }.map { meetView(it, uid) })
        },
        "InviteToMeeting" to h {
            val u = scanned("6")
            if (u.b("Locked")) fail("6", "scanned account is disabled")
            if (u == me) fail("7", "cannot invite oneself")
            val to = u.s("MemberID")
            if (i("ScanType") == 3) {   // a card exchange: MsgType 6 to the scanned member
                val id = "V${++seq}"
                invitations += linkedMapOf<String, Any?>("ID" to id, "Kind" to "card", "From" to uid, "To" to to, "State" to 0)
                notify(to, 6, mapOf("Initiate_Add_VCard_ID" to id, "AccountName" to me.s("MemberName")))
                mapOf("Initiate_Add_VCard_ID" to id, "Initiate_Meet_ID" to "", "Meet_ID" to "")
            } else {                    // a meeting invitation: MsgType 3 (8 when it also exchanges cards)
                val m = merchants.by("ID", s("Merchant_ID")) ?: fail("4", "merchant does not exist")
                if (m !in mine()) fail("3", "merchant is not the member's")
                val a = activity("98")
                if (!ongoing(a)) fail("98", "activity is not ongoing")
                if (!joined(a.s("ID"), m.s("ID"))) fail("9", "merchant has not joined the activity",
                    mapOf("Activitye_ID" to a.s("ID"), "Campaign_URL" to "$base/web/Campaign?Activitye_ID=${a.s("ID")}"))
                if (merchantsOf(u).none { joined(a.s("ID"), it.s("ID")) }) fail("5", "the other member has not joined the activity")
                val id = "I${++seq}"
                val card = i("ScanType") == 2
                invitations += linkedMapOf<String, Any?>("ID" to id, "Kind" to "meet", "From" to uid, "FromMerchant" to m.s("ID"), "To" to to,
                    "Activitye_ID" to a.s("ID"), "State" to 0, "Card" to card, "Meet_ID" to "")
                notify(to, if (card) 8 else 3, mapOf("Initiate_Meet_ID" to id, "From_NickName" to me.s("MemberName"),
                    "Meet_Merchant_ID" to m.s("ID"), "Activitye_ID" to a.s("ID")) + loc("Meet_MerchantName", m, "Name"))
                mapOf("Initiate_Meet_ID" to id, "Meet_ID" to "")
            }
        },
        "CancelInvite" to h {
            val inv = invitations.firstOrNull { it.s("ID") == s("Initiate_Meet_ID") && it.s("From") == uid } ?: fail("3", "invitation does not exist")
            if (inv.i("State") == 1) fail("4", "invitation already accepted")
            if (inv.i("State") != 0) fail("5", "invitation is not open")
            inv["State"] = 3
            null
        },
        "MeetConfirmr" to h {
            val inv = invitations.firstOrNull { it.s("ID") == s("Initiate_Meet_ID") && it.s("To") == uid && it.s("Kind") == "meet" }
                ?: fail("3", "meeting does not exist")
            if (inv.i("State") == 1) fail("95", "already accepted", mapOf("Meet_ID" to inv.s("Meet_ID")))
            if (inv.i("State") != 0) fail("3", "invitation is not open")
            if (i("OperationType") != 1) {
                inv["State"] = 2
                notify(inv.s("From"), 4, mapOf("OperationType" to i("OperationType"), "Initiate_Meet_ID" to inv.s("ID"), "Meet_ID" to ""))
                null
            } else {
                val m = merchants.by("ID", s("Merchant_ID")) ?: fail("5", "merchant does not exist")
                if (m !in mine()) fail("4", "merchant is not the member's")
                val a = activities.by("ID", inv.s("Activitye_ID")) ?: fail("3", "meeting does not exist")
                if (!ongoing(a)) fail("98", "activity is not ongoing")
                if (!joined(a.s("ID"), m.s("ID"))) fail("8", "merchant has not joined the activity", mapOf("Activitye_ID" to a.s("ID")))
                val id = "E${++seq}"
                meetings += linkedMapOf<String, Any?>("Meet_ID" to id, "Meet_Search_ID" to "MT%05d".format(seq), "Activitye_ID" to a.s("ID"),
                    "Meet_Type" to 1, "PairMethod" to 2, "State" to 4, "Appointment_Time" to "", "Reserve_Account_Name" to "",
                    "Meet_Begin_Time" to now(), "Meet_End_Time" to "", "Member1" to inv.s("From"), "Merchant1" to inv.s("FromMerchant"),
                    "Member2" to uid, "Merchant2" to m.s("ID"), "Answered" to mutableListOf<Any?>(), "Reminded" to mutableListOf<Any?>())
                inv["State"] = 1; inv["Meet_ID"] = id
                if (inv.b("Card")) exchangeCards(inv.s("From"), uid)
                notify(inv.s("From"), 4, mapOf("OperationType" to 1, "Initiate_Meet_ID" to inv.s("ID"), "Meet_ID" to id))
                mapOf("Meet_ID" to id)
            }
        },
        "AddVCardConfirmr" to h {
            val inv = invitations.firstOrNull { it.s("ID") == s("Initiate_Add_VCard_ID") && it.s("To") == uid && it.s("Kind") == "card" }
                ?: fail("5", "card request is not valid")
            if (inv.i("State") == 1) fail("95", "already exchanged", mapOf("VCard_MemberID" to inv.s("From")))
            if (inv.i("State") != 0) fail("5", "card request is not open")
            val ok = i("OperationType") == 1
            inv["State"] = if (ok) 1 else 2
            if (ok) exchangeCards(inv.s("From"), uid)
            notify(inv.s("From"), 7, mapOf("OperationType" to i("OperationType"), "VCard_MemberID" to uid))
            if (ok) mapOf("VCard_MemberID" to inv.s("From")) else null
        },
    )
}
