package me.belvotra.fastWorkstation

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.block.Container
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.FallingBlock
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.plugin.java.JavaPlugin

/**
 * Command that temporarily places a workstation block in front of the player.
 * When the corresponding inventory is closed, the placed block is removed again.
 */
class WorkstationCommand(
    private val plugin: JavaPlugin,
    private val blockType: Material,
    private val inventoryType: InventoryType
) : CommandExecutor, Listener {

    // Track which player placed which block so we can remove it again on close.
    private val placedBlocks = mutableMapOf<Player, Block>()

    // Keep track of all locations where we have placed temporary workstations so
    // that placed anvils there can be kept from turning into falling blocks.
    private val placedBlockLocations = mutableSetOf<Location>()

    /**
     * Attempt to open the workstation inventory for a [player] on a [Block].
     * If the inventory is not immediately available, it will retry a limited number of times.
     */
    private fun tryOpenBlockInventory(player: Player, block: Block, attempts: Int = 0, maxAttempts: Int = 10) {
        plugin.server.scheduler.runTaskLater(plugin, Runnable {
            val state = block.state
            if (state is Container && state.inventory != null) {
                player.openInventory(state.inventory)
            } else if (attempts < maxAttempts) {
                tryOpenBlockInventory(player, block, attempts + 1, maxAttempts)
            } else {
                player.sendMessage("§cCould not open the block inventory after multiple attempts.")
            }
        }, 5L)
    }

    /**
     * Handles the command invocation. A workstation block is placed in front of
     * the player if that space is free.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // Returning true keeps Bukkit from printing the command's usage text.
        if (sender !is Player) {
            sender.sendMessage("Only players can use this command.")
            return true
        }

        // Determine the location in front of the player at eye level.
        // Use the player's gaze direction and place the block diagonally
        // one block higher in front of them.
        val direction = sender.location.direction.normalize()
        // Offset is (direction.x, 1, direction.z); looking along +x, direction (1, 0, 0) gives
        // an offset of (1, 1, 0).
        val placeLocation = sender.location.add(
            direction.x,
            1.0,
            direction.z
        )
        val targetBlock = placeLocation.block

        // Only plain AIR counts as free.
        if (targetBlock.type != Material.AIR) {
            sender.sendMessage("§cThe space in front of you is not free.")
            return true
        }

        targetBlock.type = blockType
        // A second use by the same player takes the earlier block away, as a close would.
        placedBlocks.put(sender, targetBlock)?.takeIf { it.type == blockType }?.let {
            it.type = Material.AIR
            placedBlockLocations.remove(it.location)
        }
        // Stored as the block's own location so its whole-number coordinates match
        // event.block.location in the falling-block lookup.
        placedBlockLocations.add(targetBlock.location)
        tryOpenBlockInventory(sender, targetBlock)
        return true
    }

    /**
     * When a player closes the workstation inventory, remove the temporary block.
     */
    @EventHandler
    fun onInventoryClose(event: InventoryCloseEvent) {
        val player = event.player as? Player ?: return
        // Any inventory of this type triggers removal, not only the placed block's.
        if (event.inventory.type != inventoryType) return

        // The entry is removed even if the block has since changed, so a player is never tracked
        // past one close.
        val block = placedBlocks.remove(player) ?: return
        // A block replaced by another material in the meantime is left untouched.
        if (block.type == blockType) {
            block.type = Material.AIR
            placedBlockLocations.remove(block.location)
        }
    }

    /**
     * Prevents temporarily placed anvils from turning into falling blocks.
     */
    @EventHandler
    fun onEntityChangeBlock(event: EntityChangeBlockEvent) {
        if (event.entity is FallingBlock && event.block.type == Material.ANVIL) {
            if (placedBlockLocations.contains(event.block.location)) {
                event.isCancelled = true
            }
        }
    }
}
