package app.events

/**
 * A single action that can be run.
 */
interface Task {
    /**
     * Takes no arguments and returns nothing, so any result must come from side effects.
     */
    fun run()
}
