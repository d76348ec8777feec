package com.sydato.chameleon

/**
 * The parents of the app's widget styles (`com.sydato.ui.R.style`), by the dotted names that make a style
 * inherit from another ("Text.Card.Sub" from "Text.Card").
 */
object ChameleonStyleGraph {

    private val parents: Map<Int, Int> by lazy {
        // Every style id is read by reflection once, on first use. R field names carry underscores
        // where style names have dots.
        val ids = com.sydato.ui.R.style::class.java.fields.associate { it.name to it.getInt(null) }
        val graph = HashMap<Int, Int>()
        for ((name, id) in ids) {
            var parentName = name
            while (parentName.contains('_')) {
                // One segment is dropped at a time, so the nearest existing ancestor wins.
                // "Text_Card_Sub" tries "Text_Card", then "Text".
                parentName = parentName.substringBeforeLast('_')
                val parent = ids[parentName]
                if (parent != null) {
                    graph[id] = parent
                    break
                }
            }
        }
        graph
    }

    /** The first of the candidates met going from the style up through its parents; -1 when none is. */
    fun findClosestParent(style: Int, vararg candidates: Int): Int {
        var current: Int? = style
        while (current != null) {
            if (candidates.contains(current)) {
                return current
            }
            current = parents[current]
        }
        return -1
    }
}
