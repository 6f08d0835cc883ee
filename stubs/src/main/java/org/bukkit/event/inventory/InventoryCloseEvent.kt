// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.inventory

import org.bukkit.Inventory
import org.bukkit.entity.Player

class InventoryCloseEvent(val player: Player, val inventory: Inventory)

enum class InventoryType {
    WORKBENCH, ENCHANTING, LOOM, SMITHING, GRINDSTONE, CARTOGRAPHY, STONECUTTER, BLAST_FURNACE, SMOKER, BARREL, BREWING,
    ANVIL
}
