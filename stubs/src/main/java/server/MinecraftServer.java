// A stand-in for a Minecraft server: it loads one plugin from its jar by plugin.yml, enables it,
// and plays a console's lines as players' joins, commands and tab completions.
package server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class MinecraftServer implements Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final CommandSender console = message -> print("console", message);
	private final Map<String, Object> description;
	private final JavaPlugin plugin;

	/** Loads the plugin from its jar, or from a folder of classes, as plugin.yml there names it. */
	public MinecraftServer(Path pluginPath, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toUri().toURL()}, getClass().getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Object>> listed = (Map<String, Map<String, Object>>) description.get("commands");
		// Only each command's usage is read from plugin.yml; aliases are not registered here,
		// whereas Bukkit registers them too.
		listed.forEach((name, options) -> commands.put(name, new Command((String) options.get("usage"))));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
	}

	public void enable() {
		out.println("Enabling " + description.get("name") + " v" + description.get("version"));
		plugin.onEnable();
	}

	/** Plays one line of the console; answers false once the server stops. */
	public boolean handle(String line) {
		String[] words = line.stripLeading().split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		}
		if (words[0].equals("join")) {
			Player player = new OnlinePlayer(rest);
			players.put(rest, player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return true;
		}
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		if (sender == null) {
			out.println("No player named " + words[0] + " is online");
		} else if (rest.startsWith("tab /")) {
			complete(sender, rest.substring(5));
		} else if (rest.startsWith("/")) {
			dispatch(sender, rest.substring(1));
		} else {
			out.println("Unknown action: " + line);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String typed) {
		String[] words = typed.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
	}

	/** Asks for suggestions as a client does: a trailing space gives a last, empty argument. */
	private void complete(CommandSender sender, String typed) {
		String[] words = typed.split(" ", -1);
		Command command = commands.get(words[0].toLowerCase());
		List<String> found = command == null || words.length == 1 ? null
				: plugin.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		// A null from onTabComplete gives an empty list here, whereas Bukkit then offers the names
		// of online players.
		sender.sendMessage("tab: " + (found == null ? "" : String.join(", ", found)));
	}

	private void print(String name, String message) {
		for (String line : message.split("\n")) {
			out.println("[" + name + "] " + line);
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	private class OnlinePlayer implements Player {
		private final String name;
		private final UUID uuid = UUID.randomUUID();

		OnlinePlayer(String name) {
			this.name = name;
		}

		@Override
		public UUID getUniqueId() {
			return uuid;
		}

		@Override
		public void sendMessage(String message) {
			print(name, message);
		}

		@Override
		public void chat(String message) {
			for (Player player : players.values()) {
				player.sendMessage("<" + name + "> " + message);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		MinecraftServer server = new MinecraftServer(Path.of(args[0]), out);
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while (server.handle(line == null ? "stop" : line));
	}
}
