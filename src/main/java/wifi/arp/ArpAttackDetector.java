/*
 * Watches the Wi-Fi network's ARP cache for signs of ARP spoofing during a time-limited scan.
 * scan() starts a background looper whose handler runs repeated rounds: each round refreshes Wi-Fi
 * and DHCP details into networkState, on every third round sends NetBIOS datagrams across the /24
 * range, reads /proc/net/arp and passes the table to checkAttack. checkAttack compares the table
 * with the IP-to-MAC and MAC-to-IP mappings first seen since the scan began, and with the previous
 * round's table. A changed gateway MAC is reported at once, while a MAC shared by the gateway and
 * one other in-subnet host is confirmed by the TTL of pings to the gateway. Results leave through
 * inherited fields set in reportAttack, and bssid2 must be captured by setListener before rounds
 * begin, or the first comparison ends the scan unless the live value is also null.
 */
package wifi.arp;

import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import info.model.ItemInfo;

import instantiator.PermissionCallback;

import net.alletec.PingMonitor;

import app.main.AppHelper;

import app.netutil.CommonUtils;

import wifi.scan2.WifiScanTask;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ArpAttackDetector extends WifiScanTask {

    /**
     * Previous round's ARP entries as {ip, mac, ""}; searched for the other host when the gateway
     * MAC changes, and printed in reports.
     */
    public ArrayList<String[]> lastArpTable = new ArrayList<String[]>();
    /**
     * Live network snapshot, created in scan() and rewritten by every handler round; the handler
     * and checkAttack both read it.
     */
    public IpUtils networkState = null;


    /**
     * Network identity captured when the listener is set; checkAttack ends the scan as soon as the
     * live value differs from it.
     */
    public String bssid2;


    public ArpAttackDetector(int code) {
        super(code, "ArpAttack", "WifiArpScanner");
        // The inherited startTime holds the scan's time budget in milliseconds; checkAttack
        // compares it against the time elapsed since startTime3.
        startTime = PermissionCallback.arpCheckTimeout;
    }

    // NetBIOS node status request, sent to UDP port 137
    public static final byte[] netbiosQuery = new byte[]{
            (byte) 0x82,
            (byte) 0x28, 0x00, 0x00,
            0x00, 0x01, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x20, 0x43, 0x4b, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41,
            0x41, 0x00, 0x00, 0x21, 0x00, 0x01};

    /**
     * Runs one detection round per 10001 message on the background looper and re-posts the message
     * after each round until a round asks to stop.
     */
    public class ArpHandler extends Handler {
        public ArpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                boolean conditionSafe = checkConditionSafe();
                boolean resend = true;
                // checkCount is incremented only inside checkArpTable, so the probe runs on rounds
                // 0, 3, 6 and so on, starting with the very first round.
                if (conditionSafe && checkCount % 3 == 0)
                    checkTraffic();
                if (conditionSafe)
                    resend = checkArpTable();
                // resend starts true, so a round whose network check fails is simply retried after
                // arpCheckInterval; only a false from checkArpTable stops the loop.
                if (resend)
                    this.sendEmptyMessageDelayed(10001, PermissionCallback.arpCheckInterval);
            }
        }


        @SuppressWarnings({"empty-statement", "ResultOfMethodCallIgnored"})
        private boolean checkConditionSafe() {
            // Writes straight into the shared networkState; a null snapshot throws here and the
            // catch returns false.
            IpUtils state = networkState;
            try {
                DhcpInfo dhcp = CommonUtils.getDhcpInfo();
                if (CommonUtils.isWifiConnected()) {
                    if (dhcp != null) {
                        state.ssid = CommonUtils.getWifiName();
                        state.phoneIp = CommonUtils.getLocalIpAddress();
                        // strip the quotes around the SSID
                        if (state.ssid.charAt(0) == '"' && state.ssid.charAt(state.ssid.length() - 1) == '"') {
                            state.ssid = state.ssid.substring(1, state.ssid.length() - 1);
                        }
                        // An empty SSID never gets this far: charAt(0) throws and the catch
                        // returns false, so the round is skipped.
                        if (!CommonUtils.isWifiConnected() || TextUtils.isEmpty(state.ssid) || TextUtils.isEmpty(state.phoneIp)) {
                            return false;
                        }
                        state.bssid = CommonUtils.getWifiSsid();
                        state.gatewayIp = IpUtils.intToIp(dhcp.gateway);
                        IpUtils.intToIp(dhcp.dns1);
                        IpUtils.intToIp(dhcp.dns2);
                        state.netmask = dhcp.netmask;
                        if (state.netmask != 0) {
                            IpUtils.intToIp(state.netmask);
                        }
                        int maskInt = state.netmask == 0 ? 0x00FFFFFF : state.netmask;
                        state.networkPrefix = dhcp.gateway & maskInt;
                    }
                    // 1 = ConnectivityManager.TYPE_WIFI
                    NetworkInfo wifiInfo = state.connectivityManager.getNetworkInfo(1);
                    if (wifiInfo != null) {
                        wifiInfo.isConnected();
                    }
                    // True whenever Wi-Fi is connected, even if DHCP info was null and the
                    // gateway, mask and prefix keep their previous values.
                    return true;
                }
            } catch (Exception ignored) {
            }
            return false;
        }

        /**
         * Sends one NetBIOS query to each address of the /24 range. Sending a datagram makes the
         * kernel resolve each target's MAC, which can add entries to /proc/net/arp for the next
         * read. Replies are never read.
         */
        private void checkTraffic() {
            int gateAddress = 0;
            try {
                DhcpInfo dhcp = CommonUtils.getDhcpInfo();
                if (dhcp != null) {
                    int maskInt = dhcp.netmask;
                    if (maskInt == 0) {
                        maskInt = 0x00FFFFFF;
                    }
                    // A zero result, including a failed DHCP lookup, skips the probe entirely.
                    gateAddress = dhcp.gateway & maskInt;
                }
            } catch (Throwable ignored) {
            }
            if (gateAddress != 0) {
                for (int i = 0; i != 256; ++i) {
                    String address = IpUtils.intToIp(gateAddress);
                    // The phone and the gateway are left out; every other address in the range
                    // gets a packet.
                    if (!address.equals(networkState.phoneIp) && !address.equals(networkState.gatewayIp)) {
                        DatagramSocket socket = null;
                        try {
                            socket = new DatagramSocket();
                            DatagramPacket pkt = new DatagramPacket(
                                    netbiosQuery, netbiosQuery.length, InetAddress.getByName(address), 137);
                            socket.setSoTimeout(100);
                            socket.send(pkt);
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (socket != null) {
                                socket.close();
                            }
                        }
                    }
                    final int LOW_BYTE = 0xFF;
                    int part4th = (gateAddress >> 24) & LOW_BYTE;
                    ++part4th;
                    if (part4th > 0xFF) {
                        gateAddress = -1;
                    } else {
                        // After .255 the counter reaches 256 and the address becomes -1, but the
                        // 256 iterations have then already covered .0 through .255.
                        gateAddress = ((part4th << 24) & 0xFF000000) | (gateAddress & 0x00FFFFFF);
                    }
                }
            }
        }




        @SuppressWarnings({"empty-statement", "ResultOfMethodCallIgnored"})
        private boolean checkArpTable() {
            boolean result = true;
            // Counted before parsing, so the next round's checkCount % 3 test sees the updated
            // value.
            checkCount++;
            IpUtils iputil = networkState;
            iputil.arpTable.clear();
            BufferedReader bufferedReader = null;
            String m_seperator = "[ ]+";
            try {
                // Columns are separated by runs of spaces; column 0 is the IP address and column 3
                // the hardware (MAC) address, despite the variable name.
                bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    String[] strings = line.split(m_seperator);
                    if (strings.length < 6) {
                        continue;
                    }

                    String ip = strings[0];
                    String hardType = strings[3];

                    // The gateway MAC is recorded before the all-zero filter, so an incomplete
                    // gateway entry still sets gatewayMac.
                    if (ip.equals(iputil.gatewayIp)) {
                        iputil.gatewayMac = hardType;
                    }

                    // All-zero MACs mark entries the kernel has not resolved; they are kept out of
                    // the table that checkAttack sees.
                    if (!hardType.equals("00:00:00:00:00:00")) {
                        iputil.arpTable.add(new String[]{ip, hardType, ""});
                    }
                }
                bufferedReader.close();
            } catch (Exception e) {
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                    }
                }
            }
            try {
                // If checkAttack throws, result stays true and polling goes on.
                result = checkAttack(ArpAttackDetector.this);
            } catch (Exception ignored) {
            }
            return result;
        }


    }

    public int checkCount = 0;
    public ArpHandler handler2 = null;
    /**
     * First MAC seen for each IP since the scan began; entries are never overwritten, only cleared
     * by onPrepare or reportAttack.
     */
    public final HashMap<String, String> ipToMac = new HashMap<String, String>();
    /**
     * First IP seen for each MAC since the scan began; a later entry pairing that MAC with another
     * IP counts as a conflict.
     */
    public final HashMap<String, String> macToIp = new HashMap<String, String>();
    /**
     * A thread can be started only once, so a second scan() on the same instance throws at start()
     * and the catch ends the scan.
     */
    public final HandlerThread handlerThread = new HandlerThread("ArpHandlerThread");
    public long startTime3 = 0;


    @Override
    public boolean scan() {
        startTime3 = System.currentTimeMillis();
        // With detection turned off, the scan finishes at once with no thread started.
        if (!PermissionCallback.arpCheckEnabled) {
            finishScan();
            return true;
        }
        try {
            networkState = new IpUtils(AppHelper.getAppContext());
            handlerThread.start();
            handler2 = new ArpHandler(handlerThread.getLooper());
            handler2.sendEmptyMessage(10001);
        } catch (Throwable e) {
            finishScan();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        // Stores the elapsed scan time in milliseconds in the inherited ssid field, behind a "4:"
        // prefix.
        ssid = "4:" + (System.currentTimeMillis() - startTime3);

        // Quits the looper and drops queued 10001 messages, so no further rounds run, then empties
        // both mapping tables.
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
        handlerThread.quit();
        if (handler2 != null)
            handler2.removeCallbacksAndMessages(null);
        ipToMac.clear();
        macToIp.clear();
    }

    @Override
    public void setListener(ItemInfo listener3) {
        listener = listener3;
        bssid2 = CommonUtils.getWifiSsid();
    }

    /**
     * Returns false when the scan should stop (time budget used up, network changed, gateway MAC
     * changed, or too little time left to confirm) and true to keep polling.
     */
    public static boolean checkAttack(ArpAttackDetector self) {

        boolean result = false;
        long currentTime = System.currentTimeMillis();
        // Example: with a 5000 ms budget, a round 5000 ms or more after scan() ends the scan
        // without checking the table.
        if (currentTime - self.startTime3 >= self.startTime) {
            self.finishScan();
            return result;
        }

        if (!TextUtils.equals(self.bssid2, self.networkState.bssid)) {
            self.finishScan();
            return result;
        }
        boolean attack = false;
        String attackIp = "";
        String attackMac = "";
        String oldMac;
        String oldIp;
        int size = self.networkState.arpTable.size();
        // A table with zero or one entry cannot show a conflict; the round is skipped without
        // updating lastArpTable.
        if (size > 1) {
            int ipConflictNum = 0;
            for (int i = 0; i < size; i++) {
                String ip = self.networkState.arpTable.get(i)[0];
                String mac = self.networkState.arpTable.get(i)[1];
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(mac)) {
                    continue;
                }
                // A changed MAC for a host other than the gateway is not acted on here; that entry
                // still goes on to the MAC-to-IP check below.
                oldMac = self.ipToMac.get(ip);
                if (oldMac == null) {
                    self.ipToMac.put(ip, mac);
                } else if (!TextUtils.equals(oldMac, mac)) {
                    // The gateway now answers with a different MAC than first seen, so this is
                    // reported at once and the scan stops.
                    if (ip.equals(self.networkState.gatewayIp)) {
                        String gateWayIp = self.networkState.gatewayIp;
                        outer:
                        {
                            // Looks for a non-gateway host that holds either the new or the old
                            // gateway MAC, first in the current table and then in the previous
                            // round's.
                            for (int j = 0; j != self.networkState.arpTable.size(); ++j) {
                                String ip2 = self.networkState.arpTable.get(j)[0];
                                String mac2 = self.networkState.arpTable.get(j)[1];
                                if (!ip2.equals(gateWayIp) && (TextUtils.equals(mac, mac2) || TextUtils.equals(oldMac, mac2))) {
                                    attackIp = ip2;
                                    attackMac = mac2;
                                    break outer;
                                }
                            }
                            boolean foundAttacker = false;
                            if (self.lastArpTable != null && self.lastArpTable.size() > 0) {
                                for (int j = 0; j != self.lastArpTable.size(); ++j) {
                                    String ip2 = self.lastArpTable.get(j)[0];
                                    String mac2 = self.lastArpTable.get(j)[1];
                                    if (!ip2.equals(gateWayIp) && (TextUtils.equals(mac, mac2) || TextUtils.equals(oldMac, mac2))) {
                                        attackIp = ip2;
                                        attackMac = mac2;
                                        foundAttacker = true;
                                        break;
                                    }
                                }
                            }
                            if (foundAttacker) {
                                break outer;
                            }
                            // If no host is found, both MACs are reported together with a fixed
                            // literal in place of an IP.
                            attackMac = oldMac + " or " + mac;
                            attackIp = "0.0.0.01";
                        }
                        self.reportAttack(attackIp, attackMac, "arp attack gateway mac different checkCount = " + self.checkCount
                                + " costTime = " + (System.currentTimeMillis() - self.startTime3));
                        return result;
                    }
                }

                oldIp = self.macToIp.get(mac);
                if (oldIp == null) {
                    self.macToIp.put(mac, ip);
                } else if (!TextUtils.equals(oldIp, ip)) {
                    // Counts every entry in this round whose MAC was first seen with another IP,
                    // gateway or not.
                    ipConflictNum++;
                    if (TextUtils.equals(oldIp, self.networkState.gatewayIp)
                            || TextUtils.equals(ip, self.networkState.gatewayIp)) {
                        // Makes oldIp the non-gateway address of the pair, whichever side the
                        // gateway was on.
                        if (TextUtils.equals(oldIp, self.networkState.gatewayIp)) {
                            oldIp = ip;
                        }

                        // is the non-gateway address inside the current subnet
                        boolean inSubnet;
                        if (!TextUtils.isEmpty(oldIp)) {
                            String[] parts = oldIp.split("\\.");
                            if (parts != null && parts.length == 4) {
                                try {
                                    int address = Integer.parseInt(parts[0]) + (Integer.parseInt(parts[1]) << 8)
                                            + (Integer.parseInt(parts[2]) << 16) + (Integer.parseInt(parts[3]) << 24);
                                    int maskInt = self.networkState.netmask;
                                    if (maskInt == 0) {
                                        maskInt = 0x00FFFFFF;
                                    }
                                    inSubnet = (maskInt & address) == self.networkState.networkPrefix;
                                } catch (Exception e) {
                                    // An address that cannot be parsed, or an empty one, is
                                    // treated as in the subnet, so the conflict stays suspect.
                                    inSubnet = true;
                                }
                            } else {
                                inSubnet = true;
                            }
                        } else {
                            inSubnet = true;
                        }
                        if (inSubnet) {
                            attack = true;
                            attackIp = oldIp;
                            attackMac = mac;
                        }
                    }
                }
            }

            // Confirmation runs only when the single conflict this round involves the gateway;
            // several conflicts, or one not involving the gateway, just save the table.
            if (ipConflictNum == 1 && attack) {


                int checkTimes = 2;
                long costTime = System.currentTimeMillis() - self.startTime3;
                // Example: a 5000 ms budget with 3500 ms elapsed leaves 1500 ms, so the ping
                // deadline is 1 second.
                long remainTime = self.startTime - costTime;
                long timeOut = self.startTime3;
                if (remainTime < 0 || timeOut < 0) {
                    self.finishScan();
                    return result;
                }

                if (remainTime > 2000) {
                    checkTimes = 2;
                } else if (remainTime > 1000) {
                    checkTimes = 1;
                } else if (timeOut > 0) {
                    self.lastArpTable.clear();
                    self.lastArpTable.addAll(self.networkState.arpTable);
                    self.finishScan();
                    return result;
                } else {
                    checkTimes = 3;
                }

                int ttl = 64;
                PingMonitor ping = new PingMonitor();
                String ip = self.networkState.gatewayIp;
                try {
                    ping.pingResults.clear();
                    // -w sets the overall deadline in seconds and -i 0.2 sends a ping every 0.2 s,
                    // so the command ends within checkTimes seconds.
                    String unix = "ping -i 0.2 -w " + checkTimes + "  " + ip;

                    Process m_Process = Runtime.getRuntime().exec(unix);
                    // Output is read only after the process exits and is then parsed into
                    // pingResults under the gateway IP.
                    m_Process.waitFor();
                    BufferedReader br = new BufferedReader(new InputStreamReader(m_Process.getInputStream()));
                    String inputLine = null;
                    ArrayList<String> m_result = new ArrayList<String>();
                    while ((inputLine = br.readLine()) != null) {
                        m_result.add(inputLine + "\r\n");
                    }
                    ping.parsePingOutput(ip, m_result);
                    m_Process.destroy();
                } catch (Throwable ignored) {
                }

                LinkedBlockingQueue<PingMonitor.PingSample> queue = ping.pingResults.get(ip);
                if (queue != null && queue.size() > 0) {
                    // Keeps the last TTL seen, stopping at the first one that is neither 64 nor
                    // 255. With no replies ttl stays 64, which counts as normal.
                    for (PingMonitor.PingSample sample : queue) {
                        if (sample != null) {
                            ttl = sample.ttl;
                            boolean normalTTL = (ttl == 64 || ttl == 255);
                            if (!normalTTL) {
                                break;
                            }
                        }
                    }
                }

                boolean normalTTL = (ttl == 64 || ttl == 255);

                if (normalTTL) {
                    self.lastArpTable.clear();
                    self.lastArpTable.addAll(self.networkState.arpTable);

                } else {
                    // Reports with the conflicting host and shared MAC. The method still returns
                    // true, although reportAttack has already called finishScan.
                    self.reportAttack(attackIp, attackMac, "ttl =" + ttl);
                    self.lastArpTable.clear();
                    self.lastArpTable.addAll(self.networkState.arpTable);
                }
            } else {
                // Saves this round's table, which becomes lastArpTable for the next comparison.
                self.lastArpTable.clear();
                self.lastArpTable.addAll(self.networkState.arpTable);
            }
        }
        return true;
    }

    public String formatTable(ArrayList<String[]> tables) {
        String tablestr = "emptyList";
        StringBuilder str = new StringBuilder();
        if (tables != null && tables.size() > 0) {
            for (String[] table : tables) {
                str.append(table[0]).append("-").append(table[1]).append("`");
            }
            tablestr = str.toString();
        }

        return tablestr;
    }

    /**
     * Packs the result into inherited fields (channel, rssi, bssid), finishes the scan and clears
     * the mappings, so rounds still queued afterwards begin with empty mappings.
     */
    public final void reportAttack(String mAttackIP, String mAttackMAC, String traceRouteInfo) {
        String detail = "";
        String surl = "";
        channel = 4;
        rssi = 1;
        try {
            surl = "[sendArpResult]"
                    + "attackIP: " + mAttackIP + " attackMAC: "
                    + mAttackMAC + " checkResult: " + checkCount + " traceRouteInfo :" + traceRouteInfo + " #mLastCurrentInfo:  " + formatTable(lastArpTable);
            // URL-encoded so that spaces and separators in the text cannot clash with the ";" that
            // divides the two parts below.
            detail = URLEncoder.encode(surl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder arpInfo = new StringBuilder();
        arpInfo.append(detail).append(";");
        String currentInfo = "";
        if (this.networkState != null) {
            ArrayList<String[]> currentArpTable = this.networkState.arpTable;
            if (currentArpTable != null && currentArpTable.size() > 0) {
                StringBuilder tableInfo = new StringBuilder();
                tableInfo.append(" #current arp table ");
                tableInfo.append("ssid = ").append(this.networkState.ssid)
                        .append(" bssid = ").append(this.networkState.bssid)
                        .append(" gateIp ").append(this.networkState.gatewayIp).append(" gatemac ")
                        .append(this.networkState.gatewayMac).append("  ").append(" phoneIp =").append(this.networkState.phoneIp)
                        .append(this.formatTable(this.networkState.arpTable));
                try {
                    currentInfo = URLEncoder.encode(tableInfo.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bssid field ends up as the encoded attack description, ";", then the encoded
        // current-table dump, which is empty when there is no current table.
        bssid = arpInfo.append(currentInfo).toString();
        finishScan();
        ipToMac.clear();
        macToIp.clear();
    }


}
