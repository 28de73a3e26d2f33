/*
 * Collects display settings and applies them through AdConfig before calling methods on a class
 * that TargetNames names, invoked by reflection through ReflectInvoker. Setters only store values;
 * nothing is applied until start, startWithContext or scheduleAds, and each of these first runs
 * initSdk with the current posId and channel, so setters must come first. scheduleAds is the full
 * path: timing, full-screen flag, the start call, then either the popup or the full-screen method.
 */
package com.solnolio.eial.startup;

import android.content.Context;

import com.spotsdk.ads.core.AdConfig;
import com.spotsdk.ads.core.ReflectInvoker;

public final class StartupController {

    private String channel;
    private boolean autoRefresh;
    private long delayMillis;
    private boolean fullScreenEnabled;
    private long intervalMillis;
    private Context context;
    private String posId;
    private boolean popupEnabled;
    private boolean useRange;

    /**
     * With these defaults, scheduleAds sets delay 10 and interval 1 in two calls, because useRange
     * is false, and then takes the popup branch, because popupEnabled is true.
     */
    public StartupController(Context context) {

        posId = "";
        fullScreenEnabled = true;
        autoRefresh = true;
        popupEnabled = true;
        useRange = false;
        delayMillis = 10L;
        intervalMillis = 1L;
        channel = "";
        this.context = context;
    }

    // Initializes the SDK config, then calls the target's init method by reflection.
    private void initSdk() {

        AdConfig.init(context);
        ReflectInvoker.invokeWithArgs(context, TargetNames.targetClass(), new String(TargetNames.initMethodBytes()), new Object[] {
            context, posId, channel
        }, new Class[] {
            Context.class, String.class, String.class
        });
    }

    public final void setIntervalMillis(long intervalMillis) {

        this.intervalMillis = intervalMillis;
    }

    public final void configure(boolean showPop, boolean isFullScreen, boolean needRefresh) {

        this.popupEnabled = showPop;
        this.fullScreenEnabled = isFullScreen;
        this.autoRefresh = needRefresh;
    }

    public final void setPosId(String posId) {

        this.posId = posId;
    }

    public final void start() {

        initSdk();
        ReflectInvoker.invoke(context, TargetNames.targetClass(), TargetNames.startMethod());
    }

    public final void setUseRange(boolean flag) {

        this.useRange = flag;
    }

    /**
     * The passed context is used only for the reflective call; initSdk still uses the context
     * given to the constructor.
     */
    public final void startWithContext(Context context) {

        initSdk();
        ReflectInvoker.invoke(context, TargetNames.targetClass(), TargetNames.contextMethod());
    }

    public final void setChannel(String channel) {

        this.channel = channel;
    }

    public final void setDelayMillis(long delayMillis) {

        this.delayMillis = delayMillis;
    }

    public final void scheduleAds() {

        try {
            initSdk();
            // The else belongs to the inner useRange test, so with autoRefresh off neither timing
            // call runs; with useRange on, delay and interval are set in one call.
            if (autoRefresh)
                if (useRange)
                    AdConfig.setDelayAndInterval(context, delayMillis, intervalMillis);
                else {
                    AdConfig.setDelay(context, delayMillis);
                    AdConfig.setInterval(context, intervalMillis);
                }
            AdConfig.setFullScreen(context, fullScreenEnabled);
            ReflectInvoker.invoke(context, TargetNames.targetClass(), TargetNames.startMethod());
            // Popup takes priority: the full-screen method runs only when popups are off, and it
            // gets a long argument of 0.
            if (popupEnabled) {
                ReflectInvoker.invoke(context, TargetNames.targetClass(), TargetNames.popupMethod());
            } else if (fullScreenEnabled) {
                ReflectInvoker.invokeWithArgs(context, TargetNames.targetClass(), TargetNames.fullScreenMethod(), new Object[] {
                    context, 0
                }, new Class[] {
                    Context.class, Long.TYPE
                });
            }
        } catch (Exception e) {
        }
    }

}
