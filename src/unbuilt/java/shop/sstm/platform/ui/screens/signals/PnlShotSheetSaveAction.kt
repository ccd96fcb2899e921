/*
 * Renders a profit shot image for one signal through the repository, stores it and offers it for
 * sharing, reporting progress through shared Compose state. Invoking the object launches a
 * coroutine on the given scope that marks the action busy, renders the image, writes it to a cache
 * file and to Downloads on the IO dispatcher, then opens a share chooser. Success sets an ok
 * status and passes the file name to onSaved. A failure in any step before that sets an error
 * status instead.
 */
package shop.sstm.platform.ui.screens.signals

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shop.sstm.platform.data.repository.SignalRepository

/** Renders the full PNL shot, writes it to cache, saves it to Downloads and opens the share chooser. */
internal class PnlShotSheetSaveAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val status: MutableState<String?>,
    private val statusOk: MutableState<Boolean?>,
    private val repository: SignalRepository,
    private val signalId: Int,
    private val selectedIdState: MutableState<String?>,
    private val previewBytes: MutableState<ByteArray?>,
    private val context: Context,
    private val previewFile: MutableState<File?>,
    private val onSaved: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        launchSave()
    }

    private fun cacheFileFor(dir: File, name: String): File {
        val base = dir.canonicalFile
        val target = File(base, name).canonicalFile
        // Canonical paths resolve any ".." in the name, so "../x.jpg" lands outside the cache and
        // throws. The outer runCatching turns that into an error status. The added separator also
        // rejects a sibling such as "cache2" that merely shares the prefix.
        require(target.path.startsWith(base.path + File.separator)) { "Invalid file name: $name" }
        return target
    }

    private fun launchSave() {
        scope.launch {
            busy.value = true
            status.value = "در حال ساخت شات سود…"
            statusOk.value = null
            runCatching {
                val shot =
                    repository.renderMySignalPnlShot(
                        signalId,
                        selectedIdState.value,
                        "fa",
                    )
                // The bytes are published before any file is written, so the preview still shows
                // if writing fails.
                previewBytes.value = shot.bytes
                val file =
                    withContext(Dispatchers.IO) {
                        clearPreviewFile(previewFile)
                        val cache = cacheFileFor(context.cacheDir, shot.filename)
                        cache.writeBytes(shot.bytes)
                        cache
                    }
                previewFile.value = file
                val savedUri =
                    withContext(Dispatchers.IO) {
                        saveJpegToDownloads(context, shot.filename, shot.bytes)
                    }
                // A failing share chooser does not fail the save itself.
                runCatching {
                    // A null result from the Downloads save falls back to a content URI for the
                    // cache file.
                    val uri = savedUri ?: FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        file,
                    )
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/jpeg"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // Without this grant the receiving app could not read the image.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(intent, "اشتراک شات سود"))
                }
                // The file name becomes the runCatching result and is handed to onSuccess.
                shot.filename
            }.onSuccess { filename ->
                status.value = "شات سود آماده و ذخیره شد"
                statusOk.value = true
                onSaved(filename)
            }.onFailure { e ->
                status.value = "خطا در ساخت شات سود: ${e.message ?: e}"
                statusOk.value = false
            }
            // Runs after either outcome, so the busy state is always cleared once the save ends.
            busy.value = false
        }
    }
}
