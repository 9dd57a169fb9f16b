/*
 * Names the wizard's three step navigation buttons.
 */
package com.solnovex.iptv.ui.screens.onboarding

enum class StepButton { BACK, SKIP_FINISH, NEXT }
