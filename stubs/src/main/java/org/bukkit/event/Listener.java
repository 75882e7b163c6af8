// A stand-in for the Bukkit API: only what AutoTabComplete and the stand-in server use.
package org.bukkit.event;

public interface Listener {
}
