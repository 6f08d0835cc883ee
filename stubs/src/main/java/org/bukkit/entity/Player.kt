// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity

import org.bukkit.Inventory
import org.bukkit.Location
import org.bukkit.Server
import org.bukkit.command.CommandSender

class Player(private val server: Server, var spot: Location) : CommandSender {
    var open: Inventory? = null
    val location get() = spot.copy().also { it.yaw = spot.yaw }

    /**
     * Returns nothing, unlike Bukkit, which returns an InventoryView.
     */
    fun openInventory(inventory: Inventory) {
        open = inventory
        server.out("player opens ${inventory.type} inventory")
    }

    override fun sendMessage(message: String) = server.out("to player: $message")
}

class FallingBlock
