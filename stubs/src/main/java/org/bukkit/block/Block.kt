// Stand-in for the Bukkit API, not the real one.
package org.bukkit.block

import org.bukkit.Inventory
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server

class Block(private val world: Server, private val x: Int, private val y: Int, private val z: Int) {
    var type: Material
        get() = world.blocks[listOf(x, y, z)] ?: Material.AIR
        set(value) {
            world.blocks[listOf(x, y, z)] = value
            world.out("block $x $y $z is now $value")
        }
    val location get() = Location(world, x.toDouble(), y.toDouble(), z.toDouble())
    /**
     * Non-containers give a bare Any here, while Bukkit always returns a BlockState.
     */
    val state: Any get() = type.container?.let { object : Container { override val inventory = Inventory(it) } } ?: Any()
}

interface Container {
    val inventory: Inventory
}
