package me.belvotra.fastWorkstation

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server
import kotlin.test.Test
import kotlin.test.assertEquals

// The stand-in server loads plugin.yml; its player stands at (0.5, 64, 0.5) facing +x, before block 1 65 0.
class WorkstationTest {
    private val out = mutableListOf<String>()
    private val server = Server { out += it }.apply { load(javaClass.classLoader) }

    private fun type(vararg lines: String) = lines.forEach(server::enter)

    private fun blockAt(x: Int, y: Int, z: Int) = Location(server, x.toDouble(), y.toDouble(), z.toDouble()).block.type

    @Test
    fun enableBindsEveryDeclaredCommand() {
        assertEquals(13, server.commands.size)
        assertEquals(emptyList(), server.commands.filterValues { it.executor == null }.keys.toList())
    }

    @Test
    fun placeOpensContainersAndRefuses() {
        type("/barrel")
        assertEquals(listOf("block 1 65 0 is now BARREL", "player opens BARREL inventory"), out)
        // Yaw 180 faces -z, so from 5.5 64 5.5 the block ahead is 5 65 4.
        type("tp 5.5 64 5.5 180", "/craftingtable")
        assertEquals(Material.CRAFTING_TABLE, blockAt(5, 65, 4))
        assertEquals("to player: §cCould not open the block inventory after multiple attempts.", out.last())
        // From x 0.5 the block ahead is 0 65 4, and the table at 5 65 4 is expected to be gone.
        type("tp 0.5 64 5.5 180", "/craftingtable")
        assertEquals(Material.AIR, blockAt(5, 65, 4))
        out.clear()
        // The loom aims at 0 65 4, which is expected to be taken. A line without a slash comes
        // from the console.
        type("/loom", "craftingtable")
        assertEquals(listOf("to player: §cThe space in front of you is not free.", "to console: Only players can use this command."), out)
    }

    @Test
    fun closeRemovesOnlyTheUnchangedBlockOfItsType() {
        // Closing a WORKBENCH inventory must leave the barrel, whose type differs.
        type("/barrel", "open WORKBENCH", "close")
        assertEquals(Material.BARREL, blockAt(1, 65, 0))
        type("open BARREL", "close")
        assertEquals(Material.AIR, blockAt(1, 65, 0))
        type("/barrel", "set 1 65 0 STONE", "close")
        assertEquals(Material.STONE, blockAt(1, 65, 0))
    }

    @Test
    fun placedAnvilDoesNotFall() {
        type("/anvil", "fall 1 65 0", "set 5 64 5 ANVIL", "fall 5 64 5")
        assertEquals(Material.ANVIL, blockAt(1, 65, 0))
        assertEquals(Material.AIR, blockAt(5, 64, 5))
    }

    @Test
    fun fletchingTableIsNotSupported() {
        type("/fletchingtable")
        assertEquals(listOf("to player: §cDie Fletchingtable-Workstation wird von Minecraft nicht unterstützt."), out)
    }
}
