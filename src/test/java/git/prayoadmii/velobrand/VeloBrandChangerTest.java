/*
 * Starts the VeloBrandChanger plug-in through StandInProxy under a temporary root and checks what
 * the console and players see. The plug-in's data directory is root/plugins/velobrandchanger. The
 * tests cover four things: the bundled config written on first start, a ping whose version name
 * becomes the brand while the protocol is kept, the reload command's permission, usage and failure
 * replies, and a start that throws on a config it cannot load without overwriting that file.
 */
package git.prayoadmii.velobrand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.api.proxy.server.ServerPing;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.proxy.StandInProxy;

/** Runs the plug-in's jobs as the stand-in proxy starts it. */
class VeloBrandChangerTest {

    /**
     * The proxy finds the plug-in class by this name through Class.forName.
     */
    private static final String MAIN_CLASS = VeloBrandChanger.class.getName();

    @TempDir
    Path root;

    private Path configFile() {
        // The proxy resolves plugins/ followed by the plug-in's annotation id under root, so this
        // folder name must match that id.
        return this.root.resolve("plugins/velobrandchanger/config.yml");
    }

    @Test
    void startWritesBundledConfigAndPingShowsBrand() throws Exception {
        // Building the proxy fires the initialise event, which must have written config.yml before
        // this ping runs.
        final ServerPing.Version version = new StandInProxy(MAIN_CLASS, this.root).ping();
        final String config = Files.readString(this.configFile());
        // A leading comment and cfg-ver 1 show that the bundled file was copied, not one generated
        // from the brand alone.
        assertTrue(config.startsWith("# ") && config.contains("\ncfg-ver: 1\n"), config);
        assertTrue(config.contains("\nbrand: \"&bVelocity&r\"\n"), config);
        assertEquals("§bVelocity§r", version.getName());
        // Only the version name is replaced; the protocol stays the proxy's own.
        assertEquals(StandInProxy.PROTOCOL, version.getProtocol());
    }

    @Test
    void reloadCommand() throws Exception {
        final StandInProxy proxy = new StandInProxy(MAIN_CLASS, this.root);
        // Editing the file after start changes nothing until the console reloads it.
        Files.writeString(this.configFile(), "brand: \"&aLobby\"\n");
        // A player, passed as false, holds no permission and is refused before the command runs,
        // so the ping still shows the old brand.
        assertEquals(List.of("You Do Not Have Permission To Run This Command!"),
                proxy.command("vbrandchange reload", false));
        assertEquals("§bVelocity§r", proxy.ping().getName());
        // No argument, or any argument besides the single word reload, gets the usage line.
        assertEquals(List.of("Command Usage: /vbrandchange reload"), proxy.command("vbrandchange", true));
        assertEquals(List.of("Command Usage: /vbrandchange reload"), proxy.command("vbrandchange reload now", true));

        // The subcommand matches regardless of case, and the reply quotes the new brand with its §
        // codes.
        assertEquals(List.of("Server-List Ping Brand Reloaded To '§aLobby'!"), proxy.command("vbrandchange RELOAD", true));
        assertEquals("§aLobby", proxy.ping().getName());

        // An unclosed list cannot be parsed; the failed reload answers with the log hint and keeps
        // the earlier brand.
        Files.writeString(this.configFile(), "brand: [\n");
        assertEquals(List.of("Failed To Reload The Brand Configuration! Check The Proxy Log For Details!"),
                proxy.command("vbrandchange reload", true));
        assertEquals("§aLobby", proxy.ping().getName());
    }

    @Test
    void startFailsOnConfigThatCannotLoad() throws Exception {
        Files.createDirectories(this.configFile().getParent());
        // A list under brand is refused at start: the constructor throws, and the file stays
        // exactly as written.
        Files.writeString(this.configFile(), "brand:\n  - a\n");
        assertThrows(RuntimeException.class, () -> new StandInProxy(MAIN_CLASS, this.root));
        assertEquals("brand:\n  - a\n", Files.readString(this.configFile()));
    }
}
