// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.command;

/** Registers the proxy's commands. */
public interface CommandManager {
    CommandMeta.Builder metaBuilder(String alias);

    void register(CommandMeta meta, SimpleCommand command);
}
