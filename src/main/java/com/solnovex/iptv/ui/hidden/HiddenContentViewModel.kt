package com.solnovex.iptv.ui.hidden

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovex.iptv.data.repository.HiddenContent
import com.solnovex.iptv.data.repository.HiddenContentRepository
import com.solnovex.iptv.data.repository.HiddenEntry
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.Result
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Gizleme islemleri: PIN dogrulama, gizli listeleri okuma,
 * gizleme istegini PIN yoksa bir PIN belirleme akisina baglama.
 */
@HiltViewModel
class HiddenContentViewModel @Inject constructor(
    private val repository: HiddenContentRepository,
) : ViewModel() {

    /** PIN henuz belirlenmemisken gelen ve PIN belirlenmesini bekleyen gizleme istegi. */
    private val _pendingHide = MutableStateFlow<HiddenEntry?>(null)
    val pendingHide: StateFlow<HiddenEntry?> = _pendingHide.asStateFlow()

    /** UI bilesenlerinin gizleme aksiyonlarini dinlemesi icin olay akisi. */
    private val _hiddenEvents = MutableSharedFlow<HiddenEvent>(extraBufferCapacity = 4)
    val hiddenEvents: SharedFlow<HiddenEvent> = _hiddenEvents.asSharedFlow()

    /** Wrong PINs since the last right one, and until when the PIN is refused after too many. */
    private var wrongPins = 0
    private var lockedUntilMs = 0L

    val content: StateFlow<HiddenContent> = repository.content
    val hasPin: StateFlow<Boolean> = repository.hasPin

    suspend fun setPin(pin: String): Boolean = repository.setPin(pin)

    /**
     * Checks [pin]. The [MAX_WRONG_PINS]th wrong PIN in a row locks the PIN for [PIN_LOCKOUT_MS]:
     * until then every PIN is refused unchecked, and each try reports [HiddenEvent.PinLockedOut].
     */
    suspend fun verifyPin(pin: String): Boolean {
        if (System.currentTimeMillis() < lockedUntilMs) {
            _hiddenEvents.tryEmit(HiddenEvent.PinLockedOut)
            return false
        }
        val ok = repository.verifyPin(pin)
        wrongPins = if (ok) 0 else wrongPins + 1
        if (wrongPins >= MAX_WRONG_PINS) {
            wrongPins = 0
            lockedUntilMs = System.currentTimeMillis() + PIN_LOCKOUT_MS
            _hiddenEvents.tryEmit(HiddenEvent.PinLockedOut)
        }
        return ok
    }

    /** Yeni PIN'i arka planda kaydeder. */
    fun changePin(pin: String) {
        // The Boolean result of setPin is dropped, so a caller never learns whether the change was
        // saved.
        viewModelScope.launch { repository.setPin(pin) }
    }

    suspend fun clearPin() = repository.clearPin()

    val canResetWithPassword: Boolean
        get() = repository.canResetWithPassword()

    suspend fun verifyAccountPassword(password: String): Result<Boolean> =
        repository.verifyAccountPassword(password)

    suspend fun resetWithoutAccount() = repository.resetWithoutAccount()

    /**
     * Gizleme istegi. PIN yoksa islem askiya alinir ve PIN belirlenmesi istenir;
     * varsa gizleme hemen uygulanir.
     */
    fun requestHide(entry: HiddenEntry) {
        viewModelScope.launch {
            // The PIN check runs inside the coroutine because isPinSet is suspending.
            if (repository.isPinSet()) {
                repository.hide(entry)
                // With no replay, subscribers that are not collecting at this moment never see
                // this event. If the 4-slot buffer is full, tryEmit drops it instead of
                // suspending.
                _hiddenEvents.tryEmit(HiddenEvent.Hidden(entry))
            } else {
                // Only one request can wait. A second request before PIN setup replaces the first.
                _pendingHide.value = entry
            }
        }
    }

    /** Yeni PIN'i kaydeder; basarili olursa bekleyen gizleme islemini tamamlar. */
    fun completePendingHide(pin: String) {
        // Without a waiting request, nothing happens and the PIN is not saved either.
        val pending = _pendingHide.value ?: return
        viewModelScope.launch {
            if (repository.setPin(pin)) {
                repository.hide(pending)
                _hiddenEvents.tryEmit(HiddenEvent.Hidden(pending))
            }
            // The request is cleared even when setPin fails, so the hide must be asked for again.
            _pendingHide.value = null
        }
    }

    /** Yeni PIN belirleme sirasindaki gizleme istegini iptal eder. */
    fun cancelPendingHide() {
        _pendingHide.value = null
    }

    fun unhide(entryId: String) {
        viewModelScope.launch { repository.unhide(entryId) }
    }

    fun unhideAll() {
        viewModelScope.launch { repository.unhideAll() }
    }
}

private const val MAX_WRONG_PINS = 5
private const val PIN_LOCKOUT_MS = 60_000L
