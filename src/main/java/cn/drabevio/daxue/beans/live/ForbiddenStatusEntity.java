/*
 * Holds one status string behind a plain getter and setter, with no checks or default.
 */
package cn.drabevio.daxue.beans.live;

public class ForbiddenStatusEntity {
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
