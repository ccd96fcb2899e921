/*
 * Renders the logout button as a lazy-list item. A tap only sets showLogoutConfirm, so the
 * confirmation and the logout itself are left to whoever observes that state.
 */
package shop.sstm.platform.ui.screens.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import shop.sstm.platform.ui.components.SstmLogoutButton
import shop.sstm.platform.ui.theme.sstmEnter

@Composable
fun LazyItemScope.LogoutItem(
    logoutLoading: androidx.compose.runtime.MutableState<Boolean>,
    showLogoutConfirm: androidx.compose.runtime.MutableState<Boolean>
) {
    Spacer(modifier = Modifier.height(4.dp))
    // Reading logoutLoading.value here makes the button recompose whenever the loading flag
    // changes.
    SstmLogoutButton(
        onClick = { showLogoutConfirm.value = true },
        loading = logoutLoading.value,
        modifier = Modifier.sstmEnter(index = 10)
    )
}
