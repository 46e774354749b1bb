/*
 * Checks login input and runs the login through LoginRepository, exposing the results through two
 * LiveData streams. loginUsernameChanged applies lenient rules while the user types. login runs
 * the stricter checkLoginData, reads back the form state it just set, and calls the repository
 * only when that state is valid. loginType decides which rules apply: username with password, or
 * any other type with phone number and SMS code. setLoginType therefore has to be called before
 * input checks or login.
 */
package com.milevex.exploreshop.user.login.ui.login

import android.text.TextUtils
import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.http.data.HttpResult
import com.milevex.exploreshop.user.LoginType
import com.milevex.exploreshop.user.login.data.LoginRepository

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    /**
     * Written with setValue, so updates must come from the main thread; observers read
     * usernameError, passwordError and isDataValid from it.
     */
    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    /**
     * Written only from the repository callback, using postValue.
     */
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    private var loginType: LoginType = LoginType.UsernameWithPassword

    /**
     * defalt is [LoginType.UsernameWithPassword]
     */
    fun setLoginType(type: LoginType) {
        loginType = type
    }

    fun login(username: String, password: String) {
        // Every branch of checkLoginData sets the form value synchronously, so the !! read below
        // never sees null.
        checkLoginData(username, password)

        if (!loginFormState.value!!.isDataValid) {
            return
        }

        // The repository is only reached after validation passes.
        loginRepository.login(loginType.tag, username, password) { result ->
            if (result is HttpResult.Success) {
                // postValue is used because the callback may run off the main thread; the server's
                // user_name becomes displayName.
                _loginResult.postValue(
                    LoginResult(success = LoggedInUserView(displayName = result.data.user_name))
                )
            } else if (result is HttpResult.Failure) {
                // A result that is neither Success nor Failure posts nothing.
                _loginResult.postValue(LoginResult(errorMsg = result.error))
            }
        }
    }

    fun loginUsernameChanged(username: String) {
        // Every type other than UsernameWithPassword falls into the phone branch.
        when (loginType) {
            LoginType.UsernameWithPassword -> {
                // While typing, only special characters are rejected, so an empty name still
                // yields isDataValid = true.
                _loginForm.value = if (!isUserNameValidWhenTextChanged(username)) {
                    LoginFormState(usernameError = R.string.invalid_username)
                } else {
                    LoginFormState(isDataValid = true)
                }
                DLog.log("用户名密码")
            }
            else -> {
                // A partial number such as "138" passes here; "138a" fails the digits-only check.
                _loginForm.value = if (!isPhoneNumberValidWhenTextChanged(username)) {
                    LoginFormState(usernameError = R.string.invalid_phone)
                } else {
                    LoginFormState(isDataValid = true)
                }
                DLog.log("手机验证码")
            }
        }
    }

    /**
     * 登录前检验数据合法性
     */
    private fun checkLoginData(username: String, password: String) {
        // Checks run in order and the first failure wins, so at most one error is set: the
        // username error takes precedence over the password error.
        when (loginType) {
            LoginType.UsernameWithPassword -> {
                when {
                    !isUserNameValidWhenSubmit(username) -> {
                        _loginForm.value = LoginFormState(usernameError = R.string.invalid_username)
                    }
                    !isPasswordValid(password) -> {
                        _loginForm.value =
                            LoginFormState(passwordError = R.string.invalid_password)
                    }
                    else -> {
                        _loginForm.value = LoginFormState(isDataValid = true)
                    }
                }
            }
            else -> {
                // At submit the phone must be exactly 11 digits and match Patterns.PHONE;
                // "1381234567" (10 digits) fails.
                when {
                    //满足格式就行
                    !(TextUtils.isDigitsOnly(username) && username.length == 11 &&
                            Patterns.PHONE.matcher(username).matches()) -> {
                        _loginForm.value =
                            LoginFormState(usernameError = R.string.incorrect_format_phone)
                    }
                    // The SMS code must be at least 4 digits: "12ab" fails and "1234" passes.
                    !isMessageCodeValid(password) -> {
                        _loginForm.value =
                            LoginFormState(passwordError = R.string.invalid_message_code)
                    }
                    else -> {
                        _loginForm.value = LoginFormState(isDataValid = true)
                    }
                }
            }
        }
    }

    /**
     * User name validation check whenTextChanged
     * 只判断了特殊字符
     */
    private fun isUserNameValidWhenTextChanged(username: String): Boolean {
        return !containsSpecialCharacter(username)
    }

    /**
     * User name validation check when submit
     * 判断非空且无特殊字符
     */
    private fun isUserNameValidWhenSubmit(username: String): Boolean {
        // A blank or whitespace-only name fails at submit.
        return !(username.isBlank() || containsSpecialCharacter(username))
    }

    /**
     * 手机号验证 whenTextChanged
     * 为空时视为合法；
     * 纯数字；
     * 长度限制为11个字符；
     * 无特殊字符
     */
    private fun isPhoneNumberValidWhenTextChanged(phone: String): Boolean {
        // Blank is checked first, so "" passes; "12345678901" passes, and "123456789012" fails on
        // length.
        return when {
            phone.isBlank() -> {
                true
            }
            !TextUtils.isDigitsOnly(phone) -> {
                false
            }
            phone.length > 11 -> {
                false
            }
            containsSpecialCharacter(phone) -> {
                false
            }
            else -> {
                true
            }
        }

    }

    /**
     * 密码验证
     */
    private fun isPasswordValid(password: String): Boolean {
        // At least 6 characters are required: "12345" fails and "123456" passes.
        return password.length > 5
    }

    /**
     * 验证码验证
     */
    private fun isMessageCodeValid(code: String): Boolean {
        return TextUtils.isDigitsOnly(code) && code.length >= 4
    }

    /**
     * 是否包含特殊字符
     */
    private fun containsSpecialCharacter(text: String): Boolean {
        // The class mixes ASCII and full-width punctuation. It does not include '_', '-', '@' or
        // the ASCII period, so "a_b.c" passes.
        val p =
            "[!\$^&*+=|{}';\",<>/?~！#￥%…—【】‘；：”“。，、？]"
        return Regex(p).containsMatchIn(text)
    }
}
