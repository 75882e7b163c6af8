// A stand-in for the Bukkit API: only what AutoTabComplete and the stand-in server use.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	UUID getUniqueId();

	void chat(String message);
}
