package shop.sstm.platform.data.remote

import okhttp3.Dns
import java.net.InetAddress

/** Name resolution of the app's HTTP clients: the system resolver. */
object PlatformDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
