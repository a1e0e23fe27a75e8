// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.plugin;

/** The proxy's handle on one loaded plug-in. */
public interface PluginContainer {
}
