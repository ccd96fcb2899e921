/*
 * The dashboard's figures in one reply: platform stats, server resources and the user's services
 * with their live status.
 */
package shop.sstm.platform.data.model

data class PlatformStats(val users: Int = 0, val analysts: Int = 0, val signals_today: Int = 0)

data class ServerResources(val cpu_percent: Double = 0.0, val memory_percent: Double = 0.0, val disk_percent: Double = 0.0)

data class UserService(val name: String = "", val status: String = "")

data class DashboardOverview(
    val platform: PlatformStats = PlatformStats(),
    val server: ServerResources = ServerResources(),
    val services: List<UserService> = emptyList(),
)
