package app.core;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/* The events saved by MMKVUtils.saveEventData, as the batches SdkApi.reportV2 sends. */
public class EventStore {
    private static final Queue STORE = new Queue("aw_events_v2");

    public static void add(EventData.EventsBean event) {
        STORE.add(event);
    }

    /* one batch holding every stored event; empty list when there are none */
    public static List<EventData> getEvents() {
        List<EventData> list = new ArrayList<>();
        List<EventData.EventsBean> events = STORE.snapshot(null);
        if (events.isEmpty()) return list;
        EventData d = new EventData();
        d.app_id = Constants.APP_ID;
        d.game_id = Constants.REPORT_GAME_ID;
        d.device_id = DeviceUtil.getAndroidId();
        d.user_id = userId();
        d.events = events;
        list.add(d);
        return list;
    }

    /* removes exactly the events of these batches (not ones saved since) */
    public static void remove(List<EventData> sent) {
        if (sent == null) return;
        for (EventData d : sent) STORE.remove(d.events);
    }

    static String userId() {
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        return user == null || user.user_id == null ? "" : user.user_id;
    }

    /* A persisted event list; removal is by identity, so only the handed-out events go. */
    static final class Queue {
        private static final int MAX = 500;
        private final String key;
        private final List<EventData.EventsBean> events = new ArrayList<>();
        private boolean loaded;
        private String saved;

        Queue(String key) {
            this.key = key;
        }

        synchronized void add(EventData.EventsBean event) {
            load();
            events.add(event);
            while (events.size() > MAX) events.remove(0);
            save();
        }

        /* sys null: all events; true: only sys.*; false: all but sys.* */
        synchronized List<EventData.EventsBean> snapshot(Boolean sys) {
            load();
            List<EventData.EventsBean> r = new ArrayList<>();
            for (EventData.EventsBean e : events) {
                if (sys == null || sys == isSys(e)) r.add(e);
            }
            return r;
        }

        synchronized void remove(List<EventData.EventsBean> sent) {
            if (sent == null || sent.isEmpty()) return;
            load();
            Set<EventData.EventsBean> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(sent);
            for (Iterator<EventData.EventsBean> it = events.iterator(); it.hasNext(); ) {
                if (gone.contains(it.next())) it.remove();
            }
            save();
        }

        private static boolean isSys(EventData.EventsBean e) {
            return e.event != null && e.event.startsWith("sys.");
        }

        /* Events saved before MMKV is ready stay in memory and follow the stored ones. A store changed
         * from outside (cleared) replaces the list. */
        private void load() {
            if (!MMKVUtils.isReady()) return;
            String json = MMKVUtils.getString(key);
            if (loaded && json.equals(saved)) return;
            if (loaded) events.clear();
            List<EventData.EventsBean> stored = FastJsonUtils.fromJsonList(json, EventData.EventsBean.class);
            if (stored != null) events.addAll(0, stored);
            loaded = true;
            saved = json;
        }

        private void save() {
            if (!loaded) return;
            String json = FastJsonUtils.toJson(events);
            saved = json == null ? "" : json;
            MMKVUtils.putString(key, json);
        }
    }
}
