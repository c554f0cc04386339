/*
 * One callback contract combining the diagnose, DNS, network, error, ticket, user-name and device
 * handler interfaces. It adds app identity, directories, scene IDs, socket protection,
 * ticket-response events, a DNS timeout and a raw byte write. Bridge.proxyAndroidCallBack
 * implements every method as a native call.
 */
package bridge;

import diagnosis.DiagnoseLogHandler;

import spa.DeviceHandler;

public interface AndroidCallBack extends DiagnoseLogHandler, CustomDnsHelper, Network, NgnErrorCallback, TicketHandler, UserNameHandler, DeviceHandler {
	String appId();

	String appName();

	String currentDir();

	long fixedSceneID();

	@Override
	boolean isInnerNet();

	@Override
	String outboundIP();

	@Override
	void setNetworkDelegate(NetworkObserver netOb);

	/**
	 * Takes a file descriptor number, widened to long.
	 */
	void protect(long fd);

	@Override
	String requestProcessName(String srcIP, long srcPort, String dstIP, long dstPort, String protocol);

	@Override
	String requestUserName();

	@Override
	long staffID();

	String sceneIDList();

	@Override
	String systemName();

	@Override
	String systemVersion();

	@Override
	String userAgent();

	String userDataRootDir();

	String userLogDir();

	@Override
	String uuid();

	@Override
	String requestTickets(String appVersion, String tgw, String appId, long errorCodePage, String wuid, long channelID, String modID, String cmdID);

	@Override
	boolean clearTicket(String modID, String cmdID, long err, String msg);

	@Override
	long ticketAuthType(String host);

	boolean checkBreakTicket(String tgw);

	@Override
	boolean isTicketExpired(String info);

	@Override
	void refreshTicket();

	@Override
	String ticketOwner();

	/**
	 * doTicketRespAction through authInvalid, along with checkBreakTicket, exist only on this
	 * interface, not on TicketHandler.
	 */
	void doTicketRespAction(String host, String ticketMsg, String cgi);

	void onTicketRespSuccess(String appID);

	void onTicketRespError(String appID, long code);

	void authInvalid();

	@Override
	void onNgnError(long level, String msg);

	@Override
	String lookupHost(String host, long maxTimeout, long interval);

	long dnsTimeout();

	boolean withThemis();

	/**
	 * The only method declared to throw, so every caller must handle a checked Exception.
	 */
	long write(byte[] data) throws Exception;

	@Override
	void onSessionKey(String key);

	@Override
	boolean isPad();

	@Override
	String generateUUID();

	@Override
	String deviceName();

	@Override
	void onDiagnose(String res);

	void report(String task);

}
