/*
 * Replies of the profile panes: the latest app version and the user's notification preferences.
 */
package shop.sstm.platform.data.model

data class AppVersionInfo(val version_name: String = "", val version_code: Int = 0)

data class NotificationPrefs(val signal_alerts: Boolean = true, val live_push: Boolean = true)
