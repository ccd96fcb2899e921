/*
 * Builds the lazy-list item for affiliate, referral and partnership-review links, choosing rows
 * from the session's permission flags. The first two rows never appear together:
 * canAccessSalesAffiliate is checked first, so the referrals row shows only when that flag is
 * false. The review row depends only on its own flag. A user with none of the three flags gets an
 * empty panel.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import shop.sstm.platform.data.model.UserSession
import shop.sstm.platform.ui.components.GlassOrbitalProfilePanel
import shop.sstm.platform.ui.components.GlassOrbitalProfileRow
import shop.sstm.platform.ui.components.SstmFeatureKind
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
fun LazyItemScope.AffiliateItem(user: UserSession, onNavigate: (String) -> Unit) {
    GlassOrbitalProfilePanel(Modifier.sstmEnter(index = 4)) {
        // A divider is shown only when the partnership row follows.
        if (user.canAccessSalesAffiliate) {
            GlassOrbitalProfileRow("\u062f\u0639\u0648\u062a \u0648 \u062f\u0631\u0622\u0645\u062f", SstmFeatureKind.SalesAffiliate,
                onClick = { onNavigate("sales-affiliate") }, showDivider = user.canReviewPartnershipApply)
        } else if (user.canAccessUserReferrals) {
            // Uses the same SstmFeatureKind as the affiliate row; only the label and route differ.
            GlassOrbitalProfileRow("\u0632\u06cc\u0631\u0645\u062c\u0645\u0648\u0639\u0647\u200c\u06af\u06cc\u0631\u06cc", SstmFeatureKind.SalesAffiliate,
                onClick = { onNavigate("referrals") }, showDivider = user.canReviewPartnershipApply)
        }
        // This row is always last, so its divider stays off. For example, a user with only
        // canReviewPartnershipApply sees just this row.
        if (user.canReviewPartnershipApply) {
            GlassOrbitalProfileRow("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u067e\u0627\u0631\u062a\u0646\u0631\u06cc \u0641\u0631\u0648\u0634", SstmFeatureKind.AnalystApplyAdmin,
                onClick = { onNavigate("partnership-apply/admin") }, showDivider = false)
        }
    }
}
