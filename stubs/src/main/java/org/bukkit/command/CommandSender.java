// A stand-in for the Bukkit API: only what AutoTabComplete and the stand-in server use.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
