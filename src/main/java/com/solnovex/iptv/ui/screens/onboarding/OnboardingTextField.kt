/*
 * Wraps a platform EditText in a Compose rounded box so an onboarding field can be typed into and
 * left with a remote or keyboard. The box's fill and border animate over 150 ms between an active
 * and an idle look. The EditText reports each edit through onValueChange. Back, D-pad up/down and
 * the IME Done/Next action call the controller's stopEditing, then onNavigate with 0, -1 or 1. The
 * factory builds the view once and hands it to the controller, and update pushes value, hint,
 * password visibility and colours back into the view on recomposition.
 */
package com.solnovex.iptv.ui.screens.onboarding

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary

/**
 * Android için hibrit Yuvarlak Köşeli Text Field.
 */
@Composable
fun OnboardingTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    isActive: Boolean,
    controller: OnboardingFieldController,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    showPassword: Boolean = false,
    isEmail: Boolean = false,
    onNavigate: (Int) -> Unit = {}
) {
    val shape = RoundedCornerShape(16.dp)
    
    // Both the fill and the border colour are animated from these raw targets, so toggling
    // isActive fades rather than jumps.
    val bgRaw = if (isActive) accentWhite.copy(alpha = 0.10f) else Tint(0.05f)
    val bgColor by animateColorAsState(bgRaw, tween(150), label = "onboarding_field_bg")

    val borderColorRaw = if (isActive) accentWhite else Tint(0.14f)
    val borderColor by animateColorAsState(borderColorRaw, tween(150), label = "onboarding_field_stroke")

    // The colours are converted to ARGB ints because the EditText setters take Int colours rather
    // than Compose colours.
    val colorPrimary = textPrimary.toArgb()
    val hintColor = textSecondary.copy(alpha = 0.7f).toArgb()

    // Biz bu değeri halletikçe lambda'yı dinamik güncelliyoruz.
    val newOnNavigate = remember { arrayOf(onNavigate) }
    newOnNavigate[0] = onNavigate
    val newOnValueChange = remember { arrayOf(onValueChange) }
    newOnValueChange[0] = onValueChange

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(bgColor, shape)
            .border(if (isActive) 2.dp else 1.dp, borderColor, shape)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            modifier = Modifier.fillMaxWidth(),
            factory = { context ->
                EditText(context).apply {
                    // The controller gets a reference to this view. update assigns it again so the
                    // reference stays current.
                    controller.editText = this
                    setText(value)
                    setTextColor(colorPrimary)
                    setHintTextColor(hintColor)
                    setHint(hint)
                    textSize = 18f
                    background = null
                    // These values are raw pixels, not dp, so the inset changes with screen
                    // density.
                    setPadding(28, 26, 28, 26)
                    
                    var defaultInputType = InputType.TYPE_CLASS_TEXT
                    setSingleLine(true)
                    
                    // Klavyenin gizli (readOnly / focusable) davranmasını TAMAMEN İPTAL ediyoruz!
                    isFocusable = true
                    isFocusableInTouchMode = true
                    
                    // KLAVYE "ENTER" ("DONE") BUTONU, tam ekran klavye düzenlemesi olmadan
                    imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
                    
                    // If both flags are set, password wins over email; with neither flag set, the
                    // field stays plain text.
                    if (isPassword) defaultInputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    else if (isEmail) defaultInputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    
                    // The input type is chosen only here. Later changes to isPassword or isEmail
                    // are not applied by update.
                    setInputType(defaultInputType)

                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // This also fires when update calls setText, which echoes the same
                            // value back to onValueChange. A null Editable is reported as an empty
                            // string.
                            newOnValueChange[0](s?.toString() ?: "")
                        }
                    })

                    // Only ACTION_DOWN is handled. Returning true consumes the key, while other
                    // keys and key-up events fall through to the default EditText handling.
                    setOnKeyListener { _, keyCode, event ->
                        if (event.action == android.view.KeyEvent.ACTION_DOWN) {
                            when (keyCode) {
                                android.view.KeyEvent.KEYCODE_BACK -> { 
                                    controller.stopEditing(); 
                                    // Back reports 0, up reports -1 and down reports 1, each after
                                    // stopEditing.
                                    newOnNavigate[0](0) 
                                    true 
                                }
                                android.view.KeyEvent.KEYCODE_DPAD_UP -> { controller.stopEditing(); newOnNavigate[0](-1); true }
                                android.view.KeyEvent.KEYCODE_DPAD_DOWN -> { controller.stopEditing(); newOnNavigate[0](1); true }
                                else -> false
                            }
                        } else false
                    }
                    
                    // klavyedeki Done veya Next e basınca imleç taşınsın/aşağı kaysın:
                    setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                            // Done and Next both move forward with 1. imeOptions asks the keyboard
                            // for a Done button.
                            controller.stopEditing()
                            newOnNavigate[0](1)
                            true
                        } else false
                    }
                }
            },
            update = { view ->
                controller.editText = view
                
                val currentText = view.text?.toString() ?: ""
                if (currentText != value) {
                    // The text is replaced only when the view and the state differ, so an ordinary
                    // recomposition does not reset the cursor. After an outside change, the cursor
                    // is put at the end, for example after 5 when value is "hello".
                    view.setText(value)
                    view.setSelection(value.length)
                }
                if (view.hint?.toString() != hint) view.hint = hint
                if (isPassword) {
                    // A null transformation shows the text plainly. getInstance returns a shared
                    // instance, so the inequality check below only fires when the visibility
                    // actually flips.
                    val desiredTransformation = if (showPassword) null else PasswordTransformationMethod.getInstance()
                    if (view.transformationMethod != desiredTransformation) {
                        view.transformationMethod = desiredTransformation
                        // After the transformation is swapped, the cursor is put back at the end
                        // of the text.
                        view.setSelection(view.text?.length ?: 0)
                    }
                }
                view.setTextColor(colorPrimary)
                view.setHintTextColor(hintColor)
            }
        )
    }
}
