/*
 * Replaces the version shown in each server-list ping response with the brand fetched from
 * ConfigManager at ping time, and keeps the original ping's protocol number.
 */
package git.prayoadmii.velobrand;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.proxy.server.ServerPing;

public final class PingBrandListener {
    private final ConfigManager configManager;

    public PingBrandListener(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Subscribe
    public void onProxyPing(ProxyPingEvent event) {
        ServerPing ping = event.getPing();
        ServerPing.Version currentVersion = ping.getVersion();
        String brand = configManager.getBrand();

        // Only the version name changes; reusing the existing protocol number leaves the ping's
        // compatibility data as it was.
        event.setPing(
                ping.asBuilder()
                        .version(new ServerPing.Version(currentVersion.getProtocol(), brand))
                        .build()
        );
    }
}
