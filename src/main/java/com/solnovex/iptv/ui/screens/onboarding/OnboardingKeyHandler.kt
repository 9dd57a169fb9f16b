/*
 * Routes hardware key presses on the onboarding screen to the current step's navigation when not
 * in touch mode. Each key-down passes through a fixed series of gates: the intro-animation
 * threshold, leaving an edited text field, Back handling, mapping to a picker key, dropping OK
 * repeats and the busy check. Only then is it dispatched by step and welcome mode. The list modes
 * move the shared index states, and the other form steps replace the shared formNav value. Both
 * the indices and formNav are written here and owned by the caller.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.pickerKeyOf

/**
 * Matches the Compose key-callback shape: true consumes the key, and false lets it pass on to
 * other handling.
 */
internal class OnboardingKeyHandler(
    private val isTouch: Boolean,
    private val intro: Animatable<Float, AnimationVector1D>,
    private val emailField: OnboardingFieldController,
    private val passwordField: OnboardingFieldController,
    private val nameField: OnboardingFieldController,
    private val handleBack: () -> Unit,
    private val activateChoice: (WelcomeChoice) -> Unit,
    private val currentEmailItems: List<EmailItem>,
    private val activateEmailItem: (EmailItem) -> Unit,
    private val viewModel: OnboardingViewModel,
    private val formRows: List<FormRow>,
    private val activateForm: (Int, Int) -> Unit,
    private val rootFocus: FocusRequester,
    private val state: State<OnboardingUiState>,
    private val chooseIndex: MutableIntState,
    private val emailIndex: MutableIntState,
    private val restoreIndex: MutableIntState,
    private val formNav: MutableState<FormNav>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
            // Touch mode gets no key navigation; otherwise this routes
            // every key-down of the screen.
            if (isTouch || event.type != KeyEventType.KeyDown) {
                return false
            }
            // Intro animation not far enough along → every key is
            // swallowed, Back included.
            if (intro.value < 0.6f) {
                return true
            }
            // While a text field is being edited, Back / Escape / up /
            // down leave it: stop editing every field and hand focus
            // back to the root. Back / Escape are consumed here, up /
            // down go on to normal navigation.
            if (emailField.isEditing || passwordField.isEditing || nameField.isEditing) {
                // Up or down still falls through after the fields close, so the same press also
                // moves the selection.
                if (
                    event.key == Key.Back || event.key == Key.Escape ||
                    event.key == Key.DirectionUp || event.key == Key.DirectionDown
                ) {
                    emailField.stopEditing()
                    passwordField.stopEditing()
                    nameField.stopEditing()
                    // FocusRequester.requestFocus throws when the requester is not attached, and
                    // runCatching keeps that from aborting key handling.
                    runCatching { rootFocus.requestFocus() }
                    if (event.key == Key.Back || event.key == Key.Escape) return true
                }
            }
            // Reached only when no field is being edited, because Back while editing already
            // returned above.
            if (event.key == Key.Back || event.key == Key.Escape) {
                handleBack()
                return true
            }
            // Keys with no picker mapping are not consumed, so other handlers still receive them.
            val pickerKey = pickerKeyOf(event.key) ?: return false

            // Ignore OK auto-repeats (a held center key would otherwise
            // chain-fire the active row).
            if (pickerKey == PickerKey.CENTER && event.nativeKeyEvent.repeatCount > 0) {
                return true
            }
            // While busy, every mapped key is consumed but changes nothing, including the indices
            // and formNav.
            if (state.value.isBusy) return true

            when (state.value.step) {
                OnboardingStep.WELCOME -> when (state.value.welcomeMode) {
                    WelcomeMode.CHOOSE -> {
                        // The returned index is stored even when there is no activation, so the
                        // shared highlight follows every move.
                        val (ni, action) = verticalListStep(welcomeChoices(), chooseIndex.intValue, pickerKey)
                        chooseIndex.intValue = ni
                        if (action is OnboardingNavAction.Activate) activateChoice(action.item)
                    }

                    WelcomeMode.EMAIL -> {
                        val (ni, action) = verticalListStep(currentEmailItems, emailIndex.intValue, pickerKey)
                        emailIndex.intValue = ni
                        if (action is OnboardingNavAction.Activate) activateEmailItem(action.item)
                    }

                    WelcomeMode.RESTORE -> {
                        // Navigates all RestoreChoice entries in their declared order and sends
                        // the chosen one straight to the view model.
                        val (ni, action) = verticalListStep(RestoreChoice.entries, restoreIndex.intValue, pickerKey)
                        restoreIndex.intValue = ni
                        if (action is OnboardingNavAction.Activate) viewModel.chooseRestore(action.item)
                    }
                }

                // On this step only OK acts, and other mapped keys are still consumed by the final
                // return.
                OnboardingStep.FINISH -> if (pickerKey == PickerKey.CENTER) viewModel.finish()

                else -> {
                    // The next FormNav is stored before activateForm runs, so the activation sees
                    // the already-updated position.
                    val (next, action) = formNav.value.step(pickerKey, formRows)
                    formNav.value = next

                    when (action) {
                        is FormAction.Moved -> {}

                        is FormAction.Activate -> {
                            activateForm(action.row, action.col)
                        }

                        is FormAction.None -> {}
                    }
                }
            }

            // Every mapped key that reaches this point is consumed, even when the current step
            // ignored it.
            return true
        }
}
