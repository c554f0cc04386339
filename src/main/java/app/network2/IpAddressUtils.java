/*
 * String helpers for IPv4 and IPv6 addresses: validity checks, expansion of the "::" shorthand,
 * conversion to numbers or bytes, and membership tests against single addresses, CIDR blocks and
 * comma-separated ranges. expandIpv6 is the shared base, because isIpv6, ipToBytes and the IPv6
 * CIDR test all split its output on ':' and expect eight groups. IPv4 arithmetic goes through
 * ipv4ToLong or 32-bit ints. IPv6 goes through BigInteger or group-by-group masking. All methods
 * are static and share no state.
 */
package app.network2;

import android.text.TextUtils;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import app.zennerex.CommonUtils;
import vpn.helpers.VpnUtils;

public class IpAddressUtils {

    /**
     * 校验IP是否合法
     */
    public static String validateAddress(String address) {
        // Returns an empty string when the address is acceptable and a message otherwise. A
        // missing prefix defaults to the full width, 32 or 128. Any exception, such as a
        // non-numeric prefix, becomes a message that carries its text.
        try {
            String[] parts;
            int prefix_length = 0;
            if (address.contains("/")) {
                parts = address.split("/");
                address = parts[0];
                prefix_length = Integer.parseInt(parts[1]);
            } else {
                if (address.contains(".")) {
                    prefix_length = 32;
                } else if (address.contains(":")) {
                    prefix_length = 128;
                }
            }
            InetAddress inetAddress = InetAddress.getByName(address);
            if (inetAddress.isLoopbackAddress()) {
                return "Unsupported loopback address";
            }
            if (inetAddress instanceof Inet4Address) {
                if (prefix_length < 0 || prefix_length > 32) {
                    return "Bad prefixLength";
                }
            } else if (inetAddress instanceof Inet6Address) {
                if (prefix_length < 0 || prefix_length > 128) {
                    return "Bad prefixLength";
                }
            } else {
                return "Unsupported family";
            }
            int i1 = prefix_length / 8;
            byte[] bytes = inetAddress.getAddress();
            // A full-length prefix such as /32 puts the index past the array, so no host bits are
            // checked.
            if (i1 < bytes.length) {
                bytes[i1] = (byte) (bytes[i1] << prefix_length % 8);
                while (i1 < bytes.length) {
                    if (bytes[i1] != 0) {
                        return "Bad address";
                    }
                    i1++;
                }
            }
            return "";
        } catch (Exception e) {
            return VpnUtils.newBuilderWith("Bad exception @ ").append(e.getMessage()).toString();
        }
    }

    /**
     * Replaces "::" with enough "0000" groups to reach eight, after stripping brackets, so "[::1]"
     * also works. Groups that were written out keep their own width: "fe80::1" becomes
     * "fe80:0000:0000:0000:0000:0000:0000:1".
     */
    public static String expandIpv6(String ipv6) {
        if (ipv6.contains("[") || ipv6.contains("]")) {
            ipv6 = ipv6.replace("[", "");
            ipv6 = ipv6.replace("]", "");
        }
        int doubleColonIndex = ipv6.indexOf("::");
        String expandedIpv6;
        if (doubleColonIndex > 0) {
            // For "fe80::1", split gives three pieces, which means two colons and six zero groups
            // to insert.
            int colonCount = ipv6.split(":").length - 1;
            int zeroBlockCount = 8 - colonCount;
            // A trailing "::" leaves no empty piece after split, so one group fewer is needed.
            // "fe80::" becomes eight groups plus a trailing colon, and splitting on ':' drops that
            // colon.
            if (ipv6.endsWith("::")) {
                zeroBlockCount--;
            }
            StringBuilder zerosToInsert = new StringBuilder();
            for (int i = 0; i < zeroBlockCount; i++) {
                zerosToInsert.append(":0000");
            }
            expandedIpv6 = ipv6.replace("::", zerosToInsert.append(":").toString());
        } else if (doubleColonIndex == 0) {
            if (ipv6.equals("::")) {
                expandedIpv6 = "0000:0000:0000:0000:0000:0000:0000:0000";
            } else if (ipv6.startsWith("::")) {
                StringBuilder builder2 = new StringBuilder();
                expandedIpv6 = ipv6.substring(2);
                builder2.append(expandedIpv6);
                int len2 = builder2.toString().split(":").length;
                int zeroBlocksNeeded = 8 - len2;
                for (int i2 = 0; i2 < zeroBlocksNeeded; i2++) {
                    builder2.insert(0, "0000:");
                }
                expandedIpv6 = builder2.toString();
            } else {
                expandedIpv6 = ipv6;
            }
        } else {
            // Without "::" the string is returned unchanged, whatever its group count.
            expandedIpv6 = ipv6;
        }
        return expandedIpv6;
    }

    public static long ipv4ToLong(String ip) {
        String[] octets = ip.split("\\.");
        return (Integer.parseInt(octets[0]) * 256L * 256L * 256L) +
                (Integer.parseInt(octets[1]) * 256L * 256L) +
                (Integer.parseInt(octets[2]) * 256L) +
                Integer.parseInt(octets[3]);
    }

