// Stand-in for the Bukkit API, not the real one.
package org.bukkit.command

fun interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface CommandSender {
    fun sendMessage(message: String)
}

class Command {
    var executor: CommandExecutor? = null
        private set

    fun setExecutor(executor: CommandExecutor) {
        this.executor = executor
    }
}
