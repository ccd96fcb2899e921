/*
 * Shared by the start and the tests: the stand-in server in stubs/ for a test class, with the
 * app pointed at it, the reveal of the shell's chrome, and a screenshot of the activity.
 */
package shop.sstm.platform

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.rules.ExternalResource
import shop.sstm.stub.StubServer

class StubServerRule : ExternalResource() {
    lateinit var stub: StubServer

    override fun before() {
        stub = StubServer().start()
        System.setProperty("sstm.base_url", stub.url)
    }

    override fun after() = stub.shutdown()
}

/** The shell's header and bottom bar show on a vertical move and hide 5 s later: the clock is held. */
fun ComposeTestRule.revealChrome() {
    mainClock.autoAdvance = false
    onRoot().performTouchInput { swipeDown(centerY, centerY + 200f) }
    mainClock.advanceTimeBy(1_000)
}

/** The activity's window drawn into a bitmap; call it on the UI thread. */
fun Activity.screenshot(): Bitmap = window.decorView.let { view ->
    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
