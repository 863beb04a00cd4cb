/*
 * init installs this handler as the default once and keeps the handler it replaced. On a crash it
 * saves an event with the thread name, message and stack, then calls the kept handler if there is
 * one.
 */
package com.beldano.sdk.util;

import android.util.Log;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;

/* Records an uncaught exception as a sys.exception event, then hands it on to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would store this handler as previous, and a crash
        // would then call this handler again from itself.
        if (current == this) return;
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            EventData.EventsBean event = new EventData.EventsBean();
            event.event = Constants.EventKey.SYS_EXCEPTION;
            event.properties.put("thread", t.getName());
            event.properties.put("message", String.valueOf(e));
            String stack = Log.getStackTraceString(e);
            // A stack longer than 4000 characters keeps only its first 4000.
            event.properties.put("stack", stack.length() > 4000 ? stack.substring(0, 4000) : stack);
            MMKVUtils.saveEventData(event);
        } catch (Throwable ignored) {
            // the crash itself goes on below
        }
        if (previous != null) previous.uncaughtException(t, e);
    }
}
