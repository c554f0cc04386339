/*
 * Parses V2 login data and stores its ticket under the V2 alias when run. Any other outcome stores
 * an empty ticket, so a failed or unparseable login replaces an earlier ticket instead of leaving
 * it in place.
 */
package security;

import app.login3.LoginRespData;

/**
 * Saves the ticket copy of V2 login data: the ticket counts when errorCode and the user status are
 * both 0, as CheckTicketValidV2Task reads it.
 */
public class TicketObfuscateTask implements Runnable {
    public final DataSecurity dataSecurity;
    public final String loginData;

    public TicketObfuscateTask(DataSecurity dataSecurity, String loginData) {
        this.dataSecurity = dataSecurity;
        this.loginData = loginData;
    }

    @Override
    public void run() {
        // Starts empty so that a null, failed or non-zero-status response saves an empty ticket.
        String ticket = "";
        LoginRespData resp = LoginRespData.parse(loginData);
        if (resp != null && resp.errorCode == 0 && resp.data != null && resp.data.status == 0) {
            ticket = resp.data.ticket;
        }
        dataSecurity.saveTicket(DataSecurity.ALIAS_V2, ticket);
    }
}
