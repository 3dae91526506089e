package com.belroren.uttarakhandpolice.Status;

/**
 * Row values as shown: appName is the raw app code and unique id, the others are mapped text.
 */
public class StatusResource {
    String appName;
    String appStatus;
    String reportedOn;
    String description;
    public StatusResource(String appName, String appStatus, String reportedOn,String description) {
        this.appName = appName;
        this.appStatus = appStatus;
        this.reportedOn = reportedOn;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public String getReportedOn() {
        return reportedOn;
    }

}
