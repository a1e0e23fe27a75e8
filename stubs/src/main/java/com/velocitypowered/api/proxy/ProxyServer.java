// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;

/** The running proxy as a plug-in sees it. */
public interface ProxyServer {
    EventManager getEventManager();

    CommandManager getCommandManager();
}
