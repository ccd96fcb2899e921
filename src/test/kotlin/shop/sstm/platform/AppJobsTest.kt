/*
 * One test a job: MainActivity under Robolectric against the stand-in server in stubs/, driven
 * through the screens as a user would, checking what the screen shows and what the server holds.
 */
package shop.sstm.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.io.ByteArrayInputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shop.sstm.platform.data.remote.PersistentCookieJar
import shop.sstm.platform.data.remote.SwitchLineManager
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.data.session.SwitchLinePrefsStore
import shop.sstm.platform.data.session.ThemeMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class AppJobsTest {
    /**
     * Starts MainActivity before each test and gives access to its compose tree, main clock and
     * activity scenario.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The cast throws ClassCastException if the running application is not SstmApplication; it is
     * read through the activity, so it is only valid while the activity exists.
     */
    private val app get() = rule.activity.application as SstmApplication

    /**
     * Fetching the node list does not fail when nothing matches, so this can be polled; with
     * substring set, any text that contains the given string counts.
     */
    private fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(20_000) { shows(text, substring) }

    private fun tap(text: String) {
        waitFor(text)
        val node = rule.onAllNodesWithText(text).onFirst()
        // runCatching is needed because performScrollTo throws when the node has no scrollable
        // parent.
        runCatching { node.performScrollTo() } // in a scrolled row or column: bring it into view
        node.performClick()
        // Waiting for idle lets the next step see the screen that the click produced.
        rule.waitForIdle()
    }

    /** Scrolls the screen's lazy list to the item showing [text]. */
    private fun scrollTo(text: String) {
        // The lazy list may not be composed yet, so this waits for any node that can scroll to a
        // child; only the first such node is searched, and performScrollToNode fails if no item
        // has the text.
        rule.waitUntil(20_000) { rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
    }

    /** Taps an item of the screen's lazy list, scrolled into view first. */
    private fun tapInList(text: String) {
        scrollTo(text)
        tap(text)
    }

    /** Taps a dashboard row once the server's figures are in, so the rows no longer move. */
    private fun openFromDashboard(text: String) {
        // This service status is only on screen after the dashboard reply has been rendered.
        waitFor("API · online")
        tapInList(text)
    }

    /**
     * Types into the first node that both accepts text input and carries the label text.
     */
    private fun type(label: String, text: String) =
        rule.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performTextInput(text)

    /**
     * The dispatcher is called on the UI thread, so the app's back handlers run as they would for
     * the system back key.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /** Taps in the shell's chrome, revealed with the clock held so it stays while tapped. */
    private fun tapInChrome(text: String) {
        // revealChrome turns autoAdvance off; the click happens while the clock is still held, and
        // autoAdvance is turned back on afterwards so later waits and animations move forward
        // again.
        rule.revealChrome()
        rule.onAllNodesWithText(text).onFirst().performClick()
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
    }

    @Test
    fun shellOpensOnDashboardWithServerUserAndSwitchesTabs() {
        waitFor("کاربران: ${stub.users.size}")
        tapInChrome("منو")
        waitFor("موجودی USDT · واریز رمزارز · تراکنش\u200cها")
        tapInChrome("سوپر استار تریدینگ")
        tap("☰ منو")
        tap("داشبورد")
        waitFor("آمار پلتفرم")
    }

    @Test
    fun dashboardListsFiveSectionsWithServerFiguresAndLeadsToTrading() {
        waitFor("API · online")
        listOf("آمار پلتفرم", "کاربران: 2", "منابع سرور").forEach { assertTrue(it, shows(it)) }
        // The processor percentage depends on the machine's load, so only its label is checked.
        assertTrue(shows("پردازنده: ", substring = true))
        // Each section is reached by scrolling, and the step fails if a section is missing.
        listOf("مدیریت سرویس‌های من", "دسترسی سریع", "خدمات سریع").forEach(::scrollTo)
        openFromDashboard("تریدینگ")
        // BTCUSDT with M15 is what the trading screen shows when no symbol or timeframe has been
        // saved.
        waitFor("BTCUSDT · M15")
    }

    @Test
    fun tradingFetchesBarsAndKeepsTimeframeSymbolWatchAndJournalOverRestart() {
        openFromDashboard("تریدینگ")
        tap("اندیکاتور")
        // The DEMA20 readout shows that bars arrived and the indicator was computed.
        waitFor("DEMA20: ", substring = true)
        // Without the offline label, the bars came from the server and not from an offline series.
        assertFalse(shows("داده آفلاین", substring = true))
        tap("BTCUSDT · M15")
        tap("H1")
        tap("دیده‌بان")
        type("نماد", "EURUSD")
        tap("افزودن")
        tap("EURUSD")
        // The H1 chosen for BTCUSDT is still the timeframe after switching to EURUSD.
        waitFor("EURUSD · H1")
        tap("ژورنال")
        tap("خرید BUY")
        waitFor("EURUSD BUY", substring = true)

        // recreate tears down the activity and builds a new one, so every check after this line
        // passes only for what was saved: the symbol and timeframe, the watch list and the
        // journal.
        rule.activityRule.scenario.recreate()
        openFromDashboard("تریدینگ")
        waitFor("EURUSD · H1")
        tap("ژورنال")
        waitFor("EURUSD BUY", substring = true)
        tap("دیده‌بان")
        waitFor("EURUSD")
        assertFalse(shows("داده آفلاین", substring = true))
    }

    /**
     * Native graphics mode makes Robolectric rasterize the drawing, so the screenshot pixels can
     * be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tradingChartDrawsBothSupertrendRunsAndLinesWhereTapped() {
        openFromDashboard("تریدینگ")
        waitFor("BTCUSDT · M15")
        tap("ابزار")
        val root = rule.onRoot().fetchSemanticsNode().boundsInRoot
        // Both tools are tapped at this same point, so the checks below look for the two lines
        // crossing there.
        val at = Offset(root.width * 0.6f, root.height * 0.6f)
        listOf("Horizontal Line", "Vertical Line").forEach { tool ->
            tap("/")
            tap(tool)
            // Twice: the first tap may reveal the header and so move the chart.
            repeat(2) { rule.onRoot().performTouchInput { click(at) }; rule.waitForIdle() }
        }
        val shot = rule.runOnUiThread { rule.activity.screenshot() }
        // Gold is matched loosely, with red above 0xD0 and blue below 0x80, so shaded or blended
        // pixels still count.
        fun gold(x: Int, y: Int) = shot.getPixel(x, y).let { Color.red(it) > 0xD0 && Color.blue(it) < 0x80 }
        // For a shot 400 px wide, more than 200 pixels of the tap's row must be gold.
        assertTrue("horizontal line at the tap", (0 until shot.width).count { gold(it, at.y.toInt()) } > shot.width / 2)
        assertTrue("vertical line at the tap", (0 until shot.height).count { gold(at.x.toInt(), it) } > shot.height / 3)
        // The green runs of the supertrend, drawn even though the newest run is red.
        val green = (0 until shot.width).sumOf { x -> (0 until shot.height).count { y -> shot.getPixel(x, y) == 0xFF26A69A.toInt() } }
        assertTrue("green supertrend runs", green > 50)
    }

    @Test
    fun tradingShowsServerErrorAndOfflineSeriesForUnknownSymbol() {
        openFromDashboard("تریدینگ")
        tap("دیده‌بان")
        type("نماد", "ZZZUSD")
        tap("افزودن")
        tap("ZZZUSD")
        waitFor("داده آفلاین · unknown symbol: ZZZUSD")
    }

    @Test
    fun profileHubPanesWorkAgainstServerAndBackReturnsToShell() {
        openFromDashboard("پروفایل")
        tap("ظاهر اپ")
        tap("شب")
        // Waits on the stored theme mode and not on the screen, so the choice must reach the
        // store.
        rule.waitUntil(5_000) { runBlocking { app.themeModeStore.mode.first() } == ThemeMode.DARK }
        tap("سیستم") // back to the default mode, which the theme store keeps for later tests
        back()

        tap("امنیت")
        tap("فعال‌سازی بایومتریک")
        waitFor("نام کاربری و رمز عبور را وارد کنید.")
        type("نام کاربری", "sara")
        type("رمز عبور", "wrong")
        tap("فعال‌سازی بایومتریک")
        waitFor("نام کاربری یا رمز نادرست است.")
        // A refused check must leave no saved credentials.
        assertFalse(app.credentialStore.hasAny())
        back()
        tap("امنیت")
        type("نام کاربری", "sara")
        type("رمز عبور", "sstm-pass")
        tap("فعال‌سازی بایومتریک")
        waitFor("بایومتریک ذخیره شد.")
        assertTrue(app.credentialStore.hasAny())
        tap("حذف اطلاعات ذخیره‌شده")
        // This is checked right after tap's idle wait, so the removal has to finish within that
        // wait.
        assertFalse(app.credentialStore.hasAny())
        back()

        tapInList("بروزرسانی اپ")
        waitFor("نسخهٔ 2.12.0 موجود است (نسخهٔ فعلی ${BuildConfig.VERSION_NAME}).")
        back()

        tapInList("اعلان\u200cها")
        waitFor("هشدار سیگنال")
        val before = stub.users[0].prefs.getValue("signal_alerts")
        // Clicks the first toggleable node of the pane; the wait below passes only if that click
        // changed signal_alerts on the server.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.waitUntil(5_000) { stub.users[0].prefs.getValue("signal_alerts") != before }
        back()
        waitFor("دسترسی سریع")
        // The last back press must land on the dashboard's statistics.
        back()
        waitFor("آمار پلتفرم")
    }

    @Test
    fun logoutEndsServerSessionAndStartsAgain() {
        // The cookie jar keeps its cookies in these preferences, so a change in the stored values
        // means a new session cookie.
        val cookies = rule.activity.getSharedPreferences("sstm_cookies", Context.MODE_PRIVATE)
        waitFor("آمار پلتفرم")
        // A snapshot of the stored cookies after the first /me call created a session.
        val session = cookies.all.values.toString()
        openFromDashboard("پروفایل")
        tapInList("خروج از حساب")
        tap("تأیید")
        waitFor("آمار پلتفرم")
        rule.waitUntil(5_000) { cookies.all.values.toString() != session }
    }

    @Test
    fun myChannelQuotesResolvesUploadsAndCreatesOrderHeldByServer() {
        val sara = stub.users[0]
        // Only this test creates orders, so the balance read here is the starting balance before
        // any order.
        val balance = sara.balance
        openFromDashboard("کانال اختصاصی")
        waitFor("موجودی: $balance USDT")
        val create = "فعال‌سازی کانال اختصاصی من"
        tap(create)
        // Activating before any channel is chosen is refused with this save error.
        waitFor("ذخیره ناموفق بود.")

        tap("یوزرنیم یا لینک")
        type("یوزرنیم یا لینک کانال", "@sstm_signals")
        waitFor("SSTM Signals (-1001234567890)")

        val image = Uri.parse("content://shop.sstm.test/bg.png")
        shadowOf(rule.activity.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        tap("انتخاب پس‌زمینه")
        val activity = shadowOf(rule.activity)
        rule.runOnUiThread {
            // No picker runs: the activity's next started-for-result intent is answered directly
            // with RESULT_OK and the image URI, on the UI thread.
            activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image))
        }
        waitFor("پس‌زمینه ذخیره شد.")
        assertEquals(3, stub.backgrounds[-1001234567890]?.size)
        tap("باشه")

        tap(create)
        waitFor("کانال اختصاصی من فعال شد.")
        // single also fails if any other order exists on the shared server.
        assertEquals(-1001234567890L, stub.orders.single()["channel_id"])
        assertEquals(balance - 10.0, sara.balance, 0.0)
    }

    @Test
    fun lineChosenInAntennaIsSavedAndSurvivesRestart() {
        openFromDashboard("پروفایل")
        tap("ظاهر اپ")
        tap("⌁") // the antenna in the pane's header bar
        tap("سرور وب (مستقیم)")
        // A second store over the same application reads the mode that the app saved.
        val prefs = SwitchLinePrefsStore(app)
        rule.waitUntil(5_000) { runBlocking { prefs.snapshotMode() } == "web-direct" }
        // A new manager stands in for a restart; after bootstrap it must keep the saved line
        // rather than the server's recommended switch-line-1.
        val restarted = SwitchLineManager(app, prefs)
        runBlocking { restarted.awaitBootstrap() }
        assertEquals("web-direct", restarted.activeLine())
        assertEquals(stub.url, restarted.activeBase())
    }

    @Test
    fun repositoryCallWithoutSessionThrowsWithPathAndStatus() {
        waitFor("آمار پلتفرم")
        app.getSharedPreferences("sstm_cookies", Context.MODE_PRIVATE).edit().clear().commit()
        val fresh = SignalRepository(stub.url, PersistentCookieJar(app))
        val error = runCatching { runBlocking { fresh.dashboard() } }.exceptionOrNull()
        // The message is made of the request path, a space and the HTTP status.
        assertEquals("/api/mobile/v1/dashboard 401", error?.message)
    }

    companion object {
        /**
         * The server starts before the first test and shuts down after the last one; the rule also
         * points the app at it through the sstm.base_url system property.
         */
        @get:ClassRule
        @JvmStatic
        val server = StubServerRule()

        /**
         * A getter, so the lateinit stub is read only after the rule's before has set it.
         */
        val stub get() = server.stub
    }
}
