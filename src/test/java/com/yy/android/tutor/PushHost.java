package com.yy.android.tutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part for the push path in the start command and the tests: runs the services the app
 * starts (and ends those that stop themselves), prints the notifications it posts and taps them,
 * and keeps the process list: the push service's own process (":push") and, while a screen of the
 * app is shown, the app's process.
 */
public class PushHost {

    private final PrintStream out;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Notification> seen = new HashSet<>();
    private Boolean appProcess;
    private int startId;

    public PushHost(PrintStream out) {
        this.out = out;
    }

    /** Called after each step of time: services, notifications, processes. */
    @SuppressWarnings("unchecked")
    public void follow(boolean appShown) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    out.println("=> " + name + " (not in the build)");
                    continue;
                }
                services.put(name, service);
                out.println("=> " + service.get().getClass().getSimpleName() + " started");
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services.values())) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.values().remove(service);
                service.destroy();
                out.println("<= " + service.get().getClass().getSimpleName() + " stopped");
            }
        }
        for (Notification n : notifications()) {
            if (seen.add(n)) {
                out.println("   notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            }
        }
        if (appProcess == null || appProcess != appShown) {
            appProcess = appShown;
            List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
            list.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", 2, null));
            if (appShown) {
                list.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null));
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
        }
    }

    /** Taps the notification whose title is the text; false when none is shown. */
    public boolean tap(String title) throws PendingIntent.CanceledException {
        for (Notification n : notifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    public List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Ends the running services, as the host does when the run ends. */
    public void stop() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }
}
