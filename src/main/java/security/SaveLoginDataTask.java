/*
 * Parses V1 login data and stores its ticket under the V1 alias when run. Any other outcome stores
 * an empty ticket, so a failed or unparseable login replaces an earlier ticket instead of leaving
 * it in place.
 */
package security;

import app.login2.LoginResponse;

/**
 * Saves the ticket copy of V1 login data: the ticket counts when retCode and the user status are
 * both 0, as CheckTicketValidTask reads it.
 */
public class SaveLoginDataTask implements Runnable {
    public final DataSecurity dataSecurity;
    public final String loginData;

    public SaveLoginDataTask(DataSecurity dataSecurity, String loginData) {
        this.dataSecurity = dataSecurity;
        this.loginData = loginData;
    }

    @Override
    public void run() {
        // Starts empty so that a null, failed or non-zero-status response saves an empty ticket.
        String ticket = "";
        LoginResponse resp = LoginResponse.parse(loginData);
        if (resp != null && resp.retCode == 0 && resp.data != null && resp.data.status == 0) {
            ticket = resp.data.ticket;
        }
        dataSecurity.saveTicket(DataSecurity.ALIAS_V1, ticket);
    }
}
