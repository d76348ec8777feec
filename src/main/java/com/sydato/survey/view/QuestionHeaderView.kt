/*
 * Draws the header of a survey question card: the question text, a detail line, a point label, and
 * a small status badge. Callers normally use setHeaderDetail, which fills the detail and point
 * label through updateHeaderDetail and then places the badge through setBadge. Badges are
 * ImageViews tagged with a BadgeType; they are found again by tag, and a change of state shrinks
 * the old badge away before the new one grows in. Child views are looked up by ID from the
 * inflated layout.
 */
package com.sydato.survey.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.models.ThemeColor
import com.sydato.survey.R
import com.sydato.survey.model.question.Question
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.ui.animation.EmptyAnimatorListener
import com.sydato.ui.util.AppThemeUtil.getColor
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.DrawableUtil.tint
import com.sydato.ui.util.lightenOrDarkenBy
import com.sydato.util.DimensionUtil.dpToPx

class QuestionHeaderView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    AppThemeThemeable {

    /**
     * Each access runs findViewById again, so these getters hold no cached reference.
     */
    private val headerPoint: TextView
        get() = findViewById(R.id.headerPoint)

    private val headerDetail: TextView
        get() = findViewById(R.id.headerDetail)

    private val headerDetailContainer: FrameLayout
        get() = findViewById(R.id.headerDetailContainer)

    private val questionTextContainer: FrameLayout
        get() = findViewById(R.id.questionTextContainer)

    init {
        orientation = VERTICAL
    }

