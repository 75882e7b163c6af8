// A stand-in for the Bukkit API: only what AutoTabComplete and the stand-in server use.
package org.bukkit.command;

public class Command {
	private final String usage;

	public Command(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}
}
