package com.beldano.sdk.bean;

/** Role data the game reports (AwSDK.gameReport). */
public class GameReportData {
    public String type;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String extra;
}
