package shop.sstm.platform.ui.screens.profile

/** The profile hub's panes: the hub list and the settings panes its tiles open. */
enum class ProfileHubPane { Hub, Security, Appearance, Updates, Notifications }
