// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.command;

/** A command that takes its arguments split on spaces. */
public interface SimpleCommand {
    void execute(Invocation invocation);

    boolean hasPermission(Invocation invocation);

    /** One run of a command: who ran it and with which arguments. */
    interface Invocation {
        CommandSource source();

        String[] arguments();
    }
}
