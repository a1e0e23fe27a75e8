// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.command;

/** The alias of a command and the plug-in that owns it. */
public final class CommandMeta {
    private final String alias;

    private CommandMeta(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    /** Builds the meta of one command. */
    public static final class Builder {
        private final String alias;

        public Builder(final String alias) {
            this.alias = alias;
        }

        public Builder plugin(final Object plugin) {
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(this.alias);
        }
    }
}