    /**
     * Sums each 16-bit group shifted into place. For "::", the value before it is shifted up past
     * the omitted groups and the value after it is added at the bottom. Example: "fe80::1" splits
     * into "fe80" and ":1", giving 0xfe80 shifted left by 7*16 bits, plus 1.
     */
    public static BigInteger ipv6ToBigInteger(String ipv6) {
        int doubleColonIndex = ipv6.indexOf("::");
        if (doubleColonIndex != -1) {
            String leftPart = ipv6.substring(0, doubleColonIndex);
            String rightPart = ipv6.substring(doubleColonIndex + 1);
            BigInteger left = ipv6ToBigInteger(leftPart);
            BigInteger right = ipv6ToBigInteger(rightPart);
            int colonCount = 0;
            for (char c : leftPart.toCharArray()) {
                if (c == ':') {
                    colonCount++;
                }
            }
            int missingZeroBlocks = 8 - 1 - colonCount;
            return left.shiftLeft(missingZeroBlocks * 16).add(right);
        }
        String[] hextetStrs = ipv6.split(":");
        BigInteger result = BigInteger.ZERO;
        for (int i = 0; i < hextetStrs.length; i++) {
            // Empty groups, such as the one left by the leading colon of the right part, count as
            // zero.
            if (hextetStrs[i].isEmpty()) {
                String trim = "0";
                hextetStrs[i] = trim;
            }
            long num = Long.valueOf(hextetStrs[i], 16);
            BigInteger term = BigInteger.valueOf(num).shiftLeft((hextetStrs.length - i - 1) * 16);
            result = result.add(term);
        }
        return result;
    }

    public static boolean isIpInRange(String ip, String range) {
        // 如果IP地址或范围为空，则返回false
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(range)) return false;

