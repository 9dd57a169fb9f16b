package com.solnovex.iptv.ui.focus

/**
 * The pacing of held D-pad keys as [rememberSolnovexDpadRepeatGate] builds it: the first repeat
 * after [initialDelay] ms, later repeats every [repeatDelay] ms.
 */
class SolnovexDpadRepeatGate(
    val initialDelay: Long,
    val repeatDelay: Long,
)
