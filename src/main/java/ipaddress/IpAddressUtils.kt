/*
 * Holds IP address helpers: parsing "address/prefix" strings into a PropertyReader, turning
 * low-byte-first integers into IPv4 addresses, and finding the device's local IPv4 address.
 * getLocalIpAddress uses isWifiNetwork to choose a path. On Wi-Fi it reads the DHCP address;
 * otherwise it scans link or interface addresses for the first usable IPv4 one that differs from a
 * given string.
 */
package ipaddress

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.Closeable
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.UnknownHostException
import java.util.Collections

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
object IpAddressUtils {
    /**
     * Null is ignored and equal addresses are added once, so the list holds no duplicates.
     */
    internal fun addAddress(address: InetAddress?, addresses: MutableList<InetAddress>) {
        if (address != null && !addresses.contains(address)) {
            addresses.add(address)
        }
    }

    fun parseCidr(
        cidr: String, expectedLength: Int = -1
    ): PropertyReader? {
        val parts = cidr.split('/', limit = 2)
        val address = InetAddressParser.parseNumericAddress(parts[0]) ?: return null
        // expectedLength is a byte count such as 4 or 16; a negative value skips the check, and a
        // mismatch throws IllegalStateException instead of returning null.
        check(expectedLength < 0 || expectedLength == address.address.size)
        if (parts.size != 2) {
            // Without a slash the prefix is the full bit width: 4 bytes shl 3 gives 32, and 16
            // bytes gives 128.
            return PropertyReader(address, address.address.size shl 3)
        }
        try {
            val prefixLength = parts[1].toInt()
            // For IPv4, prefixes 0 through 32 are accepted, while 33 or a negative value gives
            // null.
            if (prefixLength < 0 || prefixLength > address.address.size shl 3) return null
            return PropertyReader(address, prefixLength)
        } catch (ignored: NumberFormatException) {
            return null
        }
    }

    /**
     * Bytes are taken lowest first, so 0x0100A8C0 gives 192.168.0.1. Zero gives
     * null.
     */
    fun intToInetAddress(hex: Int): InetAddress? {
        if (hex == 0) {
            return null
        }
        val bytes = byteArrayOf(
            (hex and 0xff).toByte(),
            (hex shr 8 and 0xff).toByte(),
            (hex shr 16 and 0xff).toByte(),
            (hex shr 24 and 0xff).toByte()
        )
        return try {
            InetAddress.getByAddress(bytes)
        } catch (ignored: UnknownHostException) {
            null
        }
    }

    fun getLocalIpAddress(
        context: Context, needsCleanAddress: String, network: Network? = null
    ): String {
        var needsCleanAddressLocal = needsCleanAddress
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var activeNetwork = network
        // A null network is looked up only above API M; if it stays null, isWifiNetwork still
        // checks the active network info.
        if (activeNetwork == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            activeNetwork = connectivityManager.activeNetwork
        }
        if (!isWifiNetwork(connectivityManager, activeNetwork)) {
            if (activeNetwork != null) {
                val lp = (connectivityManager.getLinkProperties(activeNetwork) ?: return "0.0.0.0")
                for (linkAddress in lp.linkAddresses) {
                    val inetAddress = linkAddress.address
                    if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress && !inetAddress.isAnyLocalAddress) {
                        // Returns the first IPv4 address, in link-address order, that is not
                        // loopback, link-local or wildcard and differs from needsCleanAddress.
                        if (inetAddress.getHostAddress() != needsCleanAddressLocal) {
                            return inetAddress.getHostAddress()
                        }
                    }
                }
                return "0.0.0.0"
            }
            // When no network is known, every interface is scanned with the same filter.
            for (intf in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (addr in Collections.list(intf.inetAddresses)) {
                    if (addr is Inet4Address && !addr.isLoopbackAddress && !addr.isLinkLocalAddress && !addr.isAnyLocalAddress) {
                        val ips = addr.getHostAddress()
                        if (ips != needsCleanAddressLocal) {
                            return ips
                        }
                    }
                }
            }
            return "0.0.0.0"
        }
        val wm = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ip: Int
        // The DHCP address holds the first octet in its lowest byte
        ip = wm.dhcpInfo.ipAddress
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }

    @Suppress("deprecation")
    fun isWifiNetwork(cm: ConnectivityManager, n: Network?): Boolean {
        // A null network uses the active network's info, and missing info counts as not Wi-Fi.
        return ((if (n == null) cm.activeNetworkInfo else cm.getNetworkInfo(n))
                ?: return false).type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Only IOException is caught and turned into false; other exceptions still propagate.
     */
    fun closeQuietly(closeable: Closeable): Boolean {
        try {
            closeable.close()
            return true
        } catch (ignored: IOException) {
            return false
        }
    }
}
