package ipaddress

import java.net.InetAddress

/**
 * An address with its prefix length, as parsed from CIDR text by IpAddressUtils.parseCidr.
 */
data class PropertyReader(val address: InetAddress, val prefixLength: Int)
