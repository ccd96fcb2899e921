/*
 * The app's start here: launches MainActivity, the launcher activity, under Robolectric (the
 * app's host on this machine) against the stand-in server in stubs/, waits for the shell, then
 * saves target/start/first-screen.png and prints the texts on screen. Run: see README.
 */
package shop.sstm.platform

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasText
import java.io.File
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun start() {
        rule.waitUntilAtLeastOneExists(hasText("آمار پلتفرم"), 20_000)
        rule.waitForIdle()
        rule.revealChrome()
        val out = File("target/start").apply { mkdirs() }
        val shot = rule.runOnUiThread { rule.activity.screenshot() }
        File(out, "first-screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            n.children.forEach(::walk)
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        File(out, "first-screen.txt").writeText(texts.joinToString("\n"))
        println("First screen (target/start/first-screen.png):\n" + texts.joinToString("\n"))
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = StubServerRule()
    }
}
