/*
 * Records network timing per call. Each lifecycle callback looks up the CallRecord keyed by its
 * call and stamps a named event time. DNS, TLS, request, wait and response costs are derived from
 * pairs of those stamps. A record is created only in callStart, and only while the listener is
 * enabled and the map is under its cache limit. The record is removed on callEnd, callFailed or a
 * forced end, and callbacks for untracked calls do nothing. DelayCheckRunner repeatedly force-ends
 * idle calls on the monitor thread, and every finished record passes through report, which sends
 * JSON to the collector.
 */
package app.solmevan;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.network.HttpReportMeta;
import com.tencent.bugly.network.HttpReportMetaCollector;
import com.tencent.bugly.network.NetQualityPluginConfig;
import com.tencent.rmonitor.common.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.privacy.PrivacyManager;
import md.d0_2;
import md.d_2;
import md.h_2;
import md.o;
import md.q_2;
import md.x_2;
import md.z_2;
import errors.ErrorLogger;
import vpn.helpers.VpnUtils;

import org.json.JSONObject;

public class SolmeVanEventListener extends o {

  /**
   * May be null; report then sends nothing, and getConfig falls back to a default config.
   */
  public final HttpReportMetaCollector collector;
  public final DelayCheckRunner delayCheckRunner;
  /**
   * Read and written by callback threads and by the monitor thread. Entries are removed
   * atomically, so only one of the end paths gets each record.
   */
  public final ConcurrentHashMap<d_2, CallRecord> callRecords = new ConcurrentHashMap<>();
  /**
   * While false, callStart creates no records. The factory sets it to true when it first hands out
   * this listener.
   */
  public final AtomicBoolean enabled;

  public SolmeVanEventListener(HttpReportMetaCollector collector) {
    this.collector = collector;
    this.enabled = new AtomicBoolean(false);
    this.delayCheckRunner = new SolmeVanEventListener.DelayCheckRunner();
  }

