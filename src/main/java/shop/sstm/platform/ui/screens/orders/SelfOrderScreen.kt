package shop.sstm.platform.ui.screens.orders

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import shop.sstm.platform.data.cache.SectionWarmCache
import shop.sstm.platform.data.model.OrdersDeliveryIdentity
import shop.sstm.platform.data.model.SelfOrderQuote
import shop.sstm.platform.data.repository.SignalRepository
import shop.sstm.platform.ui.components.SstmScreen
import shop.sstm.platform.ui.components.SstmScreenBackground
import shop.sstm.platform.ui.theme.Gold
import shop.sstm.platform.ui.theme.GoldLight
import shop.sstm.platform.ui.theme.GoldSoft
import shop.sstm.platform.ui.theme.TextMuted

/** کانال اختصاصی من: قیمت، انتخاب کانال، شیوهٔ ارسال و سفارشی‌سازی فید. */
@Composable
fun SelfOrderScreen(
    repository: SignalRepository,
    analystAdminId: Int? = null,
    onBack: () -> Unit,
    onCreated: () -> Unit,
    onOpenWallet: () -> Unit = {},
    onOpenOrders: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var market by remember { mutableStateOf("futures") }
    var quote by remember { mutableStateOf<SelfOrderQuote?>(null) }
    var balance by remember { mutableStateOf<Double?>(null) }
    var enabled by remember { mutableStateOf(true) }

    // انتخاب کانال
    var refModeId by remember { mutableStateOf(true) }
    var channelRef by remember { mutableStateOf("") }
    var channelId by remember { mutableStateOf("") }
    var channelUsername by remember { mutableStateOf("") }
    var resolvedTitle by remember { mutableStateOf("") }

    // شیوهٔ ارسال و شناسایی
    var delivery by remember { mutableStateOf("bot_glass") }
    var language by remember { mutableStateOf("") }
    var identity by remember { mutableStateOf<OrdersDeliveryIdentity?>(null) }
    var adminVerified by remember { mutableStateOf(false) }
    var verifyMsg by remember { mutableStateOf("هنوز تأیید نشده") }

    // سفارشی‌سازی
    var hasBackground by remember { mutableStateOf(false) }
    var bgFileName by remember { mutableStateOf<String?>(null) }
    var glassOn by remember { mutableStateOf(false) }
    var glassCount by remember { mutableIntStateOf(0) }
    var btnTexts by remember { mutableStateOf(listOf("", "", "")) }
    var btnUrls by remember { mutableStateOf(listOf("", "", "")) }
    var btnStyles by remember { mutableStateOf(listOf("primary", "success", "danger")) }

    var loading by remember { mutableStateOf(true) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    var resolveJob by remember { mutableStateOf<Job?>(null) }

    // انیمیشن ورود فقط در اولین نمایش این بخش
    val chromeAnimate = !SectionWarmCache.isChromeWarmed("orders_self")
    LaunchedEffect(Unit) {
        SectionWarmCache.markChromeWarmed("orders_self")
    }

    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = GoldLight,
        unfocusedTextColor = GoldLight,
        cursorColor = Gold,
        focusedBorderColor = Gold,
        unfocusedBorderColor = Gold.copy(alpha = 0.35f),
        focusedLabelColor = GoldSoft,
        unfocusedLabelColor = TextMuted,
    )

    LaunchedEffect(market) {
        loading = true
        error = null
        val quoteResult = runCatching { repository.selfOrderQuote(market) }
        val summary = runCatching { repository.ordersSummary() }.getOrNull()
        val wallet = runCatching { repository.mobileWalletLive() }.getOrNull()
        quoteResult.onSuccess { r ->
            if (r.ok) {
                quote = r.quote
                r.quote?.balance_usdt?.let { balance = it }
            } else {
                quote = null
                error = r.message ?: r.error ?: r.quote?.error ?: "خطا در قیمت‌گذاری"
            }
        }.onFailure {
            quote = null
            error = it.message ?: "خطا در قیمت‌گذاری"
        }
        enabled = summary?.enabled != false
        balance = wallet?.balance_usdt ?: summary?.summary?.balance_usdt ?: balance
        loading = false
    }

    fun resetVerify() {
        adminVerified = false
        verifyMsg = "هنوز تأیید نشده"
    }

    LaunchedEffect(delivery) {
        runCatching { repository.ordersDeliveryIdentity(delivery) }
            .onSuccess { identity = it.identity }
            .onFailure { identity = null }
        resetVerify()
    }

    // شناسایی کانال با تأخیر کوتاه پس از تایپ؛ درخواست قبلی لغو می‌شود
    fun scheduleResolve() {
        resolveJob?.cancel()
        resolveJob = scope.launch {
            delay(500L)
            val id = if (refModeId) channelId.ifBlank { channelRef.trim() } else null
            val username = if (!refModeId) {
                channelUsername.ifBlank { channelRef.trim().trimStart(*charArrayOf()) }
            } else {
                null
            }
            if (id.isNullOrBlank() && username.isNullOrBlank()) {
                resolvedTitle = ""
                return@launch
            }
            runCatching {
                repository.ordersResolveChannel(
                    id?.takeIf { it.isNotBlank() },
                    username?.takeIf { it.isNotBlank() },
                )
            }.onSuccess { r ->
                if (r.ok) {
                    r.channel_id?.let { channelId = it.toString() }
                    r.channel?.channel_id?.let { channelId = it.toString() }
                    (r.channel_username ?: r.channel?.channel_username)?.let {
                        channelUsername = it.trimStart(*charArrayOf())
                    }
                    var title = r.title ?: r.channel?.title ?: ""
                    val cid = channelId
                    if (title.isNotBlank() && cid.isNotBlank()) {
                        title = "$title ($cid)"
                    } else if (title.isBlank()) {
                        title = if (cid.isNotBlank()) cid else ""
                    }
                    resolvedTitle = title
                } else {
                    resolvedTitle = ""
                }
            }.onFailure {
                resolvedTitle = ""
            }
        }
    }

    val pickBg = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            busy = true
            error = null
            message = null
            runCatching {
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: throw IllegalStateException("فایل خوانده نشد")
                repository.ordersUploadBackground(
                    channelId.takeIf { it.isNotBlank() },
                    channelUsername.takeIf { it.isNotBlank() },
                    bytes,
                )
            }.onSuccess { r ->
                if (r.ok) {
                    hasBackground = true
                    bgFileName = uri.lastPathSegment
                    message = "پس‌زمینه ذخیره شد."
                } else {
                    error = "ذخیرهٔ پس‌زمینه ناموفق بود."
                }
            }.onFailure {
                error = it.message ?: "ذخیرهٔ پس‌زمینه ناموفق بود."
            }
            busy = false
        }
    }

    SstmScreenBackground {
        SstmScreen(
            title = "کانال اختصاصی من",
            subtitle = "فید خودتان · ۵۰٪ تخفیف کانال اول",
            onBack = onBack,
        ) {
            val chromeState = remember { MutableTransitionState(!chromeAnimate).apply { targetState = true } }
            AnimatedVisibility(visibleState = chromeState, enter = fadeIn()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    if (loading) {
                        CircularProgressIndicator(color = Gold)
                    } else {
                        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        Text("موجودی: ${balance ?: "-"} USDT", color = TextMuted)
                        if (!enabled) {
                            Text("کانال اختصاصی من از ادمین غیرفعال شده.", color = TextMuted)
                        }

                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            TextButton(onClick = onOpenWallet) { Text("کیف پول") }
                            TextButton(onClick = onOpenOrders) { Text("سفارش‌ها") }
                        }

                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            FilterChip(
                                selected = refModeId,
                                onClick = {
                                    refModeId = true
                                    resetVerify()
                                    scheduleResolve()
                                },
                                label = { Text("شناسه عددی") },
                            )
                            FilterChip(
                                selected = !refModeId,
                                onClick = {
                                    refModeId = false
                                    resetVerify()
                                    scheduleResolve()
                                },
                                label = { Text("یوزرنیم یا لینک") },
                            )
                        }
                        OutlinedTextField(
                            value = channelRef,
                            onValueChange = {
                                channelRef = it
                                channelId = ""
                                channelUsername = ""
                                resetVerify()
                                scheduleResolve()
                            },
                            label = { Text(if (refModeId) "شناسه عددی کانال" else "یوزرنیم یا لینک کانال") },
                            singleLine = true,
                            colors = fieldColors,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        if (resolvedTitle.isNotBlank()) {
                            Text(resolvedTitle, color = GoldSoft)
                        }

                        OutlinedTextField(
                            value = delivery,
                            onValueChange = { delivery = it },
                            label = { Text("شیوهٔ ارسال") },
                            singleLine = true,
                            colors = fieldColors,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        identity?.let { Text(it.toString(), color = TextMuted) }
                        Text(verifyMsg, color = if (adminVerified) Gold else TextMuted)

                        OutlinedTextField(
                            value = language,
                            onValueChange = { language = it },
                            label = { Text("زبان") },
                            singleLine = true,
                            colors = fieldColors,
                            modifier = Modifier.fillMaxWidth(),
                        )

                        Button(onClick = { pickBg.launch("image/*") }, enabled = !busy) {
                            Text(if (hasBackground) (bgFileName ?: "پس‌زمینه انتخاب شده") else "انتخاب پس‌زمینه")
                        }

                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            Text("دکمه‌های شیشه‌ای", color = TextMuted)
                            Switch(checked = glassOn, onCheckedChange = { glassOn = it })
                        }
                        if (glassOn) {
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                for (count in 0..btnTexts.size) {
                                    FilterChip(
                                        selected = glassCount == count,
                                        onClick = { glassCount = count },
                                        label = { Text(count.toString()) },
                                    )
                                }
                            }
                            for (index in 0 until glassCount) {
                                OutlinedTextField(
                                    value = btnTexts[index],
                                    onValueChange = { value ->
                                        btnTexts = btnTexts.toMutableList().also { it[index] = value }
                                    },
                                    label = { Text("متن دکمه ${index + 1}") },
                                    singleLine = true,
                                    colors = fieldColors,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                                OutlinedTextField(
                                    value = btnUrls[index],
                                    onValueChange = { value ->
                                        btnUrls = btnUrls.toMutableList().also { it[index] = value }
                                    },
                                    label = { Text("لینک دکمه ${index + 1}") },
                                    singleLine = true,
                                    colors = fieldColors,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                                Text(btnStyles[index], color = TextMuted)
                            }
                        }

                        Button(
                            onClick = {
                                scope.launch {
                                    busy = true
                                    error = null
                                    message = null
                                    runCatching {
                                        repository.selfOrderCreate(
                                            market,
                                            channelId.takeIf { it.isNotBlank() },
                                            channelUsername.takeIf { it.isNotBlank() },
                                            delivery,
                                            language.trim().ifBlank { null },
                                            if (glassOn) btnTexts.take(glassCount) else emptyList(),
                                            if (glassOn) btnUrls.take(glassCount) else emptyList(),
                                            if (glassOn) btnStyles.take(glassCount) else emptyList(),
                                            analystAdminId,
                                        )
                                    }.onSuccess { r ->
                                        if (r.ok) {
                                            message = "کانال اختصاصی من فعال شد."
                                            onCreated()
                                        } else {
                                            error = "ذخیره ناموفق بود."
                                        }
                                    }.onFailure {
                                        error = it.message ?: "ذخیره ناموفق بود."
                                    }
                                    busy = false
                                }
                            },
                            enabled = enabled && !busy && quote != null,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text("فعال‌سازی کانال اختصاصی من")
                        }

                        message?.takeIf { it.isNotBlank() }?.let { text ->
                            AlertDialog(
                                onDismissRequest = { message = null },
                                title = { Text("پیام") },
                                text = { Text(text) },
                                confirmButton = {
                                    TextButton(onClick = { message = null }) { Text("باشه") }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
