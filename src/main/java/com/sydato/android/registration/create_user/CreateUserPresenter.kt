/*
 * Drives a profile form that either finishes an account already holding a JWT or creates a new
 * account from login credentials plus initial data from the server. One of the two init overloads
 * must run exactly once before onAction. It fills the view and sets the lateinit fields that later
 * methods branch on. Each submit validates the view's current input, then sends either saveProfile
 * or createUser through the API. A Retrofit callback then hands the new JWT and user to the
 * listener, or turns the failure into a view error.
 */
package com.sydato.android.registration.create_user

import com.google.gson.Gson
import com.sydato.analytics.Metrics
import com.sydato.android.auth.ThirdPartyAuthCredentials
import com.sydato.android.model.AccessTokenCredentials
import com.sydato.android.model.Credentials
import com.sydato.android.model.GuidebookCredentials
import com.sydato.android.model.OAuth1Credentials
import com.sydato.android.registration.SignUpMetrics
import com.sydato.android.util.AccountUtil
import com.sydato.models.AppProfile
import com.sydato.models.ErrorResponse
import com.sydato.models.User
import com.sydato.util.LocaleUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import retrofit2.Call

class CreateUserPresenter(
    private val api: CreateUserApi,
    metrics: Metrics,
    private val view: View,
    private val listener: Listener,
    private val bundleId: String
) {

    /**
     * The getters are read fresh at each submit, so the request reflects whatever the user has
     * typed by then.
     */
    interface View {
        val firstName: String?
        val lastName: String?
        val email: String?
        val password: String?
        val company: String?
        val position: String?
        val avatar: File?
        fun setFirstName(name: String)
        fun setLastName(name: String)
        fun showEmailField(show: Boolean)
        fun showPasswordField(show: Boolean)
        fun setAvatarUrl(url: String?)
        fun onIncompleteFields()
        fun onEmailAlreadyExists()
        fun onUnknownError()
        fun onCompanyTooLong()
        fun onPositionTooLong()
        fun setLoading(loading: Boolean)
    }

    interface Listener {
        fun onCreateUserComplete(jwt: String?, user: User?)
    }

    /**
     * Set once in init: JWT goes to saveProfile, and both credential kinds go to createUser.
     */
    enum class AuthMethod {
        JWT, GUIDEBOOK_CREDENTIALS, SOCIAL_CREDENTIALS
    }
    
    /**
     * Makes a second init call throw, so the auth method and its fields cannot change after the
     * view has been filled.
     */
    private var initialized = false
    
    /**
     * Only the fields for the chosen auth method are assigned. For example, JWT init never sets
     * initialData or provider, so JWT paths must not read them, or the lateinit access throws.
     */
    private lateinit var authMethod: AuthMethod
    private lateinit var jwt: String
    private lateinit var user: User
    private lateinit var guidebookCredentials: GuidebookCredentials
    private lateinit var socialCredentials: Credentials
    private lateinit var provider: String
    private lateinit var initialData: ErrorResponse.ErrorDoesNotExistData.InitialData
    private lateinit var signUpFlow: SignUpMetrics.SignUpFlow

    private val signUpMetrics = SignUpMetrics(metrics)
    private val passwordValidator = PasswordValidator()

    fun init(jwt: String, signUpFlow: SignUpMetrics.SignUpFlow, user: User) {
        if (initialized) throw Exception("CreateUserPresenter initialized twice!")
        initialized = true

        authMethod = AuthMethod.JWT
        this.jwt = jwt
        this.user = user
        this.signUpFlow = signUpFlow

        setInitialViewData()
    }

    /**
     * GuidebookCredentials get their own method; every other Credentials subtype is treated as
     * social.
     */
    fun init(
        credentials: Credentials,
        signUpFlow: SignUpMetrics.SignUpFlow,
        provider: String,
        initialData: ErrorResponse.ErrorDoesNotExistData.InitialData
    ) {
        if (initialized) throw Exception("CreateUserPresenter initialized twice!")
        initialized = true

        if (credentials is GuidebookCredentials) {
            authMethod = AuthMethod.GUIDEBOOK_CREDENTIALS
            guidebookCredentials = credentials
        } else {
            authMethod = AuthMethod.SOCIAL_CREDENTIALS
            socialCredentials = credentials
        }
        this.provider = provider
        this.initialData = initialData
        this.signUpFlow = signUpFlow

        setInitialViewData()
    }

    fun onAction() {
        createAccount()
    }

    /**
     * Required fields are checked first and share one generic message. Optional fields report
     * their own errors. Loading is switched on only after both pass, and on success it is left on
     * while the listener takes over.
     */
    private fun createAccount() {
        if (!validateRequiredFields()) {
            view.onIncompleteFields()
            return
        }

        if (!validateOptionalFields()) {
            return
        }

        view.setLoading(true)

        // The else branch covers both GUIDEBOOK_CREDENTIALS and SOCIAL_CREDENTIALS.
        val call = when (authMethod) {
            AuthMethod.JWT -> makeApiRequestJwt()
            else -> makeApiRequestCredentials()
        }

        call.enqueue(object: retrofit2.Callback<CreateUserResponse> {
            override fun onFailure(call: retrofit2.Call<CreateUserResponse>, t: Throwable) {
                view.setLoading(false)
                view.onUnknownError()
            }

            override fun onResponse(call: retrofit2.Call<CreateUserResponse>, response: retrofit2.Response<CreateUserResponse>) {
                val body = response.body()
                // A 2xx reply with a null body falls to the else branch and shows the unknown
                // error.
                if (response.isSuccessful && body != null) {
                    onCreateUserComplete(
                        jwt = body.jwt,
                        user = body.user
                    )
                } else {
                    view.setLoading(false)

                    // HTTP 409 Conflict is read as the email already being registered.
                    if (response.code() == 409) {
                        view.onEmailAlreadyExists()
                    } else {
                        view.onUnknownError()
                    }
                }
            }
        })
    }

    /**
     * JWT users get names and avatar from the User and a password field but no email field.
     * Guidebook users see neither field. Social users see the email field only when the server's
     * initial data has no email.
     */
    private fun setInitialViewData() {
        if (authMethod == AuthMethod.JWT) {
            view.setFirstName(user.firstName)
            view.setLastName(user.lastName)
            view.showEmailField(false)
            view.setAvatarUrl(user.avatar)
            view.showPasswordField(true)
            return
        }

        view.setFirstName(initialData.firstName)
        view.setLastName(initialData.lastName)

        if (authMethod == AuthMethod.GUIDEBOOK_CREDENTIALS) {
            view.showEmailField(false)
            view.showPasswordField(false)
        } else {
            view.showEmailField(initialData.email.isNullOrEmpty())
            view.showPasswordField(false)
        }

        view.setAvatarUrl(initialData.avatarUrl)
    }


    /**
     * Email is checked only for social sign-up when neither initialData nor the credentials carry
     * one. For example, initialData.email null and credentials email "" means the view's email
     * must pass AccountUtil.validateEmail. The password is validated only on the JWT path.
     */
    private fun validateRequiredFields(): Boolean {
        if (view.firstName.isNullOrEmpty()) return false

        if (view.lastName.isNullOrEmpty()) return false

        if (authMethod == AuthMethod.SOCIAL_CREDENTIALS) {
            if (initialData.email.isNullOrEmpty() && socialCredentials.email.isNullOrEmpty()) {
                if (!AccountUtil.validateEmail(view.email)) return false
            }
        }

        if (authMethod == AuthMethod.JWT && !passwordPassesValidation()) return false

        return true
    }

    private fun passwordPassesValidation(): Boolean {
        return passwordValidator.validate(view.password)
    }

    /**
     * Company is checked before position, so when both are too long only the company error is
     * shown.
     */
    private fun validateOptionalFields(): Boolean {
        if (!AccountUtil.validateCompany(view.company)) {
            view.onCompanyTooLong()
            return false
        }

        if (!AccountUtil.validatePosition(view.position)) {
            view.onPositionTooLong()
            return false
        }

        return true
    }

    /**
     * Sends provider, the credentials' query string and bundleId as text parts, alongside names,
     * avatar and app profile. The rebuilt social credentials take their email from getEmail, not
     * from the original object. Unknown subtypes pass through unchanged.
     */
    private fun makeApiRequestCredentials(): Call<CreateUserResponse> {
        // Social credentials are rebuilt so they carry the resolved email
        val credentials = if (authMethod == AuthMethod.GUIDEBOOK_CREDENTIALS) {
            guidebookCredentials
        } else {
            socialCredentials
                .let {
                    when (it) {
                        is OAuth1Credentials -> OAuth1Credentials(it.token, it.secret, getEmail())
                        is AccessTokenCredentials -> AccessTokenCredentials(it.accessToken, getEmail())
                        is ThirdPartyAuthCredentials -> ThirdPartyAuthCredentials(it.accessToken, it.provider, getEmail())
                        else -> it
                    }
                }
        }

        return api.createUser(
            makeTextPart(provider),
            getFirstName(),
            getLastName(),
            makeTextPart(credentials.toQuery()),
            makeTextPart(bundleId)!!,
            getAvatar(),
            getAppProfile()
        )
    }

    /**
     * The token is sent with a "JWT " prefix together with the password. The last part is always
     * the constant text "true".
     */
    private fun makeApiRequestJwt(): Call<CreateUserResponse> {
        return api.saveProfile(
            "JWT $jwt",
            getFirstName(),
            getLastName(),
            getAvatar(),
            getAppProfile(),
            getPassword(),
            RequestBody.create(MediaType.parse("text/*"), "true")

        )
    }

    /**
     * The metric is recorded before control passes to the listener.
     */
    private fun onCreateUserComplete(jwt: String, user: User) {
        signUpMetrics.onProfileSubmitted(signUpFlow)
        listener.onCreateUserComplete(jwt, user)
    }

    private fun makeTextPart(text: String?): RequestBody? {
        return when {
            text.isNullOrEmpty() -> null
            else -> RequestBody.create(MediaType.parse("text/*"), text)
        }
    }

    private fun getEmail(): String? {
        return if (initialData.email.isNullOrEmpty()) {
            view.email
        } else {
            initialData.email
        }
    }

    private fun getFirstName(): RequestBody? {
        return makeTextPart(view.firstName)
    }

    private fun getLastName(): RequestBody? {
        return makeTextPart(view.lastName)
    }

    private fun getAvatar(): MultipartBody.Part? {
        return view.avatar?.let {
            MultipartBody.Part.createFormData(
                "avatar",
                it.name,
                RequestBody.create(MediaType.parse("image/*"), it))
        }
    }

    private fun getPassword(): RequestBody? {
        return makeTextPart(view.password)
    }

    /**
     * Returns null only when both company and position are empty. Company "Acme" with no position
     * still sends JSON with position null and the two trailing AppProfile fields null.
     */
    private fun getAppProfile(): RequestBody? {
        if (view.company.isNullOrEmpty() && view.position.isNullOrEmpty()) {
            return null
        }

        val appProfile = AppProfile(view.company, view.position, null, null)
        val appProfileJson = Gson().toJson(appProfile)

        return RequestBody.create(MediaType.parse("text/json"), appProfileJson)
    }

    /**
     * True when LocaleUtil detects Korean, Japanese or Chinese in either the first or last name
     * field.
     */
    private fun isCJK(): Boolean {
        return LocaleUtil.isKoreanOrJapaneseOrChinese(view.firstName)
                || LocaleUtil.isKoreanOrJapaneseOrChinese(view.lastName)
    }
}
