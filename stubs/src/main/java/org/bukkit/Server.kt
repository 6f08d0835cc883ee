// Stand-in for the Bukkit API and the Minecraft server, not the real ones.
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.FallingBlock
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.lang.reflect.Method
import java.net.URLClassLoader
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt

// The blocks whose state is a container name its inventory type.
enum class Material(val container: InventoryType? = null) {
    AIR, STONE, CRAFTING_TABLE, ENCHANTING_TABLE, LOOM, SMITHING_TABLE, GRINDSTONE, CARTOGRAPHY_TABLE, STONECUTTER,
    ANVIL, FLETCHING_TABLE, BLAST_FURNACE(InventoryType.BLAST_FURNACE), SMOKER(InventoryType.SMOKER),
    BARREL(InventoryType.BARREL), BREWING_STAND(InventoryType.BREWING)
}

class Vector(val x: Double, val y: Double, val z: Double) {
    /**
     * Returns a new vector, while Bukkit's normalize changes this one and returns it.
     */
    fun normalize() = sqrt(x * x + y * y + z * z).let { Vector(x / it, y / it, z / it) }
}

data class Location(val world: Server, var x: Double, var y: Double, var z: Double) {
    var yaw = 0.0
    /**
     * There is no pitch, so the direction is always level, while Bukkit tilts it by pitch.
     */
    val direction get() = Math.toRadians(yaw).let { Vector(-sin(it), 0.0, cos(it)) }
    val block get() = Block(world, floor(x).toInt(), floor(y).toInt(), floor(z).toInt())

    fun add(x: Double, y: Double, z: Double) = apply { this.x += x; this.y += y; this.z += z }
}

class Inventory(val type: InventoryType)

// World, scheduler, plugin manager and command dispatcher; all it does goes to out.
class Server(val out: (String) -> Unit = ::println) {
    val blocks = mutableMapOf<List<Int>, Material>()
    val commands = mutableMapOf<String, Command>()
    val player = Player(this, Location(this, 0.5, 64.0, 0.5).apply { yaw = -90.0 })
    /**
     * Both return the server itself, while in Bukkit the scheduler and the plugin manager are
     * separate objects.
     */
    val scheduler get() = this
    val pluginManager get() = this
    private val console = object : CommandSender {
        override fun sendMessage(message: String) = out("to console: $message")
    }
    private val handlers = mutableListOf<Pair<Listener, Method>>()
    private val tasks = mutableListOf<Pair<Long, Runnable>>()
    private var tick = 0L

    fun load(loader: ClassLoader) {
        val yml = Yaml().load<Map<String, Any>>(loader.getResourceAsStream("plugin.yml"))
        val plugin = loader.loadClass(yml["main"] as String).getConstructor().newInstance() as JavaPlugin
        plugin.server = this
        (yml["commands"] as Map<*, *>).keys.forEach { commands[it as String] = Command() }
        plugin.onEnable()
    }

    /**
     * Returns nothing, while Bukkit returns a BukkitTask.
     */
    fun runTaskLater(plugin: JavaPlugin, task: Runnable, delay: Long) {
        tasks += tick + delay to task
    }

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        // Only public annotated methods are registered here, while Bukkit also registers the
        // listener class's own non-public handlers.
        handlers += listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) }.map { listener to it }
    }

    fun callEvent(event: Any) =
        handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { it.second.invoke(it.first, event) }

    // One console line, then time passes until no task is left.
    fun enter(line: String) {
        val word = line.split(" ")
        fun at() = Location(this, word[1].toDouble(), word[2].toDouble(), word[3].toDouble())
        when (word[0]) {
            "open" -> player.openInventory(Inventory(InventoryType.valueOf(word[1])))
            "close" -> player.open?.let { player.open = null; callEvent(InventoryCloseEvent(player, it)) }
            "set" -> at().block.type = Material.valueOf(word[4])
            "tp" -> player.spot = at().apply { yaw = word[4].toDouble() }
            "fall" -> EntityChangeBlockEvent(FallingBlock(), at().block).let {
                callEvent(it)
                if (it.isCancelled) out("fall at ${word.drop(1).joinToString(" ")} cancelled") else it.block.type = Material.AIR
            }
            else -> {
                val sender = if (line.startsWith("/")) player else console
                val name = word[0].removePrefix("/")
                val command = commands[name]
                if (command == null) sender.sendMessage("Unknown command.")
                else command.executor?.onCommand(sender, command, name, word.drop(1).toTypedArray())
            }
        }
        while (tasks.isNotEmpty()) {
            tick++
            tasks.filter { it.first <= tick }.forEach { tasks -= it; it.second.run() }
        }
    }
}

fun main(args: Array<String>) {
    val server = Server()
    args.forEach { server.load(URLClassLoader(arrayOf(File(it).toURI().toURL()), Server::class.java.classLoader)) }
    generateSequence(::readLine).forEach { runCatching { server.enter(it) }.onFailure(::println) }
}
