// Stand-in for the game server, with a small economy plug-in behind Vault's Economy: it loads the
// plug-in jars in plugins/, runs console lines and keeps the players' names and balances in
// players.yml. It is not the product; the console lines are listed in the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("Server");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    private final Map<UUID, Player> online = new ConcurrentHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Grants every permission, unlike Bukkit's console, which is an op and so is still
            // refused a permission whose default is false.
            return true;
        }
    };
    private final Economy economy = new Economy() {
        @Override
        public boolean hasAccount(OfflinePlayer player) {
            return balances.containsKey(player.getUniqueId());
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return balances.getOrDefault(player.getUniqueId(), 0.0) >= amount;
        }

        @Override
        public void withdrawPlayer(OfflinePlayer player, double amount) {
            balances.computeIfPresent(player.getUniqueId(), (id, balance) -> balance - amount);
        }

        @Override
        public void depositPlayer(OfflinePlayer player, double amount) {
            balances.computeIfPresent(player.getUniqueId(), (id, balance) -> balance + amount);
        }
    };
    private volatile boolean running = true;
    private Thread thread;

    /** Without the economy no Economy provider is registered, as on a server with no economy plug-in. */
    public Server(File folder, PrintStream out, boolean withEconomy) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        Arrays.stream(logger.getHandlers()).forEach(logger::removeHandler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String source = record.getLoggerName().equals("Server") ? "" : "[" + record.getLoggerName() + "] ";
                print(record.getLevel() + ": " + source + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        File players = new File(folder, "players.yml");
        if (players.exists()) {
            YamlConfiguration saved = YamlConfiguration.loadConfiguration(players);
            for (String key : saved.getKeys(false)) {
                names.put(UUID.fromString(key), saved.getString(key + ".name", key));
                balances.put(UUID.fromString(key), saved.getDouble(key + ".balance"));
            }
        }
        if (withEconomy) {
            servicesManager.register(Economy.class, economy);
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out, !Arrays.asList(args).contains("--no-economy"));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.console(line);
            }
        }
        server.stop();
    }

    /** Loads and enables each jar in plugins/, then starts the server thread. */
    public void start() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            load(jar);
        }
        thread = new Thread(() -> {
            while (running) {
                try {
                    scheduler.takeTask().run();
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    logger.log(Level.SEVERE, "A task failed", e);
                }
            }
        }, "Server thread");
        thread.setDaemon(true);
        thread.start();
    }

    /** Loads a plug-in from a jar or a folder of classes by its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            Command command = new Command();
            commands.put(label.toLowerCase(), command);
            Object aliases = info == null ? null : info.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, info) -> permissionDefaults.put(permission, String.valueOf(info.get("default"))));
        logger.info("Enabling " + name + " " + description.get("version"));
        // An exception from onEnable reaches the caller here, unlike Bukkit, which catches and
        // logs it and carries on starting the server.
        plugin.onEnable();
        plugins.add(plugin);
    }

    /** Runs a console line on the server thread and waits for it. */
    public void console(String line) throws InterruptedException {
        onServerThread(() -> handle(line));
    }

    /** Cancels the repeating tasks, waits for async ones, disables the plug-ins and saves players.yml. */
    public void stop() throws Exception {
        scheduler.shutdown();
        onServerThread(() -> {
            plugins.forEach(JavaPlugin::onDisable);
            YamlConfiguration saved = new YamlConfiguration();
            names.forEach((id, name) -> {
                saved.set(id + ".name", name);
                saved.set(id + ".balance", balances.get(id));
            });
            try {
                saved.save(new File(folder, "players.yml"));
            } catch (IOException e) {
                logger.severe("Cannot save players.yml: " + e.getMessage());
            }
            running = false;
        });
        thread.join();
    }

    private void onServerThread(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        scheduler.runTask(null, () -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +", 3);
        Player player = words.length > 1 ? getPlayerExact(words[1]) : null;
        if (player == null && List.of("quit", "as", "tab").contains(words[0]) && !words[1].equals("console")) {
            print(words[1] + " is not online");
            return;
        }
        switch (words[0]) {
            case "join" -> {
                UUID id = uniqueIdOf(words[1]);
                names.put(id, words[1]);
                balances.putIfAbsent(id, 0.0);
                Player joined = new Player(id, words[1], words.length > 2 && words[2].equals("op"));
                online.put(id, joined);
                print(words[1] + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(joined));
            }
            case "quit" -> {
                online.remove(player.getUniqueId());
                print(player.getName() + " left the game");
                pluginManager.callEvent(new PlayerQuitEvent(player));
            }
            case "as" -> dispatch(player, words[2], false);
            case "tab" -> dispatch(words[1].equals("console") ? console : player, line.split(" ", 3)[2], true);
            case "give", "balance" -> {
                OfflinePlayer target = getOfflinePlayer(words[1]);
                if (words[0].equals("give")) {
                    economy.depositPlayer(target, Double.parseDouble(words[2]));
                }
                print("Balance of " + words[1] + ": " + balances.get(target.getUniqueId()));
            }
            default -> dispatch(console, line.trim(), false);
        }
    }

    /** Runs a command line, or prints the completions of a partial one, for the sender. */
    private void dispatch(CommandSender sender, String line, boolean complete) {
        String withoutSlash = line.replaceFirst("^/", "");
        String[] words = complete ? withoutSlash.split(" ", -1) : withoutSlash.split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (complete) {
            sender.sendMessage("Completions: " + command.getTabCompleter().onTabComplete(sender, command, words[0], args));
        } else {
            // Calls the executor at once and ignores its result, unlike Bukkit, which first tests
            // the command's plugin.yml permission and sends the usage text when the executor
            // returns false.
            command.getExecutor().onCommand(sender, command, words[0], args);
        }
    }

    /** Prints a line, leaving out the colour codes. */
    public void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    /** A permission's default from plugin.yml; one that no plug-in declares is for ops. */
    public boolean hasPermission(boolean op, String permission) {
        String value = permissionDefaults.getOrDefault(permission, "op");
        return value.equals("true") || value.equals(op ? "op" : "not op");
    }

    public Logger getLogger() {
        return logger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    public Player getPlayerExact(String name) {
        return online.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = online.get(id);
        return player != null ? player : new OfflinePlayer(id, names.get(id), names.containsKey(id));
    }

    /** A name that never joined gives a player who has not played before. */
    public OfflinePlayer getOfflinePlayer(String name) {
        return names.entrySet().stream().filter(entry -> entry.getValue().equalsIgnoreCase(name))
                .map(entry -> getOfflinePlayer(entry.getKey())).findFirst()
                .orElse(new OfflinePlayer(uniqueIdOf(name), name, false));
    }

    /** The same name always gives the same UUID. */
    private static UUID uniqueIdOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return names.keySet().stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
    }
}
