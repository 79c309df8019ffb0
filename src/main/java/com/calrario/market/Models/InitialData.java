package com.calrario.market.Models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * App version data from the server, also kept as the single row of the InitialData table. The
 * row is keyed by LatestVersion.
 */
@Entity
public class InitialData {
    @PrimaryKey
    private double LatestVersion;
    private double LatestRunnableVersion;
    private String ErrorMsg;

    public InitialData() {
    }

    public double getLatestVersion() {
        return LatestVersion;
    }

    public void setLatestVersion(double latestVersion) {
        LatestVersion = latestVersion;
    }

    public double getLatestRunnableVersion() {
        return LatestRunnableVersion;
    }

    public void setLatestRunnableVersion(double latestRunnableVersion) {
        LatestRunnableVersion = latestRunnableVersion;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }
}