  // Returns the host string only when it differs from the resolved IP address.
  public final String hostNameOf(@Nullable InetSocketAddress address) {
    if (address == null) {
      return null;
    }

    try {
      InetAddress inetAddress = address.getAddress();
      String hostName = null;
      String hostAddress;
      if (inetAddress != null) {
        hostAddress = inetAddress.getHostAddress();
      } else {
        hostAddress = null;
      }

      String hostString = address.getHostString();
      // For an address built from a literal IP, the host string equals the IP text, so null is
      // returned; any exception also yields null.
      if (!TextUtils.equals(hostAddress, hostString)) {
        hostName = hostString;
      }

      return hostName;
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * Collects finished calls first and removes them afterwards through forceEndCalls, rather than
   * removing them while iterating over the map.
   */
  public void checkCallEnd() {
    if (this.callRecords.isEmpty()) {
      return;
    }

    long now = SystemClock.elapsedRealtime();
    HashSet<d_2> finished = new HashSet<>();
    Iterator<Map.Entry<d_2, CallRecord>> iterator = this.callRecords.entrySet().iterator();

    while(iterator.hasNext()) {
      Map.Entry<d_2, CallRecord> entry = iterator.next();
      CallRecord record = entry.getValue();
      d_2 call = entry.getKey();
      if (record != null) {
        NetQualityPluginConfig config = this.getConfig();
        long since = record.lastEventTime;
        long elapsed;
        // If now is older than the record's last stamp, because a callback stamped it after now
        // was read, the clock and the stamp are read again so that the elapsed time is not
        // negative.
        if (now < since) {
          elapsed = SystemClock.elapsedRealtime();
          since = record.lastEventTime;
        } else {
          elapsed = now;
        }

        elapsed -= since;
        int statusCode = record.statusCode;
        // The call is still waiting while less time than the delay for its status has passed.
        boolean waiting;
        // Status 0, 1xx and 3xx use callEndDelayOther; statuses of 400 or more and 204 use
        // callEndDelayWhenFail; other 2xx statuses use callEndDelayWhenSuccess. Example: a call
        // with status 204 and 1500 ms elapsed, checked against a fail delay of 1000 ms, is
        // finished.
        if (statusCode == 0) {
          if (elapsed >= config.callEndDelayOther) {
            waiting = false;
          } else {
            waiting = true;
          }
        } else if (statusCode >= 400) {
          if (elapsed >= config.callEndDelayWhenFail) {
            waiting = false;
          } else {
            waiting = true;
          }
        } else if (statusCode == 204) {
          if (elapsed >= config.callEndDelayWhenFail) {
            waiting = false;
          } else {
            waiting = true;
          }
        } else if (statusCode >= 200 && statusCode < 300) {
          if (elapsed >= config.callEndDelayWhenSuccess) {
            waiting = false;
          } else {
            waiting = true;
          }
        } else if (elapsed >= config.callEndDelayOther) {
          waiting = false;
        } else {
          waiting = true;
        }

        if (!waiting) {
          finished.add(call);
        }
      }
    }

    if (Logger.d) {
      StringBuilder builder = VpnUtils.newBuilderWith("checkCallEnd, count: ");
      builder.append(finished.size());
      Logger.g.v("RMonitor_net_quality", builder.toString());
    }

    // Each collected call is removed from the map and reported with the tag "forceCallEnd".
    this.forceEndCalls(finished);
  }

  public CallRecord getCallRecord(d_2 call) {
    return call == null ? null : this.callRecords.get(call);
  }

  /**
   * Never returns null. When there is no collector or no collector config, a new default config is
   * built on each call.
   */
  public NetQualityPluginConfig getConfig() {
    HttpReportMetaCollector metaCollector = this.collector;
    NetQualityPluginConfig config;
    if (metaCollector != null) {
      config = metaCollector.getConfig();
    } else {
      config = null;
    }

    if (config == null) {
      config = new NetQualityPluginConfig();
    }

    return config;
  }

  public void forceEndCalls(Set<d_2> calls) {
    if (calls != null && !calls.isEmpty()) {
      Iterator<d_2> iterator = calls.iterator();

      while(iterator.hasNext()) {
        d_2 call = iterator.next();
        // Returns null when callEnd or callFailed already removed this record, so each call is
        // reported at most once.
        CallRecord record = this.removeCallRecord(call);
        if (record != null) {
          record.finish("forceCallEnd", null);
          this.report(record);
        }
      }

    }
  }

  @Override
  public void callEnd(d_2 call) {
    // Removing the record before reporting stops a later forced end from reporting the same call
    // again.
    CallRecord record = this.removeCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.canceled = call.f();
      record.markEvent("callEnd");
      record.finish("callEnd", null);
      this.report(record);
    }
  }

  @Override
  public void callFailed(d_2 call, IOException e) {
    CallRecord record = this.removeCallRecord(call);
    if (record == null) {
      return;
    }

    boolean debug = Logger.d;
    boolean canceled = true;
    if (debug) {
      StringBuilder builder = VpnUtils.newBuilderWith("callFailed, isCanceled: ");
      builder.append(call.f());
      builder.append(", ");
      builder.append(e);
      Logger.g.v("RMonitor_net_quality", builder.toString());
    }

    // A canceled call, or a timeout after a successful status, is reported as ended.
    if (!call.f()) {
      int statusCode = record.statusCode;
      boolean timedOut = false;
      if (statusCode >= 200 && statusCode < 300) {
        String message;
        if (e == null) {
          message = "";
        } else {
          message = e.getMessage();
        }

        // A null exception leads to an empty message, and an empty message also counts as a
        // timeout here.
        if (!"timeout".equals(message) && !"deadline reached".equals(message) && !TextUtils.isEmpty(message)) {
          timedOut = false;
        } else {
          timedOut = true;
        }
      }

      // Example: f() is false, the status is 200 and the message is "timeout", so timedOut is
      // true, canceled stays true and the call finishes as callEnd. With status 500, or with a
      // message such as "reset", the call finishes as callFailed.
      if (!timedOut) {
        canceled = false;
      }
    }

    record.canceled = canceled;
    if (record.canceled) {
      record.markEvent("callEnd");
      record.finish("callEnd", e);
    } else {
      record.markEvent("callFailed");
      record.finish("callFailed", e);
    }

    this.report(record);
  }

  @Override
  public void callStart(d_2 call) {
	CallRecord record = null;
	if (call != null && this.enabled.get()) {
		try {
			int cacheSize = this.getConfig().cacheSize;
			// The check uses <=, so with a cacheSize of 100 a map already holding 100 records
			// still admits one more.
			if (this.callRecords.size() <= cacheSize) {
		    	record = new CallRecord();
			}
		} catch (Throwable ignored) {
		}
		if (record != null) {
			try {
				this.callRecords.put(call, record);
			} catch (Throwable ignored) {
			}
		}
	}
	if (record == null) 
		return;
	// If reading the config throws, record stays null and the call is ignored from here on.
	record.markEvent("callStart");
	z_2 request = call.d();
	record.onRequest("callStart", request);
	// Every tracked start arms the delayed check; schedule does nothing while a check is already
	// pending.
	this.delayCheckRunner.schedule();
  }

  @Override
  public void connectEnd(d_2 call, InetSocketAddress address, Proxy proxy, @Nullable x_2 protocol) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("connectEnd");
    // connectEnd passes false and no exception, while connectFailed passes true together with the
    // exception.
    record.onConnectResult(false, address, protocol, null);
    record.addHost(this.hostNameOf(address));
  }

