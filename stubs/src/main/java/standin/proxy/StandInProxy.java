// Stand-in for the Velocity proxy, which no reachable registry serves: it builds one plug-in
// through Guice and does the host's part (events, console commands, pings) and no more.
package standin.proxy;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.name.Names;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.ServerPing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads one plug-in and answers console lines as the proxy would. */
public final class StandInProxy implements ProxyServer, EventManager, CommandManager {

    public static final int PROTOCOL = 765;
    private static final String VERSION_NAME = "Velocity Stand-In";

    private final List<Object> listeners = new ArrayList<>();
    private final Map<String, SimpleCommand> commands = new HashMap<>();

    /** Builds the plug-in with its data directory under root/plugins, then initialises the proxy. */
    public StandInProxy(final String pluginClassName, final Path root) throws ClassNotFoundException {
        final Class<?> pluginClass = Class.forName(pluginClassName);
        final String id = pluginClass.getAnnotation(Plugin.class).id();
        Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(ProxyServer.class).toInstance(StandInProxy.this);
                bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
                bind(Path.class).annotatedWith(DataDirectory.class).toInstance(root.resolve("plugins").resolve(id));
                bind(PluginContainer.class).annotatedWith(Names.named(id)).toInstance(new PluginContainer() { });
            }
        }).getInstance(pluginClass);
        fire(new ProxyInitializeEvent());
    }

    public static void main(final String[] args) throws IOException {
        final StandInProxy proxy;
        try {
            proxy = new StandInProxy(args[0], Path.of(""));
        } catch (final ClassNotFoundException | RuntimeException exception) {
            exception.printStackTrace();
            System.exit(1);
            return;
        }
        final BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = console.readLine(); line != null && !line.equals("end"); line = console.readLine()) {
            if (line.equals("ping")) {
                final ServerPing.Version version = proxy.ping();
                System.out.println("Ping Version '" + version.getName() + "', Protocol " + version.getProtocol() + "!");
            } else if (line.startsWith("player ")) {
                proxy.command(line.substring("player ".length()), false).forEach(System.out::println);
            } else {
                proxy.command(line, true).forEach(System.out::println);
            }
        }
    }

    /** Fires a ping with the proxy's own version and returns the version that comes back. */
    public ServerPing.Version ping() {
        final ProxyPingEvent event = new ProxyPingEvent(new ServerPing(new ServerPing.Version(PROTOCOL, VERSION_NAME)));
        fire(event);
        return event.getPing().getVersion();
    }

    /** Runs a command line as the console, which holds every permission, or as a player, who holds none. */
    public List<String> command(final String line, final boolean console) {
        final List<String> replies = new ArrayList<>();
        final String[] words = line.trim().split("\\s+");
        final CommandSource source = new CommandSource() {
            @Override
            public void sendPlainMessage(final String message) {
                replies.add(message);
            }

            @Override
            public boolean hasPermission(final String permission) {
                return console;
            }
        };
        final Invocation invocation = new Invocation(source, Arrays.copyOfRange(words, 1, words.length));
        // Aliases are looked up exactly as typed, so their case matters in this stub, unlike
        // Velocity, which matches a command alias regardless of case.
        final SimpleCommand command = this.commands.get(words[0]);
        if (command == null) {
            replies.add("Unknown Command '" + words[0] + "'!");
        } else if (!command.hasPermission(invocation)) {
            replies.add("You Do Not Have Permission To Run This Command!");
        } else {
            command.execute(invocation);
        }
        return replies;
    }

    private void fire(final Object event) {
        for (final Object listener : this.listeners) {
            for (final Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (final ReflectiveOperationException exception) {
                        // A listener's exception is thrown back to whoever fired the event, so a
                        // failure in the initialise event escapes the constructor in this stub,
                        // unlike Velocity, whose event manager logs a failing handler and does not
                        // rethrow.
                        throw new IllegalStateException("Listener Failed On " + event.getClass().getSimpleName() + "!", exception);
                    }
                }
            }
        }
    }

    @Override
    public EventManager getEventManager() {
        return this;
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public void register(final Object plugin, final Object listener) {
        this.listeners.add(listener);
    }

    @Override
    public CommandMeta.Builder metaBuilder(final String alias) {
        return new CommandMeta.Builder(alias);
    }

    @Override
    public void register(final CommandMeta meta, final SimpleCommand command) {
        this.commands.put(meta.getAlias(), command);
    }

    private record Invocation(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }
}
