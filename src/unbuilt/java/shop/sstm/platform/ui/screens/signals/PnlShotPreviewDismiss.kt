/*
 * Clears the preview file state first and only then calls onDismiss, so cleanup runs before the
 * dismissal callback.
 */
package shop.sstm.platform.ui.screens.signals

import androidx.compose.runtime.MutableState
import java.io.File

internal class PnlShotPreviewDismiss(
    private val onDismiss: () -> Unit,
    private val previewFile: MutableState<File?>,
) : () -> Unit {
    override fun invoke() {
        clearPreviewFile(previewFile)
        onDismiss()
    }
}