    override fun applyTheme(theme: AppTheme?) {
        // The theme must not be null. The card background color is passed through ColorUtil with
        // an amount of 0.05 to set this header apart from the card.
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(theme!!.get(ThemeColor.CARD_BGD) as Int, 0.05f, true))
    }

    /**
     * The plural string is used only when more than 1 point is earned, so 2 of 3 uses POINTS while
     * 0 or 1 use POINT. The label turns the danger color whenever the earned points fall short of
     * the total.
     */
    fun updateGridQuestionHeaderDetail(earnedPoints: Int, totalPoints: Int) {
        if (earnedPoints > 1) {
            headerPoint.text =
                context.getString(R.string.SURVEY_VIEW_ANSWER_POINTS, earnedPoints, totalPoints)
        } else {
            headerPoint.text =
                context.getString(R.string.SURVEY_VIEW_ANSWER_POINT, earnedPoints, totalPoints)
        }

        if (earnedPoints < totalPoints) {
            headerPoint.setTextColor(getColor(context, R.color.danger_primary))
        } else {
            headerPoint.setTextColor(getColor(context, R.color.card_text_sub))
        }

        // Grid headers end up with no badge in the detail container, because whatever badge is
        // found is removed from it.
        val existingBadge = findExistingBadge()
        headerDetailContainer.removeView(existingBadge)
    }

    /**
     * Example: a pointValue of 3 answered wrongly shows the POINTS string with 0 and 3 in the
     * danger color, and answered correctly shows 3 and 3 in the sub-text color.
     */
    fun updateSingleChoiceQuestionScoreText(pointValue: Int, isCorrect: Boolean) {
        if (pointValue == 1) {
            if (isCorrect) {
                headerPoint.text = context.getString(R.string.SURVEY_VIEW_ANSWER_POINT, pointValue, pointValue)
                headerPoint.setTextColor(getColor(context, R.color.card_text_sub))
            } else {
                headerPoint.text = context.getString(R.string.SURVEY_VIEW_ANSWER_POINT, 0, pointValue)
                headerPoint.setTextColor(getColor(context, R.color.danger_primary))
            }
        } else {
            if (isCorrect) {
                headerPoint.text = context.getString(R.string.SURVEY_VIEW_ANSWER_POINTS, pointValue, pointValue)
                headerPoint.setTextColor(getColor(context, R.color.card_text_sub))
            } else {
                headerPoint.text = context.getString(R.string.SURVEY_VIEW_ANSWER_POINTS, 0, pointValue)
                headerPoint.setTextColor(getColor(context, R.color.danger_primary))
            }
        }
    }

    /**
     * The when checks run in order, so text plus a required flag gives the combined format. A
     * required flag alone shows the REQUIRED string. Text alone is shown as given. With neither,
     * headerDetail keeps its earlier text.
     */
    fun updateHeaderDetail(
        requiresAnswer: Boolean,
        headerDetailText: String,
        pointValue: Int,
        showPointValue: Boolean,
        isViewingAnswersKey: Boolean,
        isCorrect: Boolean
    ) {

        when {
            !headerDetailText.isEmpty() && requiresAnswer -> {
                headerDetail.text = context.getString(R.string.SURVEY_HEADER_DETAIL, headerDetailText)
            }
            requiresAnswer -> headerDetail.text = context.getString(R.string.REQUIRED)
            !headerDetailText.isEmpty() -> headerDetail.text = headerDetailText
        }

        // In answer-key mode the label always shows earned and total points, using the same rules
        // as updateSingleChoiceQuestionScoreText.
        if (isViewingAnswersKey) {
            headerPoint.visibility = View.VISIBLE
            if (pointValue == 1) {
                if (isCorrect) {
                    headerPoint.text =
                        context.getString(R.string.SURVEY_VIEW_ANSWER_POINT, pointValue, pointValue)
                    headerPoint.setTextColor(getColor(context, R.color.card_text_sub))
                } else {
                    headerPoint.text = context.getString(R.string.SURVEY_VIEW_ANSWER_POINT, 0, pointValue)
                    headerPoint.setTextColor(getColor(context, R.color.danger_primary))
                }
            } else {
                if (isCorrect) {
                    headerPoint.text =
                        context.getString(R.string.SURVEY_VIEW_ANSWER_POINTS, pointValue, pointValue)
                    headerPoint.setTextColor(getColor(context, R.color.card_text_sub))
                } else {
                    headerPoint.text = context.getString(R.string.SURVEY_VIEW_ANSWER_POINTS, 0, pointValue)
                    headerPoint.setTextColor(getColor(context, R.color.danger_primary))
                }
            }
        } else {

            if (showPointValue) {
                headerPoint.visibility = View.VISIBLE
                if (pointValue == 1) {
                    headerPoint.text = context.getString(R.string.SURVEY_QUESTION_POINT, pointValue)
                } else {
                    headerPoint.text = context.getString(R.string.SURVEY_QUESTION_POINTS, pointValue)
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                headerPoint.visibility = View.INVISIBLE
            }
        }

        // The container is made visible even when none of the detail branches set any text.
        headerDetailContainer.visibility = View.VISIBLE
    }

    fun setHeaderDetail(
        isAnswered: Boolean,
        question: Question,
        isViewingAnswersKey: Boolean,
        isCorrect: Boolean
    ) {

        val context = context
        // The text is computed once here and passed down, and getContainerForBadge computes it
        // again from the question.
        val headerDetailText = question.getHeaderDetailText(context)

        // This condition must stay identical to the one in getContainerForBadge, so the badge goes
        // into the container that is visible.
        if (question.requiresAnswer || !TextUtils.isEmpty(headerDetailText) || question
                .shouldShowPointValue
        ) {

            updateHeaderDetail(
                question.requiresAnswer,
                headerDetailText,
                question.pointValue,
                question.shouldShowPointValue,
                isViewingAnswersKey,
                isCorrect
            )
            headerDetailContainer.visibility = View.VISIBLE
        } else {
            headerDetailContainer.visibility = View.GONE
        }

        // Runs whether the detail container was shown or hidden.
        setBadge(isAnswered, isViewingAnswersKey, question)
    }

    /**
     * The state is chosen by priority: answered beats required, and required beats the plain
     * unanswered dot. If the badge already shown has the same tag, the method returns before any
     * animation.
     */
    fun setBadge(isAnswered: Boolean, isViewingAnswersKey: Boolean, question: Question) {
        val existingBadge = findExistingBadge()

        val badge = ImageView(context)

        when {
            isAnswered -> {
                if (existingBadge?.tag == BadgeType.ANSWERED) {
                    return
                }

                val iconDrawable = context.getDrawable(R.drawable.ic_answered)
                val primaryIconColor = getColor(context, R.color.card_icon_primary)
                val tintedIcon = tint(iconDrawable, primaryIconColor)

                badge.setImageDrawable(tintedIcon)
                // The icon badges are 15 dp with 4 dp margins (23 dp in all), while the unanswered
                // dot is 8 dp with 7 dp margins (22 dp). The three states therefore take nearly
                // the same space.
                badge.layoutParams = getBadgeLayoutParams(15f, 4f)
                badge.tag = BadgeType.ANSWERED
            }
            question.requiresAnswer -> {
                if (existingBadge?.tag == BadgeType.REQUIRED) {
                    return
                }

                val iconDrawable = context.getDrawable(R.drawable.ic_required)
                val primaryDangerColor = getColor(context, R.color.danger_primary)
                val tintedIcon = tint(iconDrawable, primaryDangerColor)

                badge.setImageDrawable(tintedIcon)
                badge.layoutParams = getBadgeLayoutParams(15f, 4f)
                badge.tag = BadgeType.REQUIRED
            }
            else -> {
                if (existingBadge?.tag == BadgeType.UNANSWERED) {
                    return
                }

                val drawable = ShapeDrawable(OvalShape())
                val bgColor = getColor(context, R.color.card_bgd)
                val paint = drawable.paint

                // The dot is the card background color shifted by 0.15, so it stays a faint circle
                // on the card.
                paint.color = lightenOrDarkenBy(bgColor, 0.15f)

                badge.background = drawable
                badge.layoutParams = getBadgeLayoutParams(8f, 7f)
                badge.tag = BadgeType.UNANSWERED
            }
        }

        // The first badge simply grows in. A replacement waits until the old badge has finished
        // shrinking.
        if (existingBadge == null) {
            animateNewBadgeIn(badge, question, isViewingAnswersKey)
        } else {
            refreshBadge(existingBadge, badge, question, isViewingAnswersKey)
        }
    }

    /**
     * Searches this view and its descendants by tag in the order ANSWERED, REQUIRED, UNANSWERED.
     * If badges of several types exist, the first type found wins. Each branch runs the search
     * twice.
     */
    private fun findExistingBadge(): ImageView? = when {
        findViewWithTag<ImageView>(BadgeType.ANSWERED) != null -> findViewWithTag(BadgeType.ANSWERED)
        findViewWithTag<ImageView>(BadgeType.REQUIRED) != null -> findViewWithTag(BadgeType.REQUIRED)
        findViewWithTag<ImageView>(BadgeType.UNANSWERED) != null -> findViewWithTag(BadgeType.UNANSWERED)
        else -> null
    }

    private fun refreshBadge(currentBadge: ImageView, newBadge: ImageView, question: Question,
                             isViewingAnswersKey: Boolean) {
        // Starts the shrink from full size, whatever scale an earlier animation left behind.
        currentBadge.scaleX = 1f
        currentBadge.scaleY = 1f

        currentBadge.animate()
            .scaleX(0f)
            .scaleY(0f)
            .setInterpolator(AccelerateInterpolator())
            .setDuration(150)
            .setListener(object : EmptyAnimatorListener() {
                // The old badge may sit in either container, so it is removed from both. The new
                // badge appears only after this 150 ms shrink ends.
                override fun onAnimationEnd(animation: Animator) {
                    headerDetailContainer.removeView(currentBadge)
                    questionTextContainer.removeView(currentBadge)
                    animateNewBadgeIn(newBadge, question, isViewingAnswersKey)
                }
            })
            ?.start()
    }

    private fun animateNewBadgeIn(badge: ImageView, question: Question,
                                  isViewingAnswersKey: Boolean) {
        // The badge starts at zero scale so it can grow to full size.
        badge.scaleX = 0f
        badge.scaleY = 0f

        val badgeContainer = getContainerForBadge(question)
        // A view can have only one parent, and addView fails on a view that already has one.
        if (badge.parent != null) {
            (badge.parent as? ViewGroup)?.removeView(badge)
        }
        // In answer-key mode the badge is never added, so a refresh there removes the old badge
        // and shows nothing in its place.
        if (!isViewingAnswersKey) {
            badgeContainer.addView(badge)

            badge.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(150).start()
        }
    }

    /**
     * Mirrors the visibility condition in setHeaderDetail. When the detail container is gone, the
     * badge sits beside the question text instead.
     */
    private fun getContainerForBadge(question: Question): FrameLayout {
        val context = context
        val headerDetailText = question.getHeaderDetailText(context)

        return if (question.requiresAnswer || !TextUtils.isEmpty(headerDetailText) || question
                .shouldShowPointValue
        ) {
            headerDetailContainer
        } else {
            questionTextContainer
        }
    }

    fun setQuestionText(questionText: String) {
        findViewById<TextView>(R.id.question).text = questionText
    }

    private fun getBadgeLayoutParams(size: Float, margin: Float): FrameLayout.LayoutParams {
        // Sizes are given in dp and converted to pixels, then cut to whole pixels by toInt.
        val badgeSize = dpToPx(context, size).toInt()
        val marginSize = dpToPx(context, margin).toInt()

        val params = FrameLayout.LayoutParams(badgeSize, badgeSize)
        // The badge is square and pinned to the top end corner of its FrameLayout.
        params.gravity = Gravity.END or Gravity.TOP

        params.setMargins(marginSize, marginSize, marginSize, marginSize)

        return params
    }

    /**
     * These values are set as view tags and compared by findViewWithTag, so each badge is
     * identified by its type.
     */
    enum class BadgeType {
        ANSWERED, REQUIRED, UNANSWERED
    }
}
