// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.event;

/** Registers the listeners that the proxy's events are fired to. */
public interface EventManager {
    void register(Object plugin, Object listener);
}
