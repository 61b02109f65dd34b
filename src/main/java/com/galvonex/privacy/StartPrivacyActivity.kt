/*
 * Shows a privacy consent screen and reports the user's choice to the calling activity through its
 * result code. onCreate wires three views: the checkbox toggles whether the agree text is enabled,
 * agreeing records consent with PrivacyHelper and finishes with RESULT_OK, and disagreeing opens a
 * confirmation dialog whose OK button finishes with RESULT_CANCELED. The tips text becomes a
 * spannable with two clickable ranges, each opening a web page. The ranges are found by searching
 * for quoted markers that differ between English and other device languages. Swipe-back and the
 * back key are both disabled, so the screen closes only with one of those two results.
 */
package com.galvonex.privacy

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.melvenix.android.ui.SwipeBackActivity
import com.ten.cyzj.R
import com.galvonex.language.LanguageUtils
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import common.ClickUtils
import privacy.PrivacyHelper
import span.ParamOperationBase

class StartPrivacyActivity : SwipeBackActivity() {
    companion object {
        /**
         * The agree control follows the checkbox on every change, so consent can be given only
         * while the box is ticked.
         */
        private fun setAgreeEnabled(
            startAgreeTextView: TextView,
            buttonView: CompoundButton?,
            isChecked: Boolean
        ) {
            startAgreeTextView.isEnabled = isChecked
        }

        /**
         * Consent is recorded before the result is set, so PrivacyHelper has been told by the time
         * the caller sees RESULT_OK; this is the only path in the activity that returns RESULT_OK.
         */
        private fun onAgreeClick(activity: StartPrivacyActivity, startAgreeTextView: View?) {
            PrivacyHelper.agree()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        private fun showDisagreeDialog(activity: StartPrivacyActivity, view: View?) {
            // Disagreeing takes two steps: the cancel button is given no listener here and leaves
            // the screen open, and only the OK button reaches onDisagreeConfirmed.
            CommonDialog.Builder(activity)
                .setTitle(R.string.start_privacy_dialog_title)
                .setMessage(R.string.start_privacy_dialog_message)
                .setCancelButton(R.string.start_privacy_dialog_negative_text, null as DialogInterface.OnClickListener?)
                .setOkButton(
                    R.string.start_privacy_dialog_positive_text
                ) { dialog, which ->
                    onDisagreeConfirmed(
                        activity,
                        dialog,
                        which
                    )
                }
                .create().show()
        }

        private fun onDisagreeConfirmed(
            activity: StartPrivacyActivity,
            dialog: DialogInterface?,
            which: Int
        ) {
            // RESULT_CANCELED lets the caller tell a refusal apart from agreement; the back key
            // cannot produce it because onBackPressed does nothing.
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }

        private fun openPrivacyPolicy(activity: StartPrivacyActivity, text: String) {
            // Opens the policy page in the in-app web view with the menu hidden; the tapped text
            // passed in is not used, and the page title comes from a string resource.
            val params = WebParams.WebParamsBuilder()
                .setUrlParams(
                    "https://portal.example:8802/download/xieyi/privacy-policy.html"
                )
                .setTitle(activity.getString(R.string.privacy_agreement_text))
                .setShowMenu(false)
                .setForceX5(false)
                .setDisableYzjUserAgent(true)
            LightAppUIHelper.goToWeb(activity, params)
        }

        /**
         * Same setup as openPrivacyPolicy, but for the user agreement page, titled from
         * R.string.account_25.
         */
        private fun openUserAgreement(activity: StartPrivacyActivity, text: String) {
            val build = WebParams.WebParamsBuilder()
                .setUrlParams(
                    "https://portal.example:8802/download/xieyi/user-agreement.html"
                )
                .setTitle(activity.getString(R.string.account_25))
                .setShowMenu(false)
                .setForceX5(false)
                .setDisableYzjUserAgent(true)
            LightAppUIHelper.goToWeb(activity, build)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_act_privacy)
        ClickUtils.initWindow(this)
        ClickUtils.setBarColor(this, R.color.transparent, true)
        // Disabled together with onBackPressed, so the screen cannot be dismissed without a
        // choice.
        setSwipeBackEnabled(false)

        // The !! makes a layout lacking any of these ids fail at once in onCreate rather than
        // later on a click.
        val startAgreeTextView: TextView = findViewById(R.id.start_privacy_agree)!!
        startAgreeTextView.setOnClickListener { v -> onAgreeClick(this, v) }

        val startPrivacyConfirmBox: CheckBox = findViewById(R.id.ck_privacy)!!
        startPrivacyConfirmBox.setOnCheckedChangeListener { buttonView, isChecked ->
            setAgreeEnabled(
                startAgreeTextView, buttonView,
                isChecked
            )
        }
        val disagreeTextView: TextView = findViewById(R.id.start_privacy_disagree)!!
        disagreeTextView.setOnClickListener { v -> showDisagreeDialog(this, v) }

        val privacyConfirmTipsTextView: TextView = findViewById(R.id.start_privacy_confirm_tips)!!
        // Both spans go on the same builder made from this string, so indices found in privacyText
        // apply unchanged to spannableString.
        val privacyText: String = privacyConfirmTipsTextView.text.toString()
        val spannableString = SpannableStringBuilder(privacyText)
        val deviceLanguage: String = LanguageUtils.getDeviceLanguage()
        val startIndex: Int
        val endIndex: Int
        // The markers must appear in the layout's tips string for the chosen language; if one is
        // missing, indexOf returns -1 and setSpan rejects the range. Example: with "Privacy at 20
        // and Policy" at 29, endIndex is 29 + 7 = 36, so the span covers both quote marks.
        if (deviceLanguage.startsWith("en")) {
            startIndex = privacyText.indexOf("\"Privacy")
            endIndex = privacyText.indexOf("Policy\"") + "Policy\"".length
        } else {
            startIndex = privacyText.indexOf("《隐")
            endIndex = privacyText.indexOf("策》") + "策》".length
        }
        spannableString.setSpan(
            ParamOperationBase(
                privacyText,
                this.resources.getColor(
                    R.color.fc18
                ),
                { text -> openPrivacyPolicy(this, text) },
                false
            ),
            startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Reads the device language a second time, so the user-agreement span uses the same
        // language test as the privacy span.
        val deviceType: String = LanguageUtils.getDeviceLanguage()
        val startIndexUserAgreement: Int
        val endIndexUserAgreement: Int
        if (deviceType.startsWith("en")) {
            startIndexUserAgreement = privacyText.indexOf("\"User")
            // The end is exclusive and includes the closing quote.
            endIndexUserAgreement =
                privacyText.indexOf("Agreement\"") + "Agreement\"".length
        } else {
            startIndexUserAgreement = privacyText.indexOf("《用")
            endIndexUserAgreement = privacyText.indexOf("协议》") + "协议》".length
        }

        spannableString.setSpan(
            ParamOperationBase(
                privacyText,
                this.resources.getColor(R.color.fc18),
                { text -> openUserAgreement(this, text) },
                false
            ),
            startIndexUserAgreement, endIndexUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod makes the text view pass taps to the spans set above; the text is
        // assigned only after both spans are attached.
        privacyConfirmTipsTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyConfirmTipsTextView.text = spannableString
    }

    // The user has to agree or disagree; back navigation is ignored
    override fun onBackPressed() {}
}
