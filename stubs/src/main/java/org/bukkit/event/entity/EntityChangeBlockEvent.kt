// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.entity

import org.bukkit.block.Block

class EntityChangeBlockEvent(val entity: Any, val block: Block) {
    var isCancelled = false
}
