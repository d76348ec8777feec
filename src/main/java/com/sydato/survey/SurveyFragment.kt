/*
 * Shows one survey screen, wiring the presenter, the answer store and the API client to the
 * on-screen question list, progress footer, empty-state cards and dialogs. The presenter loads and
 * submits the survey and calls back into SurveyPresenter.View methods such as populateSurvey,
 * setSubmitted or setOutdated. Those methods mostly just set viewState.state. The SurveyViewState
 * listener then runs onViewStateChanged, which sets the visibility of every part of the screen at
 * once. Which adapter is built for the question list depends on the mode: answering, viewing
 * answers, or viewing the answer key.
 */
package com.sydato.survey

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.module_common.util.FragmentSoftKeyboardHelper
import com.sydato.module_common.util.SoftKeyboardHelper
import com.sydato.persistence.buildType.Build
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.survey.adapter.SurveyItemAdapter
import com.sydato.survey.interactor.DaoAnswerDbPersister
import com.sydato.survey.interactor.SurveyInteractor
import com.sydato.survey.metrics.SurveyMetrics
import com.sydato.survey.model.AnswerKey
import com.sydato.survey.model.SurveyData
import com.sydato.survey.model.UserAnswer
import com.sydato.survey.model.question.Question
import com.sydato.survey.network.SurveyAPI
import com.sydato.survey.presenter.SurveyPresenter
import com.sydato.survey.view.ProgressFooterInteractionListener
import com.sydato.survey.view.SurveyItemView
import com.sydato.survey.view.SurveyProgressFooter
import com.sydato.survey.view.SurveyViewState
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay
import com.sydato.ui.component.SpaceAwareEmptyState
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView
import com.sydato.ui.ui.recyclerview.MarginItemDecoration
import com.sydato.util.DimensionUtil
import com.sydato.util.eventbus.CurrentUserUpdatedEvent
import com.sydato.util.router.UriLauncher

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, the footer's submit listener, the keyboard listener and the
 * view-state listener, so each of these callbacks lands here.
 */
