// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java

import org.bukkit.Server

abstract class JavaPlugin {
    lateinit var server: Server

    fun getCommand(name: String) = server.commands[name]

    open fun onEnable() {}

    open fun onDisable() {}
}
