// Stand-in for the Velocity API, which no reachable registry serves.
package com.velocitypowered.api.proxy.server;

/** The answer to a server-list ping. */
public final class ServerPing {
    private final Version version;

    public ServerPing(final Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return this.version;
    }

    public Builder asBuilder() {
        return new Builder(this.version);
    }

    /** Builds a changed copy of a ping. */
    public static final class Builder {
        private Version version;

        private Builder(final Version version) {
            this.version = version;
        }

        public Builder version(final Version version) {
            this.version = version;
            return this;
        }

        public ServerPing build() {
            return new ServerPing(this.version);
        }
    }

    /** The version name and protocol number a ping shows. */
    public static final class Version {
        private final int protocol;
        private final String name;

        public Version(final int protocol, final String name) {
            this.protocol = protocol;
            this.name = name;
        }

        public int getProtocol() {
            return this.protocol;
        }

        public String getName() {
            return this.name;
        }
    }
}
