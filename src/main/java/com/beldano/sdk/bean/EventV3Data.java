package com.beldano.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/** One batch of events for the data center 3.0. */
public class EventV3Data {
    public String app_id;
    public String game_id;
    public String device_id;
    public String user_id;
    public List<EventData.EventsBean> events = new ArrayList<>();
}
