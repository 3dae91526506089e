package com.belroren.uttarakhandpolice.Status;

/**
 * Display-ready row values; every field is already formatted text, not a raw server code.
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
