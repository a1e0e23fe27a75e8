// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.event.proxy;

import com.velocitypowered.api.proxy.server.ServerPing;

/** Fired for a server-list ping; the ping set here is the one answered. */
public final class ProxyPingEvent {
    private ServerPing ping;

    public ProxyPingEvent(final ServerPing ping) {
        this.ping = ping;
    }

    public ServerPing getPing() {
        return this.ping;
    }

    public void setPing(final ServerPing ping) {
        this.ping = ping;
    }
}
