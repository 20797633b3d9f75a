// Stand-in for the client of the maker's Hydra RPC SDK, which no registry serves (its obfuscated
// names kept, as the media SDK's HydraRPCImpl calls them). RTC media is a plain stand-in: it keeps
// the services and subscriptions, has no link (state 0), and a message sent is failed back to the
// sending service.
package com.yy.android.hydra;

import com.hydra.Code;
import com.hydra.Message;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Hydra client. */
public final class d {
    private static final d INSTANCE = new d();
    private final CopyOnWriteArrayList<g> services = new CopyOnWriteArrayList<>();
    private final Map<String, Set<Long>> subscriptions = new ConcurrentHashMap<>();

    public static d a() {
        return INSTANCE;
    }

    /** Adds a service. */
    public void a(g service) {
        services.addIfAbsent(service);
    }

    /** Removes a service. */
    public void b(g service) {
        services.remove(service);
    }

    /** Sends data to a service's function: with no link, each service of that name gets it back failed. */
    public void a(String type, String serviceName, String function, String uri, byte[] data) {
        Message message = new Message(serviceName, function, uri, data);
        for (g service : services) {
            if (service.getServiceName().equals(serviceName)) {
                service.onFailedMessage(0, Code.NOT_CONNECTED, message);
            }
        }
    }

    /** Subscribes to a group's broadcasts. */
    public void a(String group, long id) {
        subscriptions.computeIfAbsent(group, k -> ConcurrentHashMap.newKeySet()).add(id);
    }

    /** Ends a subscription. */
    public void b(String group, long id) {
        Set<Long> ids = subscriptions.get(group);
        if (ids != null) {
            ids.remove(id);
        }
    }

    /** The link's state: 0, not connected. */
    public int c() {
        return 0;
    }
}
