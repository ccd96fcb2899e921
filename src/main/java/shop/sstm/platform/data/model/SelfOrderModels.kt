/*
 * Replies of the self-order ("my channel") calls, with the field names the screen reads.
 */
package shop.sstm.platform.data.model

/**
 * Every field is nullable, so a quote can carry the prices, only an error text, or nothing.
 */
data class SelfOrderQuote(val price_usdt: Double? = null, val balance_usdt: Double? = null, val error: String? = null)

/**
 * The reply has both a top-level error and one inside quote; the two are read independently.
 */
data class SelfOrderQuoteResponse(
    val ok: Boolean = false,
    val quote: SelfOrderQuote? = null,
    val message: String? = null,
    val error: String? = null,
)

data class OrdersSummary(val balance_usdt: Double? = null, val orders: Int = 0)

/**
 * enabled defaults to true, so Gson, using the all-defaults constructor, reads a reply without the
 * field as enabled.
 */
data class OrdersSummaryResponse(val enabled: Boolean = true, val summary: OrdersSummary? = null)

data class MobileWalletLive(val balance_usdt: Double? = null)

data class OrdersDeliveryIdentity(val delivery: String = "", val bot_username: String? = null)

data class OrdersDeliveryIdentityResponse(val identity: OrdersDeliveryIdentity? = null)

data class OrdersChannel(val channel_id: Long? = null, val channel_username: String? = null, val title: String? = null)

/**
 * The channel id, username and title may come at top level or nested in channel; both shapes are
 * kept.
 */
data class OrdersResolveChannelResponse(
    val ok: Boolean = false,
    val channel_id: Long? = null,
    val channel: OrdersChannel? = null,
    val channel_username: String? = null,
    val title: String? = null,
)

/**
 * Shared reply of the calls that only report success and an optional error text.
 */
data class OkResponse(val ok: Boolean = false, val error: String? = null)
