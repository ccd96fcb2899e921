/*
 * Renders the logout entry of the profile hub list as a short spacer followed by the logout
 * button. Both flags are caller-owned state: logoutLoading drives the button's loading display,
 * and a tap only sets showLogoutConfirm.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import shop.sstm.platform.ui.components.SstmLogoutButton
import shop.sstm.platform.ui.theme.sstmEnter

// Logout button at the end of the profile hub list; the tap only opens the confirmation.
@Composable
internal fun LazyItemScope.LogoutButtonItem(
    logoutLoading: MutableState<Boolean>,
    showLogoutConfirm: MutableState<Boolean>,
) {
    // Leaves a 4 dp gap above the button within this list item.
    Spacer(Modifier.height(4.dp))
    // Reading logoutLoading.value here recomposes the button whenever the loading flag changes.
    SstmLogoutButton(
        { showLogoutConfirm.value = true },
        Modifier.sstmEnter(
            false,
            10
        ),
        logoutLoading.value
    )
}
