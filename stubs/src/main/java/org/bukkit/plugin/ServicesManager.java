// Stand-in for the game server's API: the services, such as Vault's Economy, that plug-ins provide.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public <T> void register(Class<T> service, T provider) {
        providers.put(service, provider);
    }

    /** Null when no provider is registered. */
    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}
