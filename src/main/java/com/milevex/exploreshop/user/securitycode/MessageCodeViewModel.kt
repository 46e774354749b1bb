/*
 * Checks a phone number and, if it is well formed, asks MessageCodeDataSource for an SMS code. The
 * screen calls getMessageCode and observes two LiveData: messageCodeForm says whether the number
 * passed, and messageCodeResult carries the server's hint or error text. The factory builds the
 * model with its own data source.
 */
package com.milevex.exploreshop.user.securitycode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.milevex.exploreshop.R
import com.milevex.exploreshop.http.data.HttpResult
import com.milevex.exploreshop.user.securitycode.data.MessageCodeDataSource

/** phoneNumberError is a string resource id. */
data class MessageCodeFormState(val phoneNumberError: Int? = null, val isPhoneNumberValid: Boolean = false)

data class MessageCodeSuccess(val hint: String)

data class MessageCodeResult(val success: MessageCodeSuccess? = null, val failure: String? = null)

/** Asks the server for an SMS code once the phone number is well formed. */
class MessageCodeViewModel(private val dataSource: MessageCodeDataSource) : ViewModel() {
    private val _messageCodeForm = MutableLiveData<MessageCodeFormState>()
    val messageCodeForm: LiveData<MessageCodeFormState> = _messageCodeForm

    private val _messageCodeResult = MutableLiveData<MessageCodeResult>()
    val messageCodeResult: LiveData<MessageCodeResult> = _messageCodeResult

    fun getMessageCode(phone: String, from: String) {
        // Requires eleven digits, a leading 1 and a second digit from 3 to 9. "13812345678"
        // passes, while "12812345678" and "1381234567" fail, and then no request is sent.
        if (!"^1[3456789]\\d{9}$".toRegex().matches(phone)) {
            _messageCodeForm.value = MessageCodeFormState(phoneNumberError = R.string.invalid_phone)
            return
        }
        _messageCodeForm.value = MessageCodeFormState(isPhoneNumberValid = true)
        // The answer is posted rather than set, so the callback may run on any thread. Each branch
        // fills only one of success and failure.
        dataSource.getCode(phone, from) { result ->
            when (result) {
                is HttpResult.Success -> _messageCodeResult.postValue(MessageCodeResult(success = MessageCodeSuccess(result.data)))
                is HttpResult.Failure -> _messageCodeResult.postValue(MessageCodeResult(failure = result.error))
            }
        }
    }
}

class MessageCodeViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MessageCodeViewModel(MessageCodeDataSource()) as T
}
