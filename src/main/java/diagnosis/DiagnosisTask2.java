/*
 * Runs one diagnosis of a user-entered target and logs each step. It parses the target and fills
 * in a default port, then reports the policy version and the network location. Next it resolves
 * the host, checks that NGN is connected and checks whether any resolved IP falls inside the route
 * policy. It then posts a web view task or a socket test task to the main thread. Each failing
 * path and the exception handler call finish on the diagnosis, which clears the diagnostic key and
 * resets state. The shared running flag keeps a second call from starting while this method is
 * still executing.
 */
package diagnosis;

import android.text.TextUtils;

import app.bootstrap.ClientIpService;
import app.companyconfig.CompanyConfig;
import app.ngn.NgnService;
import app.ngn.PolicyFetcher;
import app.network2.IpAddressUtils;
import app.store.SettingsStore;

import com.tencent.ngn.NGNCore;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisTask2 implements Runnable {

    public final NgnDiagnosis diagnosis;
    public final String url;

    public DiagnosisTask2(NgnDiagnosis q_, String s) {
        this.diagnosis = q_;
        this.url = s;
    }

    @Override
    public void run()
    {
        // The flag is cleared on every return path, so a failed run never locks out the next one.
        // It is cleared once the hand-off is posted, not when the web view or socket test ends.
        if (diagnosis.running) {
            return;
        }
        diagnosis.running = true;

        String target = url;
        try {

            // 先清空log
            diagnosis.mainHandler.post(new ResetTask(diagnosis, 0));

            URI uri = diagnosis.toUri(target);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            int port = uri.getPort(); // 缺省：-1

            if (port <= 0) {
                String protocol = uri.getScheme();
                if (protocol.equals("http")) {
                    port = 80;
                } else if (protocol.equals("https")) {
                    port = 443;
                }
            }
            // An empty host or a port that is still unset ends the run with a usage hint.
            if (host.length() == 0 || port <= 0) {
                diagnosis.log("不支持的URL：" + target + "\nURL示例：https://www.portal.example");
                diagnosis.finish();
                diagnosis.running = false;
                return;
            }
            diagnosis.log("开始测试：" + "Host=" + host + ",Port=" + port + ",Protocol=" + scheme);

            PolicyFetcher policy = PolicyFetcher.Holder.instance;
            String ver = SettingsStore.SettingsStoreHolder.instance.store.getString("KEY_NGN_POLICY_VER", "");
            diagnosis.log("当前策略版本：「" + ver + "」");
            diagnosis.log("策略更新时间：" + policy.getLastUpdateTime());

            // 当前在内网
            boolean isInternal = CompanyConfig.InstanceHolder.instance.isOnline();
            String internalDns = ClientIpService.ClientIpServiceHolder.instance.getHighAvailIp();
            diagnosis.log("当前网络位置：" + (isInternal ? "内网" : "外网") + "[" + internalDns + "]");

            // DNS 解析
            ArrayList<String> ips = null;
            // A literal IPv4 or IPv6 address is used as is, with no lookup.
            if (IpAddressUtils.isIpv4(host) || IpAddressUtils.isIpv6(host)) {
                ips = new ArrayList<>();
                ips.add(host);
            } else {
                // This lookup can block on the network. An unknown host throws
                // UnknownHostException, which goes to the catch below rather than to the null
                // check.
                InetAddress[] addrs = InetAddress.getAllByName(host);
                if (addrs != null && addrs.length > 0) {
                    ips = new ArrayList<>();
                    for (InetAddress addr : addrs) {
                        ips.add(addr.getHostAddress());
                    }
                }
            }
            if (ips == null) {
                diagnosis.log("结束测试：DNS失败");
                diagnosis.finish();
                diagnosis.running = false;
                return;
            }
            diagnosis.log("DNS结果：" + ips);

            // 判断NGN是否正常
            if (!NgnService.NgnServiceHolder.instance.isConnected()) {
                diagnosis.log("结束测试：NGN已断开");
                diagnosis.finish();
                diagnosis.running = false;
                return;
            }

            // Spaces between the upstream servers become comma-space for the log; a null or empty
            // value is logged as is.
            String curUpstreamInfo = NGNCore.getDnsUpstreamServerInfo();
            if (!TextUtils.isEmpty(curUpstreamInfo)) {
                curUpstreamInfo = curUpstreamInfo.replace(" ", ", ");
            }
            diagnosis.log("DNS upstream server：[" + curUpstreamInfo + "]");

            // 判断IP是否在策略路由中
            boolean isInRoutePolicy = diagnosis.isInRoutePolicy(ips);
            diagnosis.log("是否匹配路由：" + (isInRoutePolicy ? "是" : "否"));
            if (!isInRoutePolicy) {
                String fakeIp = NGNCore.getFakeIp();
                List<String> routeIps = NGNCore.getRouteIps();
                // On a mismatch, dumps the fake IP and each route segment on its own line, with no
                // timestamp, so the user can see what the IPs were compared against.
                diagnosis.postToMain("Route List：" + "\n" + fakeIp + "\n" + TextUtils.join("\n", routeIps));
                diagnosis.log("结束测试：路由不匹配");
                diagnosis.finish();
                diagnosis.running = false;
                return;
            }

            target = String.format("%s://%s:%s|%s", scheme, host, port, TextUtils.join(";", ips));

            if (scheme.equals("http") || scheme.equals("https")) {
                 diagnosis.log("跳转webview：" + uri.toString());
                diagnosis.mainHandler.post(new WebViewTask(diagnosis, target, uri));
            } else if ((scheme.equals("tcp") || scheme.equals("udp")) && port > 0) {
                diagnosis.log(scheme + "建连测试：" + uri);
                // Only the first resolved address is used by the socket test.
                String firstIp = ips.get(0);
                diagnosis.mainHandler.post(new SocketTestTask(diagnosis, target, scheme, firstIp, port));
            } else {
                diagnosis.log("尚未支持测试：" + uri);
                diagnosis.finish();
            }

        } catch (Exception e) {
            diagnosis.log("测试异常：" + e.getMessage());
            diagnosis.finish();
        }

        // Reached after the hand-off or after the exception; any web view or socket test that was
        // posted keeps running after this flag is cleared.
        diagnosis.running = false;

    }
}
