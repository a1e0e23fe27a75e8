/*
 * Runs a proxy command whose only accepted form is a single "reload" argument, matched
 * case-insensitively, which re-reads the configuration through ConfigManager.load. The resulting
 * brand is reported to both the proxy log and the sender. Any other argument list gets a usage
 * message, and the whole command is gated behind one permission node.
 */
package git.prayoadmii.velobrand;

import com.velocitypowered.api.command.SimpleCommand;

import java.io.IOException;

import org.slf4j.Logger;

/** Handles the reload command for the Velocity brand override. */
public final class BrandChangeCommand implements SimpleCommand {

    private static final String RELOAD_PERMISSION = "velobrandchanger.reload";

    private final ConfigManager configManager;
    private final Logger logger;

    public BrandChangeCommand(final ConfigManager configManager, final Logger logger) {
        this.configManager = configManager;
        this.logger = logger;
    }

    @Override
    public void execute(final Invocation invocation) {
        final String[] arguments = invocation.arguments();
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("reload")) {
            try {
                // load stores the new brand only after every check and the file write succeed, so
                // on an exception the previously loaded brand stays in effect.
                final String reloadedBrand = this.configManager.load();
                this.logger.info("Server-List Ping Brand Reloaded To '{}'!", reloadedBrand);
                invocation.source()
                        .sendPlainMessage("Server-List Ping Brand Reloaded To '" + reloadedBrand + "'!");
            } catch (final IOException | IllegalArgumentException exception) {
                this.logger.error("Unable To Reload The Server-List Ping Brand Configuration!", exception);
                invocation.source()
                        .sendPlainMessage("Failed To Reload The Brand Configuration! Check The Proxy Log For Details!");
            }
            // Returning here keeps the usage message from following a reload result.
            return;
        }
        invocation.source().sendPlainMessage("Command Usage: /vbrandchange reload");
    }

    @Override
    public boolean hasPermission(final Invocation invocation) {
        return invocation.source().hasPermission(RELOAD_PERMISSION);
    }
}
