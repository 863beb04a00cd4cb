package app.core;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/* The events saved by MMKVUtils.saveEventData, as the batches SdkApi.reportV3 sends; its own copy,
 * so that v3 removes only what v3 sent. The sys.* events go separately (getSysEvents). */
public class EventV3Store {
    private static final EventStore.Queue STORE = new EventStore.Queue("aw_events_v3");
    // sys events handed out beside a batch leave the store when that batch is removed (sent)
    private static final Map<EventV3Data, List<EventData.EventsBean>> sysByBatch = new WeakHashMap<>();
    private static EventV3Data lastBatch;

    public static void add(EventData.EventsBean event) {
        STORE.add(event);
    }

    /* one batch of the non-sys events; empty list when there are none */
    public static synchronized List<EventV3Data> getEvents() {
        List<EventV3Data> list = new ArrayList<>();
        List<EventData.EventsBean> events = STORE.snapshot(false);
        lastBatch = events.isEmpty() ? null : batch(events);
        if (lastBatch != null) list.add(lastBatch);
        return list;
    }

    /* the sys.* events, only beside a non-empty getEvents() batch (reportV3 sends them only then) */
    public static synchronized List<EventV3Data> getSysEvents() {
        List<EventV3Data> list = new ArrayList<>();
        if (lastBatch == null) return list;
        List<EventData.EventsBean> sys = STORE.snapshot(true);
        if (sys.isEmpty()) return list;
        sysByBatch.put(lastBatch, sys);
        list.add(batch(sys));
        return list;
    }

    /* removes exactly the sent events, and the sys events handed out beside them */
    public static synchronized void remove(List<EventV3Data> sent) {
        if (sent == null) return;
        for (EventV3Data d : sent) {
            STORE.remove(d.events);
            STORE.remove(sysByBatch.remove(d));
        }
    }

    private static EventV3Data batch(List<EventData.EventsBean> events) {
        EventV3Data d = new EventV3Data();
        d.app_id = Constants.APP_ID;
        d.game_id = Constants.REPORT_GAME_ID;
        d.device_id = DeviceUtil.getAndroidId();
        d.user_id = EventStore.userId();
        d.events = events;
        return d;
    }
}