class SurveyFragment : ModuleFragment(), SurveyPresenter.View, ProgressFooterInteractionListener,
    SoftKeyboardHelper.Listener, SurveyViewState.ViewStateChangedListener {

    /**
     * Built once in onCreate. Because retainInstance is set, it outlives view recreation along
     * with viewState.
     */
    private lateinit var presenter: SurveyPresenter
    /**
     * Assigned in setQuestionListItemDecoration, so nothing may touch it before onViewCreated
     * reaches that call.
     */
    private lateinit var questionRecyclerView: GuidebookRecyclerView
    /**
     * Rebuilt on every mode change; refreshFooter reads its question count, so a footer refresh
     * before the first adapter is set would fail.
     */
    private lateinit var adapter: SurveyItemAdapter
    private lateinit var progressFooter: SurveyProgressFooter
    /**
     * Footer slide animations; showFooter checks whether either one is still running before
     * starting another.
     */
    private lateinit var slideIn: Animation
    private lateinit var slideOut: Animation

    /**
     * Holds the one current screen state; every visibility decision in onViewStateChanged is
     * derived from it.
     */
    private val viewState = SurveyViewState()

    /**
     * Parsed from the "id" argument string on each read; throws if the argument is missing or not
     * an integer.
     */
    private val surveyId: Int
        get() {
            val surveyId = arguments!!.getString("id")!!
            return Integer.parseInt(surveyId)
        }

    private val contentType: String
        get() = arguments!!.getString("content_type")!!

    /**
     * Same parsing rule as surveyId, applied to the "object_id" argument.
     */
    private val objectId: Int
        get() {
            val objectId = arguments!!.getString("object_id")!!
            return Integer.parseInt(objectId)
        }

    /**
     * Falls back to the generic survey string when the "title" argument is absent or empty, so the
     * action bar never shows a blank title.
     */
    private val title: String?
        get() {
            var title = arguments?.getString("title")
            if (title == null || title.length == 0) {
                title = getString(R.string.SURVEY)
            }
            return title
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.run {
            // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the
            // layout does not reflow around a focused answer field.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        // Paired with unregister in onDestroy, so the user-updated event is received for the whole
        // fragment lifetime, not only while a view exists.
        EventBus.getDefault().register(this)

        // Keeps this instance, and therefore the presenter and viewState, across configuration
        // changes; onViewCreated relies on this to refresh instead of reloading.
        retainInstance = true

        // Registered before any load so that the first state change already reaches
        // onViewStateChanged.
        viewState.setListener(this)

        // The answer persister and the interactor share the same content type and object id, so
        // saved answers and network calls refer to the same target.
        val api = RetrofitProvider.newBuilderApi(SurveyAPI::class.java)!!
        val persister = DaoAnswerDbPersister(requireContext(), surveyId, contentType, objectId)
        val metrics = SurveyMetrics()
        val interactor = SurveyInteractor(api, persister, contentType, objectId)

        presenter = SurveyPresenter(this, surveyId, metrics, interactor)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        if (Build.isLoginEnabled(context)) {
            // The check prevents a second copy of the avatar menu when the options menu is built
            // again.
            if (menu.findItem(R.id.avatarMenu) == null) {
                inflater.inflate(R.menu.avatar_menu, menu)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_survey, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun onError() {
        // Switching to this state lets onViewStateChanged hide the other panels and show the
        // unknown-error empty state.
        viewState.state = SurveyViewState.ViewStateEnum.UNKNOWN_ERROR
    }

    /**
     * Delivered on the main thread because the reload that follows changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(currentUserUpdatedEvent: CurrentUserUpdatedEvent) {
        // Reloading re-evaluates whether a user is signed in, so the login-required state can
        // clear or appear after sign-in or sign-out.
        loadSurvey(false, false, false)
    }

    override fun onKeyboardDeployed() {

    }

    /**
     * Passes the dismissal on to each attached question row that is itself a keyboard listener;
     * rows scrolled off screen are not children and are skipped.
     */
    override fun onKeyboardDismissed() {
        for (i in 0 until questionRecyclerView.childCount) {
            val view = questionRecyclerView.getChildAt(i)!! as SurveyItemView<*>

            if (view is SoftKeyboardHelper.Listener) {
                (view as SoftKeyboardHelper.Listener).onKeyboardDismissed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onSubmitButtonClicked() {
        // Set to LOADING before submitting so the overlay is shown while the request runs; the
        // presenter's later callback replaces this state.
        viewState.state = SurveyViewState.ViewStateEnum.LOADING
        presenter.submitSurvey()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because any state change shows or hides the footer using the animations
        // loaded here.
        initProgressFooter()

        FragmentSoftKeyboardHelper(requireView().findViewById<FrameLayout>(R.id.root), this)

        // This call also assigns questionRecyclerView, so it has to come before the presenter is
        // given the list below.
        setQuestionListItemDecoration()

        setActionBarTitle(title)

        val loginEmptyState = requireView().findViewById<SpaceAwareEmptyState>(R.id.loginRequiredState)
        loginEmptyState.getButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Launches the intent UriLauncher builds for the profile URI, where the user can
                // sign in.
                requireContext().startActivity(
                    UriLauncher.getIntent("gb://profile", requireContext())
                )
            }
        })

        val submittedEmptyState = requireView().findViewById<View>(R.id.submittedCard)
            .findViewById<SpaceAwareEmptyState>(R.id.emptyState)
        submittedEmptyState.getButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The primary button on the submitted card reloads in view-answers mode.
                loadSurvey(false, true, false)
            }
        })

        submittedEmptyState.getSecondaryButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The secondary button reloads in answer-key mode; showSubmittedCard shows it only
                // for assessments that expose the key.
                loadSurvey(false, false, true)
            }
        })

        presenter.recyclerView = questionRecyclerView

        // A fresh start loads the survey. After recreation the retained presenter and viewState
        // already hold the data, so only the views are redrawn from the current state.
        if (savedInstanceState == null) {
            loadSurvey(false, false, false)
        } else {
            viewState.refresh()
        }
    }

    /**
     * Called by viewState through the listener set in onCreate; each panel is shown or hidden from
     * the same state, so exactly the panels that state allows end up visible.
     */
    override fun onViewStateChanged() {
        showFooter(viewState.shouldShowFooter())
        showLoadingOverlay(viewState.shouldShowLoadingOverlay())
        showSubmittedCard(viewState.shouldShowSubmittedCard())
        showDisabledCard(viewState.shouldShowDisabledCard())
        showQuestionCards(viewState.shouldShowQuestionCards())
        showUnknownErrorState(viewState.shouldShowUnknownErrorState())
        showLoginEmptyState(viewState.shouldShowLoginEmptyState())
        showSurveyOutdatedDialog(viewState.shouldShowOutdatedDialog())
    }

    override fun populateSurvey(
        questions: List<Question>, savedAnswers: List<UserAnswer>?, answerKeys: List<AnswerKey>?,
        showAnswers: Boolean, showAnswerKey: Boolean
    ) {
        // showAnswers takes priority: with both flags true the answers view is shown and the
        // answer key is ignored.
        if (showAnswers) {
            viewAnswers(questions, savedAnswers)
            viewState.state = SurveyViewState.ViewStateEnum.VIEWING_ANSWERS
        } else if (showAnswerKey) {
            viewAnswersKey(questions, savedAnswers, answerKeys)
            viewState.state = SurveyViewState.ViewStateEnum.VIEWING_CORRECT_ANSWERS
        } else {
            setQuestionAdapter(questions, savedAnswers, answerKeys)
            // Updates the footer's answered count for the newly built adapter; the adapter must
            // exist first because refreshFooter reads its question count.
            presenter.refreshProgress()
            viewState.state = SurveyViewState.ViewStateEnum.IN_PROGRESS
        }
    }

    override fun refreshFooter(current: Int, animate: Boolean) {
        progressFooter.show(current, adapter.getQuestionCount(), animate)
    }

    /**
     * Rebuilds the list in whatever mode the current state says, so a refresh keeps the user in
     * answers, answer-key or answering mode.
     */
    override fun refreshQuestions(questions: List<Question>, savedAnswers: List<UserAnswer>, answerKeys: List<AnswerKey>) {
        if (viewState.state == SurveyViewState.ViewStateEnum.VIEWING_ANSWERS) {
            viewAnswers(questions, savedAnswers)
        } else if (viewState.state == SurveyViewState.ViewStateEnum.VIEWING_CORRECT_ANSWERS) {
            viewAnswersKey(questions, savedAnswers, answerKeys)
        } else {
            setQuestionAdapter(questions, savedAnswers, answerKeys)
            presenter.refreshProgress()
        }
    }

    override fun setOutdated() {
        viewState.state = SurveyViewState.ViewStateEnum.OUTDATED
    }

    /**
     * The state is set whether or not the alert is shown; the flag only controls the one-off
     * non-cancelable dialog.
     */
    override fun setSubmissionsDisabled(alert: Boolean) {
        if (alert) {
            val alertDialog = AlertDialog.Builder(context).create()
            val dialogView = LayoutInflater.from(context).inflate(
                R.layout.survey_error_dialog, requireView().findViewById<FrameLayout>(R.id.root), false
            )
            setDialogContents(dialogView, R.string.SURVEY_SUBMISSIONS_DISABLED_TITLE,
                R.string.SURVEY_SUBMISSIONS_DISABLED_SUBTITLE_ERROR, R.string.OK)

            dialogView.findViewById<ComponentButton>(R.id.button).setOnClickListener(
                SetSubmissionsDisabledListener(alertDialog))

            alertDialog.setCancelable(false)
            alertDialog.setView(dialogView)
            alertDialog.show()
        }
        viewState.state = SurveyViewState.ViewStateEnum.SUBMISSIONS_DISABLED
    }

    override fun setSubmitted() {
        viewState.state = SurveyViewState.ViewStateEnum.SUBMITTED
    }

    override fun setUserUnauthorized() {
        viewState.state = SurveyViewState.ViewStateEnum.UNAUTHORIZED
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rounds the percentage up, and returns 0 when the total is null or zero to avoid dividing by
     * zero. Example: a=7, b=9 gives 700/9 ≈ 77.78, rounded up to 78.
     */
    private fun divideToPercent(a: Int, b: Int?): Int {
        return if (b == null || b == 0)
            0
        else
            Math.ceil((a * 100).toDouble() / b).toInt()
    }

    private fun initProgressFooter() {
        progressFooter = requireView().findViewById<View>(R.id.progressFooter) as SurveyProgressFooter

        slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
        slideIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            // The footer is made visible in its final form only after the slide-in finishes;
            // slideOut likewise hides it at the end of its run.
            override fun onAnimationEnd(animation: Animation) {
                progressFooter.show()
            }
        })

        slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom)
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                progressFooter.hide()
            }
        })

        progressFooter.setListener(this)
    }

    /**
     * Sets LOADING first so the overlay covers the screen during the request. The flags pick the
     * mode the presenter reports back through populateSurvey.
     */
    private fun loadSurvey(forceRefresh: Boolean, viewAnswers: Boolean, viewAnswerKey: Boolean) {
        viewState.state = SurveyViewState.ViewStateEnum.LOADING

        val productId = guide.productIdentifier
        val spaceUid = SpacesManager.get().currentSpace.uid

        // The current-user check tells the presenter whether a signed-in user exists, which
        // decides whether it reports the unauthorized state.
        presenter.getSurvey(
            productId, spaceUid, surveyId, GlobalsUtil.CURRENT_USER != null,
            forceRefresh, viewAnswers, viewAnswerKey
        )
    }

    private fun setActionBarTitle(title: String?) {
        // The cast requires the host to be an AppCompatActivity; without a support action bar the
        // title is left unchanged.
        val appCompatActivity = activity as AppCompatActivity
        val actionBar = appCompatActivity.supportActionBar

        if (actionBar != null) {
            actionBar.title = title
        }
    }

    /**
     * The inflated layout must contain title, subtitle and button views with these ids; both
     * dialogs in this class fill it through this method.
     */
    private fun setDialogContents(dialogView: View, titleRes: Int, subtitleRes: Int, buttonRes: Int) {
        val title = dialogView.findViewById<View>(R.id.title) as TextView
        title.text = requireContext().getString(titleRes)

        val subtitle = dialogView.findViewById<View>(R.id.subtitle) as TextView
        subtitle.text = requireContext().getString(subtitleRes)

        val button = dialogView.findViewById<View>(R.id.button) as ComponentButton
        button.text = requireContext().getString(buttonRes)
    }

    /**
     * Initializes the adapter and applies it to the recycler view.
     *
     * @param questions   A list of all of the questions in the survey.
     * @param savedAnswers Answers the user has already given, if any.
     * @param answerKeys  The answer keys, if any.
     */
    private fun setQuestionAdapter(questions: List<Question>?, savedAnswers: List<UserAnswer>?, answerKeys: List<AnswerKey>?) {
        val viewModelList = presenter.getDataSet(questions!!, savedAnswers, answerKeys)
        val description = presenter.getSurveyData()!!.description
        val viewModelMap = presenter.viewModelMap
        // The answering mode is always editable, unlike the single-submission answers view.
        val editable = true

        adapter = SurveyItemAdapter(description, viewModelList, viewModelMap, editable, presenter)
        questionRecyclerView.setAdapter(adapter)
    }

    private fun setQuestionListItemDecoration() {
        questionRecyclerView = requireView().findViewById(R.id.questionRecyclerView)!!

        // The same margin value is used for both arguments of the vertical decoration, so item
        // spacing is even.
        val margin = DimensionUtil.dpToPx(requireContext(), resources.getDimension(R.dimen.base_h_padding_x_tight)).toInt()
        val itemDecoration = MarginItemDecoration(margin, margin, MarginItemDecoration.Orientation.VERTICAL)

        questionRecyclerView.addItemDecoration(itemDecoration)
    }

    private fun showDisabledCard(visible: Boolean) {
        val card = requireView().findViewById<View>(R.id.disabledCard)
        card.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showFooter(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // True while either slide animation is between start and end; starting a new one then
        // would cut it off, so the change is skipped.
        val inOrOut = slideIn.hasStarted() && !slideIn.hasEnded() || slideOut.hasStarted() && !slideOut.hasEnded()

        // Only animates when the visibility really changes. Example: footer GONE, visible true, no
        // animation running, so slideIn starts and its end listener shows the footer.
        if (progressFooter.visibility != visibility && !inOrOut) {
            if (visible) {
                progressFooter.startAnimation(slideIn)
            } else {
                progressFooter.startAnimation(slideOut)
            }
        }
    }

    private fun showLoadingOverlay(visible: Boolean) {
        val overlay = requireView().findViewById<ComponentProgressIndeterminateOverlay>(R.id.loadingOverlaySurveyView)
        overlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showLoginEmptyState(visible: Boolean) {
        val emptyState = requireView().findViewById<SpaceAwareEmptyState>(R.id.loginRequiredState)
        emptyState.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showQuestionCards(visible: Boolean) {
        if (visible) {
            // Asks the presenter to refresh the questions whenever the list becomes visible, so it
            // is rebuilt in the current mode.
            presenter.refreshQuestions()
        }

        questionRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showSubmittedCard(visible: Boolean) {

        val card = requireView().findViewById<View>(R.id.submittedCard)
        card.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            var strBtnPrimary = 0
            val dataSet = presenter.getSurveyData()
            val submissionRuleType = dataSet?.submissionRuleType

            // Chooses the primary label from the submission rule: SINGLE views the response,
            // CAN_REVISE_SUBMISSION edits it, and any other value retakes, including a null rule
            // when no survey data is loaded.
            if (submissionRuleType == SurveyData.SubmissionRuleType.SINGLE.type) {
                strBtnPrimary = R.string.SURVEY_RESPONSE_VIEW
            } else if (submissionRuleType == SurveyData.SubmissionRuleType.CAN_REVISE_SUBMISSION.type) {
                strBtnPrimary = R.string.SURVEY_RESPONSE_EDIT
            } else {
                strBtnPrimary = R.string.SURVEY_RESPONSE_RETAKE
            }

            val submittedEmptyState = card
                .findViewById<SpaceAwareEmptyState>(R.id.emptyState)

            submittedEmptyState.setButtonText(requireContext().getString(strBtnPrimary))

            // For assessments with total score enabled, the subtitle adds a rounded-up percentage.
            // Example: score 7 of 9 points gives the formatted score text followed by " (78%).".
            if (presenter.getSurveyData()?.isAssessment == true && presenter.getSurveyData()?.showTotalScore == true) {
                val dataSet = presenter.getSurveyData()
                submittedEmptyState.setSubtitle(
                    requireContext().getString(R.string.SURVEY_SHOW_SCORE,
                        dataSet!!.score,
                        dataSet.possible_points) + " (" +
                            divideToPercent(dataSet.score, dataSet.possible_points) + "%)."
                )
            }
            // The answer-key button is shown only when the survey is an assessment and the key may
            // be shown; otherwise it is removed from layout.
            if (presenter.getSurveyData()?.isAssessment == true && presenter.getSurveyData()?.showAnswerKey == true) {
                submittedEmptyState.setViewSecondaryButtonVisible(View.VISIBLE)
            } else {
                submittedEmptyState.setViewSecondaryButtonVisible(View.GONE)
            }

        }
    }

    private fun showSurveyOutdatedDialog(visible: Boolean) {
        if (visible) {
            // Not cancelable, so the only way out is the button, which forces a fresh load and
            // bypasses any cached copy of the survey.
            val alertDialog = AlertDialog.Builder(context).create()
            val dialogView = LayoutInflater.from(context).inflate(R.layout.survey_error_dialog, null)
            setDialogContents(dialogView,
                R.string.SURVEY_RELOAD_TITLE,
                R.string.SURVEY_RELOAD_SUBTITLE,
                R.string.SURVEY_RELOAD_BUTTON_TEXT)

            dialogView.findViewById<View>(R.id.button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    loadSurvey(true, false, false)
                    alertDialog.dismiss()
                }
            })

            alertDialog.setCancelable(false)
            alertDialog.setView(dialogView)
            alertDialog.show()
        }
    }

    private fun showUnknownErrorState(visible: Boolean) {
        val emptyState = requireView().findViewById<SpaceAwareEmptyState>(R.id.unknownErrorState)
        emptyState.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Builds the list according to the submission rule. For a rule matching none of the three
     * branches, the previous adapter is set again unchanged.
     */
    private fun viewAnswers(questions: List<Question>, answers: List<UserAnswer>?) {

        val dataSet = presenter.getSurveyData()
        val submissionRuleType = dataSet?.submissionRuleType

        // SINGLE: saved answers are shown read-only and the list is dimmed to half opacity to
        // signal it cannot be changed; the footer switches to its submitted look.
        if (submissionRuleType == SurveyData.SubmissionRuleType.SINGLE.type) {
            val adapterData = presenter.getDataSet(questions, answers, null)
            adapter = SurveyItemAdapter(presenter.getSurveyData()!!.description, adapterData,
                presenter.viewModelMap, false, presenter)
            val recyclerContainer = requireView().findViewById<View>(R.id.questionRecyclerViewContainer) as RelativeLayout
            recyclerContainer.alpha = 0.5f
            progressFooter.setSubmitted()
        } else if (submissionRuleType == SurveyData.SubmissionRuleType.CAN_REVISE_SUBMISSION.type) {
            val adapterData = presenter.getDataSet(questions, answers, null)
            adapter = SurveyItemAdapter(presenter.getSurveyData()!!.description, adapterData,
                presenter.viewModelMap, true, presenter)
            // CAN_REVISE_SUBMISSION: the previous answers are stored again so an edit starts from
            // them; this requires the answers list to be non-null.
            presenter.saveAnswers(answers!!)
            val recyclerContainer = requireView().findViewById<View>(
                R.id.questionRecyclerViewContainer) as RelativeLayout
            recyclerContainer.alpha = 1f
            presenter.refreshProgress()
        } else if (submissionRuleType == SurveyData.SubmissionRuleType.MULTIPLE.type) {
            // MULTIPLE: saved answers are left out, so the list opens blank for a new submission.
            val adapterData = presenter.getDataSet(questions, null, null)
            adapter = SurveyItemAdapter(presenter.getSurveyData()!!.description, adapterData,
                presenter.viewModelMap, true, presenter)
            val recyclerContainer = requireView().findViewById<View>(
                R.id.questionRecyclerViewContainer) as RelativeLayout
            recyclerContainer.alpha = 1f
            presenter.refreshProgress()
        }

        questionRecyclerView.setAdapter(adapter)
    }

    private fun viewAnswersKey(questions: List<Question>, answers: List<UserAnswer>?, answerKeys: List<AnswerKey>?) {

        // Passes both the answers and the answer keys so each row can show the user's choice next
        // to the key; the footer shows score against possible points.
        val adapterData = presenter.getDataSet(questions, answers, answerKeys)
        adapter = SurveyItemAdapter(presenter.getSurveyData()!!.description, adapterData,
            presenter.viewModelMap, true, presenter)
        val recyclerContainer = requireView().findViewById<View>(
            R.id.questionRecyclerViewContainer) as RelativeLayout
        recyclerContainer.alpha = 1f
        progressFooter.setViewAnswerSubmitted(presenter.getSurveyData()!!.score, presenter.getSurveyData()!!.possible_points)
        questionRecyclerView.setAdapter(adapter)
    }

    /**
     * Click handler for the submissions-disabled dialog button; it only closes the dialog.
     */
    private inner class SetSubmissionsDisabledListener constructor(
        private val alertDialog: AlertDialog
    ) : View.OnClickListener {

        override fun onClick(button: View) {
            alertDialog.dismiss()
        }
    }
}
