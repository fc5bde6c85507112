// Stand-in for the game server's API: hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A handler that throws fails the whole call here and skips the handlers
                        // after it, unlike Bukkit, which logs the error and carries on.
                        throw new IllegalStateException("Event handler " + method + " failed", e);
                    }
                }
            }
        }
    }
}
