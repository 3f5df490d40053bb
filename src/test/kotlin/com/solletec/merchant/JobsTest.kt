/*
 * Drives the app's screens under Robolectric against the Backend server, one test per user job,
 * and checks them by the texts their views and toasts show. Before each test a new Backend starts
 * and ApiClient.baseUrl points at it, so one-time codes, sessions and new merchants stay within
 * that test. The helpers open screens, wait through Host for the next started activity or a new
 * toast, and flatten a view tree into a "|"-joined string. Signing in goes from login through the
 * code screen, typing the code the backend issued, to HomeActivity.
 */
package com.solletec.merchant

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import stubs.GoogleAccountStub
import stubs.Host

/** The jobs of ../shared/JOBS.md, from the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * Created anew in start() for each test and stopped in stop().
     */
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val ana = "ana@shop.test"

    @Before fun start() { backend = Backend(); ApiClient.baseUrl = backend.baseUrl }
    @After fun stop() = backend.stop()

    /**
     * setup() takes the activity through create, start and resume, so its onCreate work such as
     * the session check has run on return.
     */
    private fun <T : Activity> open(c: Class<T>): T = Robolectric.buildActivity(c).setup().get()
    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = texts(findViewById(id))
    /**
     * Walks the tree depth first and joins children with "|"; a card with a heading and two rows
     * reads "heading|label|value|label|value". Every leaf must be a TextView.
     */
    private fun texts(v: View): String = if (v is ViewGroup) (0 until v.childCount).joinToString("|") { texts(v.getChildAt(it)) }
        else (v as TextView).text.toString()

    /** The screen that the app opens next, once the answer it waits for has come. */
    private fun next(): Activity {
        var a: Activity? = null
        // Keeps polling Host.next() while the looper runs; the also stores the opened activity
        // once one is there.
        assertTrue("no screen opened", Host.until { Host.next()?.also { a = it } != null })
        return a!!
    }

    private fun toast(action: () -> Unit): String {
        // Counting before the action keeps an earlier toast from passing as this one.
        val shown = ShadowToast.shownToastCount()
        action()
        assertTrue("no toast", Host.until { ShadowToast.shownToastCount() > shown })
        return ShadowToast.getTextOfLatestToast()
    }

    private fun login(password: String) = open(LoginActivity::class.java).apply { type(R.id.email, ana); type(R.id.password, password) }
    private fun otp() = login("mango123").run { tap(R.id.loginBtn); next() }
    /**
     * Reads the code the backend last issued for the email, as no mail is sent.
     */
    private fun verify(otp: Activity, email: String) = otp.run { type(R.id.code, backend.codes[email]!!); tap(R.id.verifyBtn); next() }
    private fun signIn() = verify(otp(), ana)
    /**
     * Tiles read "icon\nlabel", so searching "\n" plus the label finds a tile's label text;
     * single() fails on none or several matches.
     */
    private fun tile(a: Activity, label: String) = ArrayList<View>().also {
        a.window.decorView.findViewsWithText(it, "\n$label", View.FIND_VIEWS_WITH_TEXT)
    }.single()

    private fun <T : Activity> list(c: Class<T>): String {
        // Signs in only when no token is saved, so a test may first save a stale token to get the
        // server's error.
        if (Session.token(app) == null) signIn()
        val a = open(c)
        // Waits for the answer, since content is empty until the callback fills it.
        assertTrue(Host.until { a.text(R.id.content).isNotEmpty() })
        return a.text(R.id.content)
    }

    @Test fun signIn_opensTheCodeScreen_orSays() {
        assertEquals("We sent a 6-digit code to $ana", otp().text(R.id.sentTo))
        val login = login("")
        assertEquals("Enter your email and password.", toast { login.tap(R.id.loginBtn) })
        login.type(R.id.password, "wrong")
        assertEquals("Wrong email or password.", toast { login.tap(R.id.loginBtn) })
        assertEquals("Sign in", login.text(R.id.loginBtn))
        // A saved token, even one the backend does not know, is enough for LoginActivity to finish
        // and open HomeActivity.
        Session.save(app, "t", "Ana", "A")
        assertTrue(open(LoginActivity::class.java).isFinishing)
        assertTrue(Host.next() is HomeActivity)
    }

    @Test fun google_opensTheCodeScreen_orSays() {
        GoogleAccountStub.install(app, "rico@shop.test")
        val login = open(LoginActivity::class.java)
        login.tap(R.id.googleBtn)
        assertEquals("We sent a 6-digit code to rico@shop.test", next().text(R.id.sentTo))
        // With no account the stub answers NoCredentialException, which the login screen reports.
        GoogleAccountStub.email = null
        assertTrue(toast { login.tap(R.id.googleBtn) }.startsWith("No Google account found"))
        GoogleAccountStub.email = "stranger@gmail.test"
        // This email has a token but no merchant, so the backend answers 404.
        assertEquals("No merchant account for this Google account.", toast { login.tap(R.id.googleBtn) })
    }

    @Test fun code_opensHome_orSays() {
        val otp = otp()
        otp.type(R.id.code, "123")
        assertEquals("Enter the 6-digit code.", toast { otp.tap(R.id.verifyBtn) })
        val first = backend.codes[ana]
        // Resend issues a new random code for the same email.
        assertEquals("A new code has been sent.", toast { otp.tap(R.id.resend) })
        otp.type(R.id.code, first!!)
        // The old code is checked only when the new one differs, as both are random six-digit
        // numbers and may rarely be equal.
        if (first != backend.codes[ana]) assertEquals("Invalid or expired code.", toast { otp.tap(R.id.verifyBtn) })
        assertEquals("Verify", otp.text(R.id.verifyBtn))
        assertTrue(verify(otp, ana) is HomeActivity)
        assertTrue(otp.isFinishing)
        assertEquals("Ana Reyes", Session.name(app))
    }

    @Test fun register_opensTheCodeScreen_orSays() {
        open(LoginActivity::class.java).tap(R.id.toRegister)
        val reg = next()
        reg.type(R.id.firstName, "Lia")
        assertEquals("Fill in your name, email, phone and password.", toast { reg.tap(R.id.registerBtn) })
        // Fills the remaining required fields except email, leaving sponsor empty.
        listOf(R.id.lastName, R.id.phone, R.id.password).forEach { reg.type(it, "x") }
        reg.type(R.id.email, ana)
        // The email already belongs to a seeded merchant, so the backend answers 409 and no code
        // screen opens.
        assertEquals("That email is already registered.", toast { reg.tap(R.id.registerBtn) })
        reg.type(R.id.email, "lia@shop.test")
        // The sponsor must match an affiliate code of an existing merchant, or the backend answers
        // 422.
        reg.type(R.id.sponsor, "ANA-1001")
        reg.tap(R.id.registerBtn)
        val otp = next()
        assertEquals("We sent a 6-digit code to lia@shop.test", otp.text(R.id.sentTo))
        verify(otp, "lia@shop.test")
        // A new merchant starts with empty lists, so the orders screen shows its empty text.
        assertEquals("No orders yet.", list(OrdersActivity::class.java))
        reg.tap(R.id.toLogin)
        assertTrue(reg.isFinishing)
    }

    @Test fun dashboard_showsFigures_orSignsOut() {
        val home = signIn()
        assertTrue(Host.until { home.text(R.id.stats).isNotEmpty() })
        assertEquals("Welcome, Ana Reyes", home.text(R.id.welcome))
        // The estimated payout is delivered sales less paid settlements: 4,069.50 − 2,000.00 =
        // 2,069.50, as the second settlement is only processing.
        assertEquals("₱2,069.50", home.text(R.id.estPayout))
        assertEquals("5\nTotal Orders|3\nDelivered|₱4,069.50\nTotal Sales", home.text(R.id.stats))
        // The backend answers 401 to this token, and HomeActivity is expected to clear the session
        // and open the login screen.
        Session.save(app, "stale", "Ana", "A")
        open(HomeActivity::class.java)
        assertTrue(next() is LoginActivity)
        assertNull(Session.token(app))
    }

    @Test fun quickMenu_opensScreens() {
        val home = signIn()
        tile(home, "Settlements").performClick()
        assertTrue(next() is SettlementsActivity)
        home.tap(R.id.menuFab)
        val menu = next()
        tile(menu, "Reports").performClick()
        assertTrue(next() is ReportsActivity)
        // Opening a screen from the menu finishes the menu.
        assertTrue(menu.isFinishing)
        listOf(R.id.closeX, R.id.closeFab).forEach { assertTrue(open(MenuActivity::class.java).apply { tap(it) }.isFinishing) }
    }

    @Test fun signOut_fromEachPlace() {
        // Each run signs in again, then signs out through the logout button, the home tile or the
        // menu tile.
        listOf<(Activity) -> Unit>({ it.tap(R.id.logoutBtn) }, { tile(it, "Logout").performClick() },
            { tile(open(MenuActivity::class.java), "Logout").performClick() }).forEach { logout ->
            val home = signIn()
            val token = Session.token(app)
            logout(home)
            assertNull(Session.token(app))
            assertTrue(next() is LoginActivity)
            var code = 0
            ApiClient.get("dashboard", token) { code = it.code }
            // A 401 for the old token shows the sign-out reached the server, not only the saved
            // session.
            assertTrue("the token still works", Host.until { code == 401 })
        }
    }

    @Test fun orders() {
        val s = list(OrdersActivity::class.java)
        // The first order starts the string without a leading "|", so five orders give four
        // separators and five parts.
        assertEquals(5, s.split("|SO-").size)
        assertTrue(s.startsWith("SO-1001|Ben Cruz|₱1,250.50|Shopee · 2026-10-03|Delivered|SO-1002"))
    }

    @Test fun inventory_orSaysWhyNot() {
        assertEquals("Stock Levels|Dried Mango 500g (DM-500)|40|Coffee Beans 1kg (CB-1KG)|12|Recent Adjustments|" +
            "2026-11-05 · Dried Mango 500g (restock)|Approved|2026-12-02 · Coffee Beans 1kg (damage)|Pending",
            list(InventoryActivity::class.java))
        Session.save(app, "stale", "Ana", "A")
        // With a stale token the list shows the server's message instead of data.
        assertEquals("Your session has ended. Sign in again.", list(InventoryActivity::class.java))
    }

    @Test fun settlements() = assertEquals("ST-2610|Oct 2026|₱2,000.00|Status|Paid|ST-2611|Nov 2026|₱1,500.00|Status|Processing",
        list(SettlementsActivity::class.java))

    @Test fun products() = assertEquals("Dried Mango 500g|DM-500|₱250.00|Stock|40|Coffee Beans 1kg|CB-1KG|₱650.00|Stock|12",
        list(ProductsActivity::class.java))

    /**
     * The backend groups orders by the year-month prefix of their date; a month with no delivered
     * orders shows ₱0.00 sales.
     */
    @Test fun reports() = assertEquals("2026-10|Orders|2|Delivered|2|Sales|₱2,070.50|2026-11|Orders|2|Delivered|1|Sales|₱1,999.00|" +
        "2026-12|Orders|1|Delivered|0|Sales|₱0.00", list(ReportsActivity::class.java))

    @Test fun webPortal() {
        open(LoginActivity::class.java).tap(R.id.webPortalBtn)
        // Removing the API path from the base URL leaves the server root, which is the page the
        // portal loads.
        assertEquals(backend.baseUrl.removeSuffix("api/merchant/"), shadowOf(next().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * Every list screen and HomeActivity finishes at once when no session is saved.
     */
    @Test fun screensWithoutASession_close() = listOf(OrdersActivity::class.java, InventoryActivity::class.java,
        SettlementsActivity::class.java, ProductsActivity::class.java, ReportsActivity::class.java, HomeActivity::class.java)
        .forEach { assertTrue(it.simpleName, open(it).isFinishing) }
}
