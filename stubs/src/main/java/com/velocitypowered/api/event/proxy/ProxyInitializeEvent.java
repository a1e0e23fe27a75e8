// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.event.proxy;

/** Fired once the proxy has loaded its plug-ins. */
public final class ProxyInitializeEvent {
}
