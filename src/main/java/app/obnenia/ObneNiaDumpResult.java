/*
 * Result of a dump operation built on StatusInfo. The first constructor carries an error code, a
 * file path and an arbitrary payload. The second carries an error code with the inherited status
 * and message fields.
 */
package app.obnenia;

import app.model2.StatusInfo;

public class ObneNiaDumpResult extends StatusInfo {
    public String dumpFilePath;
    public final int errorCode;
    public Object payload;

    public ObneNiaDumpResult(int errorCode, String dumpFilePath, Object payload) {
        this.errorCode = errorCode;
        this.payload = payload;
        this.dumpFilePath = dumpFilePath;
    }

    /**
     * This failure form leaves dumpFilePath and payload null, and toString shows the path as
     * 'null'.
     */
    public ObneNiaDumpResult(int errorCode, int status, String errorMessage) {
        this.errorCode = errorCode;
        this.status = status;
        this.message = errorMessage;
    }

    @Override
    public String toString() {
        // The text includes the error code, path and message, but not the payload or status.
        StringBuilder sb = new StringBuilder("ObneNiaDumpResult{errorCode=").append(this.errorCode).append(", dumpFilePath='");
        sb.append(this.dumpFilePath).append('\'').append(", errorMessage='");
        sb.append(this.message).append('\'').append('}');
        return sb.toString();
    }
}
