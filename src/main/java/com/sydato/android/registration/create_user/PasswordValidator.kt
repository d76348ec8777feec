package com.sydato.android.registration.create_user

/** A password strong enough for an account: eight characters or more, with a letter and a digit. */
class PasswordValidator {

    fun validate(password: String?): Boolean =
        password != null && password.length >= 8 && password.any { it.isLetter() } && password.any { it.isDigit() }
}
