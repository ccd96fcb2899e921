/*
 * Fills one lazy grid cell with an SstmCard that holds the account note.
 */
package shop.sstm.platform.ui.screens.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import shop.sstm.platform.ui.components.SstmCard

@Composable
fun LazyGridItemScope.HomeScreenCardItem() {
    SstmCard {
        // This compiles only because SstmCard's content runs in a ColumnScope.
        AccountNote()
    }
}
