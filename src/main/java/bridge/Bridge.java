/*
 * Java side of a gomobile-style binding for Go code: each nested proxy class stands for an object
 * that lives in Go. The proxy names that object by an integer refnum and turns every interface
 * method into a native call on it. Loading Bridge runs the static block, which initialises Seq and
 * Diagnosis before the package's own native _init. A proxy registers its refnum with Seq when
 * constructed, and incRefnum adds a Go reference each time the number is handed out.
 */
package bridge;

import diagnosis.Diagnosis;

import go.Seq;

public abstract class Bridge {


	/**
	 * A private constructor on an abstract class means Bridge is never instantiated and only holds
	 * statics and nested proxies.
	 */
	private Bridge() {
	}

	// touch is called from other bound packages to initialize this package
	public static void touch() {
	}

	/**
	 * Native entry for package setup, run once from the static block when Bridge is first
	 * initialised.
	 */
	private static native void _init();

	static {
		// Touching Seq and Diagnosis forces their static initialisers to finish before this
		// package's native _init runs.
		Seq.touch();
		Diagnosis.touch();
		_init();
	}

	/**
	 * Java handle for an AndroidCallBack implemented on the Go side; every method is native and
	 * acts on the object named by refnum.
	 */
	public static final class proxyAndroidCallBack implements Seq.Proxy, AndroidCallBack {
		private final int refnum;

		public proxyAndroidCallBack(int refnum) {
			this.refnum = refnum;
			// Registers refnum with Seq together with this proxy object, so Seq can track the Go
			// reference against it.
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			// Increments the Go reference for refnum before handing the number out, so each caller
			// that takes it is counted.
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native void onDiagnose(String s);

		@Override
		public native String lookupHost(String host, long maxTimeout, long interval);

		@Override
		public native void setNetworkDelegate(NetworkObserver netOb);

		@Override
		public native void onNgnError(long code, String error);


		@Override
		public native String requestProcessName(String srcIP, long srcPort, String dstIP, long dstPort, String localIP);

		@Override
		public native String outboundIP();

		@Override
		public native boolean isInnerNet();

		@Override
		public native void protect(long fd);

		@Override
		public native String requestUserName();

		@Override
		public native long staffID();

		@Override
		public native String uuid();

		@Override
		public native String requestTickets(String appVersion, String tgw, String appId, long errorCodePage, String wuid, long channelID, String modID, String cmdID);

		@Override
		public native boolean clearTicket(String modID, String cmdID, long err, String msg);

		@Override
		public native boolean checkBreakTicket(String tgw);

		@Override
		public native void refreshTicket();

		@Override
		public native boolean isTicketExpired(String info);

		@Override
		public native void doTicketRespAction(String host, String ticketMsg, String cgi);

		@Override
		public native void onTicketRespSuccess(String appID);

		@Override
		public native void onTicketRespError(String appID, long code);

		@Override
		public native void authInvalid();

		@Override
		public native String currentDir();

		@Override
		public native long write(byte[] data) throws Exception;

		@Override
		public native long dnsTimeout();

		@Override
		public native boolean withThemis();

		@Override
		public native String appName();

		@Override
		public native String appId();

		@Override
		public native String userAgent();

		@Override
		public native String systemName();

		@Override
		public native String systemVersion();

		@Override
		public native String userDataRootDir();

		@Override
		public native String userLogDir();

		@Override
		public native void onSessionKey(String sessionKey);

		@Override
		public native boolean isPad();

		@Override
		public native String sceneIDList();

		@Override
		public native long fixedSceneID();

		@Override
		public native String generateUUID();

		@Override
		public native String deviceName();

		@Override
		public native void report(String task);

		@Override
		public native String ticketOwner();

		@Override
		public native long ticketAuthType(String host);
	}

	/**
	 * Same refnum pattern as proxyAndroidCallBack, narrowed to the single DNS lookup.
	 */
	public static final class proxyCustomDnsHelper implements Seq.Proxy, CustomDnsHelper {
		private final int refnum;

		public proxyCustomDnsHelper(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native String lookupHost(String host, long maxTimeout, long interval);
	}

	/**
	 * Proxy for a Go-side Network; setNetworkDelegate hands a Java NetworkObserver to Go.
	 */
	public static final class proxyNetwork implements Seq.Proxy, Network {
		private final int refnum;

		public proxyNetwork(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native void setNetworkDelegate(NetworkObserver netOb);

		@Override
		public native String outboundIP();

		@Override
		public native boolean isInnerNet();
	}

	/**
	 * Proxy for a Go-side NetworkObserver, so onNetworkChange calls reach Go.
	 */
	public static final class proxyNetworkObserver implements Seq.Proxy, NetworkObserver {
		private final int refnum;

		public proxyNetworkObserver(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native void onNetworkChange(boolean on);
	}

	public static final class proxyNgnErrorCallback implements Seq.Proxy, NgnErrorCallback {
		private final int refnum;

		public proxyNgnErrorCallback(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native void onNgnError(long code, String error);
	}

	/**
	 * Also carries requestProcessName, which TicketHandler declares alongside the ticket methods.
	 */
	public static final class proxyTicketHandler implements Seq.Proxy, TicketHandler {
		private final int refnum;

		public proxyTicketHandler(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native String requestTickets(String appVersion, String tgw, String appId, long errorCodePage, String wuid, long channelID, String modID, String cmdID);

		@Override
		public native boolean clearTicket(String modID, String cmdID, long err, String msg);

		@Override
		public native boolean isTicketExpired(String info);

		@Override
		public native void refreshTicket();

		@Override
		public native String ticketOwner();

		@Override
		public native long ticketAuthType(String host);

		@Override
		public native String requestProcessName(String srcIP, long srcPort, String dstIP, long dstPort, String localIP);
	}

	/**
	 * Exposes only the user name and staffID lookups of a Go-side UserNameHandler.
	 */
	public static final class proxyUserNameHandler implements Seq.Proxy, UserNameHandler {
		private final int refnum;

		public proxyUserNameHandler(int refnum) {
			this.refnum = refnum;
			Seq.trackGoRef(refnum, this);
		}

		@Override
		public final int incRefnum() {
			Seq.incGoRef(refnum, this);
			return refnum;
		}

		@Override
		public native String requestUserName();

		@Override
		public native long staffID();
	}

}
