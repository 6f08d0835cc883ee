/*
 * On enable, each workstation command name is bound either to a WorkstationCommand built from a
 * block material and inventory type, which is also registered as an event listener, or, for
 * fletchingtable only, to a fixed chat reply.
 */
package me.belvotra.fastWorkstation

import org.bukkit.Material
import org.bukkit.command.CommandSender
import org.bukkit.event.inventory.InventoryType
import org.bukkit.plugin.java.JavaPlugin

class loaded : JavaPlugin() {
    override fun onEnable() {
        // Keys must match commands declared in the plugin description; otherwise getCommand
        // returns null and the safe call skips that entry without error.
        val workstationCommands = mapOf(
            "craftingtable" to Pair(Material.CRAFTING_TABLE, InventoryType.WORKBENCH),
            "enchantingtable" to Pair(Material.ENCHANTING_TABLE, InventoryType.ENCHANTING),
            "loom" to Pair(Material.LOOM, InventoryType.LOOM),
            "smithingtable" to Pair(Material.SMITHING_TABLE, InventoryType.SMITHING),
            "grindstone" to Pair(Material.GRINDSTONE, InventoryType.GRINDSTONE),
            "cartographytable" to Pair(Material.CARTOGRAPHY_TABLE, InventoryType.CARTOGRAPHY),
            "stonecutter" to Pair(Material.STONECUTTER, InventoryType.STONECUTTER),
            "blastfurnace" to Pair(Material.BLAST_FURNACE, InventoryType.BLAST_FURNACE),
            "smoker" to Pair(Material.SMOKER, InventoryType.SMOKER),
            "barrel" to Pair(Material.BARREL, InventoryType.BARREL),
            "brewingstand" to Pair(Material.BREWING_STAND, InventoryType.BREWING),
            "anvil" to Pair(Material.ANVIL, InventoryType.ANVIL),
            "fletchingtable" to Pair(Material.FLETCHING_TABLE, InventoryType.WORKBENCH)
        )

        for ((cmd, pair) in workstationCommands) {
            // This branch runs before any WorkstationCommand is built, so the WORKBENCH pair
            // mapped to fletchingtable is never used.
            if (cmd == "fletchingtable") {
                // Nachricht dass es Fletchingtable nicht gibt
                getCommand(cmd)?.setExecutor { sender: CommandSender, _, _, _ ->
                    sender.sendMessage("§cDie Fletchingtable-Workstation wird von Minecraft nicht unterstützt.")
                    // Returning true tells Bukkit the command was handled, so no usage text is
                    // shown.
                    true
                }
                continue
            }

            val executor = WorkstationCommand(this, pair.first, pair.second)
            getCommand(cmd)?.setExecutor(executor)
            // A separate instance is created per command and serves as both executor and listener,
            // so state it keeps from command runs is visible to its own event handlers.
            server.pluginManager.registerEvents(executor, this)
        }
    }

    override fun onDisable() {
    }
}
