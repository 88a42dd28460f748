/*
 * Read-only entry filled by JSON parsing of the update config; with no setters, fields absent from
 * the JSON stay null, 0 or false, so a missing versionCode reads as 0 and mandatory as false.
 */
package com.zalnorex.chatbot.bean;

/**
 * One entry of the update config. updateLog separates its lines with a literal backslash-n.
 */
public class ApkUpdateBean {
    private String code;
    private int versionCode;
    private String version;
    private String versionSize;
    private String appUrl;
    private String packageName;
    private String updateLog;
    private boolean mandatory;

    public String getCode() {
        return code;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
