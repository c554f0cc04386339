/*
 * Ticket callbacks for request, clear, expiry check, refresh, owner and per-host auth type, plus a
 * process-name lookup for a connection's source and destination.
 */
package bridge;

public interface TicketHandler {
	String requestProcessName(String srcIP, long srcPort, String dstIP, long dstPort, String protocol);

	String requestTickets(String appVersion, String tgw, String appId, long errorCodePage, String wuid, long channelID, String modID, String cmdID);

	boolean clearTicket(String modID, String cmdID, long err, String msg);

	long ticketAuthType(String host);

	boolean isTicketExpired(String info);

	void refreshTicket();

	String ticketOwner();
}
