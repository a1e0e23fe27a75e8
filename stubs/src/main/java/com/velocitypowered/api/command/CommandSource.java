// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.command;

/** Whoever runs a command: the console or a player. */
public interface CommandSource {
    void sendPlainMessage(String message);

    boolean hasPermission(String permission);
}