        // With no '/', start and end are the same address, so this is an equality test on the
        // numeric values. A '.' in ip selects IPv4.
        if (!range.contains("/")) {
            try {
                // 如果只是一个IP地址，则直接比较
                if (ip.contains(".")) {
                    // IPv4地址
                    long ipLong = ipv4ToLong(ip);
                    long startLong = ipv4ToLong(range);
                    long endLong = ipv4ToLong(range);
                    return ipLong >= startLong && ipLong <= endLong;
                } else {
                    // IPv6地址
                    BigInteger ipInt = ipv6ToBigInteger(ip);
                    BigInteger startInt = ipv6ToBigInteger(range);
                    BigInteger endInt = ipv6ToBigInteger(range);
                    return ipInt.compareTo(startInt) >= 0 && ipInt.compareTo(endInt) <= 0;
                }
            } catch (Exception e) {
                // 计算过程出错时也返回false
                return false;
            }
        } else {
            // 如果是一个CIDR块，则需要计算网络地址
            if (ip.contains(".") && range.contains(".")) {
                // IPv4地址
                String[] ipParts = ip.split("\\.");
                // Parse errors are not caught from here on, so a malformed address or prefix
                // throws to the caller.
                int ipInt =
                        (Integer.parseInt(ipParts[0]) << 24) | (Integer.parseInt(ipParts[1]) << 16) | (Integer.parseInt(ipParts[2]) << 8) | (Integer.parseInt(ipParts[3]));
                int maskBits = Integer.parseInt(range.replaceAll(".*/", ""));
                // 前缀为0时移位32位无效，掩码需为0
                int maskInt = maskBits == 0 ? 0 : 0xffffffff << (32 - maskBits);
                String[] edgelocalIPParts = range.replaceAll("/.*", "").split("\\.");
                int edgelocalIPInt = (Integer.parseInt(edgelocalIPParts[0]) << 24) | (Integer.parseInt(edgelocalIPParts[1]) << 16) | (Integer.parseInt(edgelocalIPParts[2]) << 8) | (Integer.parseInt(edgelocalIPParts[3]));
                return (ipInt & maskInt) == (edgelocalIPInt & maskInt);
            } else if (ip.contains(":") && range.contains(":")) {
                // IPv6地址
                String[] ipParts = expandIpv6(ip).split(":");
                // Builds the mask as 128 binary digits with a colon after every sixteenth, then
                // turns each group into hex. A /64 prefix gives four "ffff" groups and four "0"
                // groups.
                int prefixLen = Integer.parseInt(range.replaceAll(".*/", ""));
                // 将前缀长度转换为掩码
                StringBuilder maskBuilder = new StringBuilder();
                for (int i = 0; i < prefixLen; i++) {
                    maskBuilder.append("1");
                    if (i == 15 || i == 31 || i == 47 || i == 63 || i == 79 || i == 95 || i == 111) {
                        maskBuilder.append(":");
                    }
                }
                // The colon positions continue counting from prefixLen, so every group stays
                // sixteen bits wide across the change from ones to zeros.
                for (int i = 0; i < (128 - prefixLen); i++) {
                    maskBuilder.append("0");
                    if ((i + prefixLen) == 15 || (i + prefixLen) == 31 || (i + prefixLen) == 47 || (i + prefixLen) == 63 || (i + prefixLen) == 79 || (i + prefixLen) == 95 || (i + prefixLen) == 111) {
                        maskBuilder.append(":");
                    }
                }
                StringBuilder hexMaskBuilder = new StringBuilder();
                String[] bitStrs = maskBuilder.toString().split(":");
                for (int i = 0; i < bitStrs.length; i++) {
                    hexMaskBuilder.append(Integer.toHexString(Integer.parseInt(bitStrs[i], 2)));
                    if (i != bitStrs.length - 1) {
                        hexMaskBuilder.append(":");
                    }
                }
                String[] maskParts = hexMaskBuilder.toString().split(":");
                String[] networkParts = expandIpv6(range.replaceAll("/.*", "")).split(":");
                // 将每个16进制数转换为10进制数进行位运算，并比较结果
                for (int i = 0; i < 8; i++) {
                    int ipVal = Integer.parseInt(ipParts[i], 16);
                    int maskVal = Integer.parseInt(maskParts[i], 16);
                    int networkVal = Integer.parseInt(networkParts[i], 16);
                    if ((ipVal & maskVal) != (networkVal & maskVal)) {
                        return false;
                    }
                }
                return true;
            }
            // Mixed families, such as an IPv4 address with an IPv6 block, never match.
            return false;
        }
    }

    public static boolean isIpv4(String ip){
        if(ip == null || !ip.contains(".") || ip.length() < 7 || ip.length() > 15)
            return false;
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                int num = Integer.parseInt(part);
                if (num < 0 || num > 255) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIpv6(String ip){
        //0:0:0:0:0:0:0:0
        if(ip == null || !ip.contains(":"))
            return false;
        try {
            // After expansion there must be exactly eight groups of at most four hex digits each.
            // Each digit is parsed on its own, so a non-hex character throws and gives false.
            String expand = IpAddressUtils.expandIpv6(ip);
            String[] parts = expand.split(":");
            if (parts.length != 8) {
                return false;
            }
            for (String part : parts) {
                if (part == null || part.length() > 4) {
                    return false;
                }
                for (int i = 0; i < part.length(); i++) {
                    int num = Integer.parseInt(part.substring(i,i + 1), 16);
                    if (num < 0 || num >= 0x10) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 返回的是否在IP其中一段中
     * 不传参数时默认为true，直接放通
     */
    public static boolean isIpInAnyRange(String ip, String range) {
        // Starts as true, so an empty ip or range passes, as does an ip for which getIpVersion
        // does not return 1.
        boolean response = true;
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(range)){
            int version = CommonUtils.getIpVersion(ip);
            if (1 != version) {
                return response;
            }
            String[] parts = range.split(",");
            for (String part : parts){
                // A single IP is the range from itself to itself
                String[] items = part.split("~");
                if (items.length >= 1){
                    String sIP = items[0];
                    String eIP = items[items.length - 1];
                    version = CommonUtils.getIpVersion(sIP);
                    // An entry whose ends fail the version test ends the method with the result so
                    // far. That is true for the first entry, or false after an earlier entry
                    // missed.
                    if (1 != version) {
                        return response;
                    }
                    version = CommonUtils.getIpVersion(eIP);
                    if (1 != version) {
                        return response;
                    }
                    long ipLong = ipv4ToLong(ip);
                    long startLong = ipv4ToLong(sIP);
                    long endLong = ipv4ToLong(eIP);
                    // A miss sets false and the loop continues, and the first hit returns true.
                    response = ipLong >= startLong && ipLong <= endLong;
                    if (response){
                        return response;
                    }
                }
            }
        }
        return response;
    }

    /**
     * IPv4 gives 4 bytes, each octet cast to byte, so 200 is stored as -56. IPv6 gives 16 bytes,
     * two per expanded group, with any unwritten bytes left zero. Input with neither '.' nor ':'
     * throws UnknownHostException.
     */
    public static byte[] ipToBytes(String ip) throws UnknownHostException {
        if (ip.contains(".")) { // IPv4
            String[] octets = ip.split("\\.");
            byte[] bytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                bytes[i] = (byte) Integer.parseInt(octets[i]);
            }
            return bytes;
        } else if (ip.contains(":")) { // IPv6
            // 先展开"::"缩写，保证每段都落在正确的位置
            String[] hextets = expandIpv6(ip).split(":");
            ByteBuffer bb = ByteBuffer.allocate(16);
            for (String hextet : hextets) {
                // Empty pieces are skipped. More than eight groups would overflow the 16-byte
                // buffer and throw BufferOverflowException.
                if (!hextet.isEmpty()) {
                    short value = (short) Integer.parseInt(hextet, 16);
                    bb.putShort(value);
                }
            }
            return bb.array();
        } else {
            throw new UnknownHostException("Invalid IP address format");
        }
    }
}