  @Override
  public void connectFailed(d_2 call, InetSocketAddress address, Proxy proxy, @Nullable x_2 protocol, IOException e) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("connectFailed");
    record.onConnectResult(true, address, protocol, e);
    record.addHost(this.hostNameOf(address));
  }

  @Override
  public void connectStart(d_2 call, InetSocketAddress address, Proxy proxy) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("connectStart");
    record.addHost(this.hostNameOf(address));
  }

  @Override
  public void connectionAcquired(d_2 call, h_2 connection) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("connectionAcquired");
    // report uses this count to decide connection reuse.
    ++record.connectionAcquiredCount;
    if (connection != null) {
		// Host and client address and port are read from the socket held in field e of the
		// connection; a null socket leaves them unchanged.
		Socket socket = ((pd.c_2) connection).e;
		if (socket != null) {
          record.hostIp = record.addressToString(socket.getInetAddress());
          record.hostPort = socket.getPort();
          record.clientIp = record.addressToString(socket.getLocalAddress());
          record.clientPort = socket.getLocalPort();
        }
    }

  }

  @Override
  public void connectionReleased(d_2 call, h_2 connection) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.markEvent("connectionReleased");
    }
  }

  @Override
  public void dnsEnd(d_2 call, String domainName, List<InetAddress> addresses) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("dnsEnd");
    // The end time is read right after markEvent for the same name. Accepted intervals are summed
    // over repeated lookups: lookups of 30 ms and 50 ms give dnsCost 80 and dnsCount 2.
    Long end = record.eventTimes.get("dnsEnd");
    Long start = record.eventTimes.get("dnsStart");
    if (record.isValidInterval(end, start)) {
      long cost = end - start;
      ++record.dnsCount;
      record.dnsCost += cost;
    }

    record.addHost(domainName);
  }

  @Override
  public void dnsStart(d_2 call, String domainName) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.markEvent("dnsStart");
      record.addHost(domainName);
    }
  }

  /**
   * A meta is built only when a collector exists. Text fields fall back to an empty string when
   * null. If filling the meta throws, the error is logged and the partly filled meta is still
   * sent.
   */
  public void report(@NonNull CallRecord record) {
    HttpReportMetaCollector metaCollector = this.collector;
    if (metaCollector != null) {
      boolean hasStacks = false;
      HttpReportMeta meta = new HttpReportMeta();
      meta.requestTime = record.requestTime;
      if (record.stacks != null) {
        hasStacks = true;
      }

      meta.hasStacks = hasStacks;

      try {
        ReportMetaUtils.fillReportMeta(meta);
        meta.data = new JSONObject();
        meta.data.put("request_time_in_ms", meta.requestTime);
        JSONObject data = meta.data;
        String text = record.protocol;
        String empty = "";
        if (text == null) {
          text = "";
        }

        data.put("protocol", text);
        meta.data.put("is_https", record.https);
        data = meta.data;
        text = record.host;
        if (text == null) {
          text = "";
        }

        data.put("host", text);
        data = meta.data;
        text = record.path;
        if (text == null) {
          text = "";
        }

        data.put("path", text);
        data = meta.data;
        text = record.queryString;
        if (text == null) {
          text = "";
        }

        data.put("query_string", text);
        meta.data.put("original_url", record.originalUrl);
        data = meta.data;
        text = record.method;
        if (text == null) {
          text = "";
        }

        data.put("method", text);
        data = meta.data;
        // The stage comes from the meta, so it is whatever fillReportMeta set, not a value from
        // the record.
        text = meta.stage;
        if (text == null) {
          text = "";
        }

        data.put("stage", text);
        // True only when no DNS, TCP or TLS step was counted but at least one connection was
        // acquired. Counts of 0, 0, 0 and 1 give true; a single DNS lookup makes it false.
        meta.data.put("is_reuse_connection", record.dnsCount <= 0 && record.tcpCount <= 0 && record.sslCount <= 0 && record.connectionAcquiredCount > 0);
        meta.data.put("is_canceled", record.canceled);
        meta.data.put("has_redirect", record.hasRedirect);
        meta.data.put("status_code", record.statusCode);
        meta.data.put("result_code", record.resultCode);
        meta.data.put("total_cost_in_ms", record.totalCost);
        // Each cost is passed to averageCost together with the number of times that step was
        // counted.
        meta.data.put("dns_cost_in_ms", record.averageCost(record.dnsCost, record.dnsCount));
        meta.data.put("tcp_cost_in_ms", record.averageCost(record.tcpCost, record.tcpCount));
        meta.data.put("ssl_cost_in_ms", record.averageCost(record.sslCost, record.sslCount));
        meta.data.put("request_cost_in_ms", record.requestCost);
        meta.data.put("wait_cost_in_ms", record.waitCost);
        meta.data.put("response_cost_in_ms", record.responseCost);
        meta.data.put("first_package_cost_in_ms", record.firstPackageCost);
        meta.data.put("request_byte_count", record.requestByteCount);
        meta.data.put("response_byte_count", record.responseByteCount);
        data = meta.data;
        text = record.hostIp;
        if (text == null) {
          text = "";
        }

        data.put("host_ip", text);
        meta.data.put("host_port", record.hostPort);
        data = meta.data;
        text = record.clientIp;
        if (text != null) {
          empty = text;
        }

        data.put("client_ip", empty);
        meta.data.put("client_port", record.clientPort);
        meta.data.put("client_operator", CallRecord.deviceInfo.getOperatorName());
        meta.data.put("client_operator_code", CallRecord.deviceInfo.getOperator());
        meta.data.put("client_country_code", CallRecord.deviceInfo.getCountryCode());
        meta.data.put("client_region_id", CallRecord.deviceInfo.getRegionID());
        ReportMetaUtils.addExceptionInfo(meta.data, record.errorInfo, record.stacks);
        meta.data.put("user_custom", PrivacyManager.getProcessContext().getUserCustom());
      } catch (Throwable e) {
        Logger.g.e("RMonitor_net_quality_event", VpnUtils.concatWithThrowable("toMeta fail for ", e));
      }

      metaCollector.collectMeta(meta);
    }

    // Logged whether or not a collector exists.
    if (Logger.d) {
      StringBuilder builder = new StringBuilder();
      builder.append("onCallFinished, data: ");
      builder.append(record);
      Logger.g.v("RMonitor_net_quality", builder.toString());
    }

  }

  public CallRecord removeCallRecord(d_2 call) {
    return call == null ? null : this.callRecords.remove(call);
  }

  @Override
  public void requestBodyEnd(d_2 call, long byteCount) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("requestBodyEnd");
    // requestCost spans from requestHeadersStart to requestBodyEnd.
    Long end = record.eventTimes.get("requestBodyEnd");
    Long start = record.eventTimes.get("requestHeadersStart");
    if (record.isValidInterval(end, start)) {
      record.requestCost = end - start;
    }

    // Request bytes accumulate across repeated body ends, while responseBodyEnd overwrites its
    // byte count.
    record.requestByteCount += byteCount;
  }

  @Override
  public void requestBodyStart(d_2 call) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.markEvent("requestBodyStart");
    }
  }

  @Override
  public void requestHeadersEnd(d_2 call, z_2 request) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("requestHeadersEnd");
    record.onRequest("requestHeadersEnd", request);
  }

  @Override
  public void requestHeadersStart(d_2 call) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.markEvent("requestHeadersStart");
    }
  }

  @Override
  public void responseBodyEnd(d_2 call, long byteCount) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("responseBodyEnd");
    Long end = record.eventTimes.get("responseBodyEnd");
    Long start = record.eventTimes.get("responseHeadersStart");
    if (record.isValidInterval(end, start)) {
      record.responseCost = end - start;
    }

    record.responseByteCount = byteCount;
  }

  @Override
  public void responseBodyStart(d_2 call) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.markEvent("responseBodyStart");
    }
  }

  @Override
  public void responseHeadersEnd(d_2 call, d0_2 response) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("responseHeadersEnd");
    if (response != null) {
      int code = response.c_4;
      record.statusCode = code;
		boolean redirect;
		// Statuses 300 to 303, 307 and 308 count as redirects; 304 does not. Once hasRedirect is
		// set it is never cleared.
		if (code != 307 && code != 308) {
			switch (code) {
				case 300:
				case 301:
				case 302:
				case 303:
					redirect = true;
					break;
				default:
					redirect = false;
					break;
			}
		} else {
			redirect = true;
		}
      if (redirect) {
        record.hasRedirect = true;
      }
    }

  }

  @Override
  public void responseHeadersStart(d_2 call) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }

    record.markEvent("responseHeadersStart");
    // Example: callStart at 0, requestBodyEnd at 40 and responseHeadersStart at 100 give a
    // waitCost of 60 and a firstPackageCost of 100.
    Long headersStart = record.eventTimes.get("responseHeadersStart");
    Long bodyEnd = record.eventTimes.get("requestBodyEnd");
    if (record.isValidInterval(headersStart, bodyEnd)) {
      record.waitCost = headersStart - bodyEnd;
    }

    Long callStart = record.eventTimes.get("callStart");
    if (record.isValidInterval(headersStart, callStart)) {
      record.firstPackageCost = headersStart - callStart;
    }

  }

  @Override
  public void secureConnectEnd(d_2 call, @Nullable q_2 handshake) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    }
    record.markEvent("secureConnectEnd");
    Long end = record.eventTimes.get("secureConnectEnd");
    Long start = record.eventTimes.get("secureConnectStart");
    // TLS handshake costs are summed per handshake and counted, the same way as DNS.
    if (record.isValidInterval(end, start)) {
      long cost = end - start;
      ++record.sslCount;
      record.sslCost += cost;
    }
  }

  @Override
  public void secureConnectStart(d_2 call) {
    CallRecord record = this.getCallRecord(call);
    if (record == null) {
      return;
    } else {
      record.markEvent("secureConnectStart");
    }
  }


  /**
   * Self-rescheduling check. The scheduled flag stays true from schedule until a run finishes its
   * check, so at most one run is pending. Each run re-arms the check while records remain.
   */
  public class DelayCheckRunner implements Runnable {
    public final AtomicBoolean scheduled = new AtomicBoolean(false);

    @Override
    public void run() {
      try {
        SolmeVanEventListener.this.checkCallEnd();
      } catch (Throwable e) {
        // The exception is logged so that clearing the flag and rescheduling still happen.
        Logger.g.b("RMonitor_net_quality", e);
      }

      // The flag is cleared before the map is checked. A callStart during checkCallEnd still sees
      // the flag set and skips scheduling, but the emptiness check that follows picks up its
      // record.
      this.scheduled.compareAndSet(true, false);
      if (!SolmeVanEventListener.this.callRecords.isEmpty()) {
        this.schedule();
      }

    }

    public void schedule() {
      if (this.scheduled.compareAndSet(false, true)) {
        // The delay is always callEndDelayOther, whatever the thresholds for individual statuses
        // are.
        long delay = SolmeVanEventListener.this.getConfig().callEndDelayOther;
        if (Logger.d) {
          Logger.g.v("RMonitor_net_quality", ErrorLogger.join("startDelayCheck, delay: ", delay));
        }

        ThreadManager.runInMonitorThread(this, delay);
      }

    }
  }
}
