/*
 * Finds upstream DNS servers for the VPN and passes them to the Vpn module. Each pass of a retry
 * loop merges three sources with no duplicates: system properties on Android below 8, the Wi-Fi
 * DHCP info and the network's link properties. The loop ends once any server is found or after six
 * passes. The default DNS is always appended, and the result is stored on the service. If setting
 * it fails and no upstream is set, one retry is posted to the main thread.
 */
package app.vpn.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.tencent.core.VpnService
import ipaddress.InetAddressParser
import ipaddress.IpAddressUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import vpn.Vpn

/**
 * 更新 DNS 协程
 */
suspend fun CoroutineScope.updateDnsCoroutine(service: VpnService, network: Network?) {
    var dns = ""
    var delayed = 0
    do {
        // 每次重试的等待时间翻倍
        delay(50L shl delayed)
        // The delays are 50, 100, 200, 400, 800 and 1600 ms. After the sixth pass delayed is 6, so
        // the check at the end of the loop stops it there even with no servers, about 3.15 s in
        // all.
        delayed++

        val servers = ArrayList<InetAddress>()
        val connectivityManager =
            service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var currentNetwork = network
        // The network's activeNetwork needs API 23, but this check is > 23, so on API 23 a null
        // network stays null.
        if (currentNetwork == null && Build.VERSION.SDK_INT > 23) {
            currentNetwork = connectivityManager.activeNetwork
        }

        // DNS source 1: system properties (below Android 8)
        if (Build.VERSION.SDK_INT < 26) {
            val propertiesServers = ArrayList<InetAddress>()
            for (i in 1..4) {
                // Queries net.dns1 to net.dns4 by running getprop. Each output is read in full and
                // trimmed, and an empty value adds nothing.
                val process = Runtime.getRuntime().exec(arrayOf("getprop", "net.dns$i"))
                val reader = InputStreamReader(process.inputStream)
                val bufferedReader = BufferedReader(reader)
                val sb = StringBuilder()
                try {
                    while (true) {
                        val line = bufferedReader.readLine() ?: break
                        sb.append(line)
                    }
                } catch (e: Exception) {
                    // 读取失败时使用已读到的内容
                } finally {
                    IpAddressUtils.closeQuietly(bufferedReader)
                    IpAddressUtils.closeQuietly(reader)
                }
                val value = sb.toString().trim()
                if (value.isNotEmpty()) {
                    IpAddressUtils.addAddress(InetAddressParser.parseNumericAddress(value), propertiesServers)
                }
            }
            for (server in propertiesServers) {
                // The merged list keeps first-seen order: properties, then Wi-Fi, then link
                // properties.
                if (server != null && !servers.contains(server)) {
                    servers.add(server)
                }
            }
        }

        // DNS source 2: wifi network
        if (IpAddressUtils.isWifiNetwork(connectivityManager, currentNetwork)) {
            val wifiServers = ArrayList<InetAddress>()
            val wifiManager =
                service.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val dhcpInfo = wifiManager.dhcpInfo
            IpAddressUtils.addAddress(IpAddressUtils.intToInetAddress(dhcpInfo.dns1), wifiServers)
            IpAddressUtils.addAddress(IpAddressUtils.intToInetAddress(dhcpInfo.dns2), wifiServers)
            for (server in wifiServers) {
                if (server != null && !servers.contains(server)) {
                    servers.add(server)
                }
            }
        }

        // DNS source 3: network link properties
        if (currentNetwork != null) {
            val networkServers = ArrayList<InetAddress>()
            // getLinkProperties returns null for an unknown network, and then this source adds
            // nothing.
            val dnsServers = connectivityManager.getLinkProperties(currentNetwork)?.dnsServers
            if (dnsServers != null) {
                for (server in dnsServers) {
                    if (server != null && !networkServers.contains(server)) {
                        networkServers.add(server)
                    }
                }
            }
            for (server in networkServers) {
                if (server != null && !servers.contains(server)) {
                    servers.add(server)
                }
            }
        }

        dns = servers.joinToString(";") { it.hostAddress }
        if (dns.isNotEmpty() || delayed > 5) break
    } while (true)

    // The separator is added only when servers were found, so an empty result becomes just the
    // default DNS.
    if (dns.isNotEmpty()) dns += ";"
    dns += Vpn.defaultDNS()
    service.logger.log("NGNCore", "VpnService update upstream dns address: $dns")

    // This local copy is what the delayed retry sends, even if dnsUpstream changes before the
    // retry runs.
    val dnsServerList = dns
    service.dnsUpstream = dnsServerList

    // The retry is posted only when setting fails and the module reports no upstream at all. It
    // runs once, and its result is not checked.
    if (!Vpn.setDNSUpStreamServer(service.dnsUpstream)) {
        var dnsNetAddr: String? = Vpn.getDNSUpStreamServer()
        if (dnsNetAddr == null || dnsNetAddr.isEmpty()) {
            val postDelay = 2000L
            Handler(Looper.getMainLooper()).postDelayed({
                service.logger.log("NGNCore", "VpnService (retry) update upstream dns address: $dnsServerList")
                Vpn.setDNSUpStreamServer(dnsServerList)
            }, postDelay)
        }
    }
}
