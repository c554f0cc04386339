/*
 * Extends the base diagnostic item with an IP address, port and pin code for a console check.
 */
package com.tencent.ioa.main.diagnosis.model;

public class ConsoleDiagModel extends DiagnosticModel {

    public String ip;
    public int port;
    public String pinCode;

    public ConsoleDiagModel(int itemType, String ipAddress, int port, String pin_code) {
        super(itemType);
        ip = ipAddress;
        this.port = port;
        this.pinCode = pin_code;
    }
}
