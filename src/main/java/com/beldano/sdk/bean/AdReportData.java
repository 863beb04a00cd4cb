package com.beldano.sdk.bean;

/** An ad view the game reports (AwSDK.adReport). */
public class AdReportData {
    public String orderNo;
    public String adId;
    public String adType;
    public String ecpm;
    public String extra;
}
