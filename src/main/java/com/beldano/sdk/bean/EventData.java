/*
 * A batch of events with app, game, device and user ids. Each event's time defaults to the
 * milliseconds at its creation, and its properties start as an empty map.
 */
package com.beldano.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One batch of events for the data center 2.0. */
public class EventData {
    public String app_id;
    public String game_id;
    public String device_id;
    public String user_id;
    public List<EventsBean> events = new ArrayList<>();

    public static class EventsBean {
        public String event;
        public long time = System.currentTimeMillis();
        public Map<String, Object> properties = new HashMap<>();
    }
}
