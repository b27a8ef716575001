/*
 * Builds the default consent dialog: one text view that runs the head string, the linked page
 * titles and the tail string together, plus agree and disagree buttons. Each link and button calls
 * back into the PrivacyPolicyHelper it was given, which opens the page or takes the answer. Apart
 * from that helper, the dialog keeps only whether the service agreement link is shown.
 */
package com.draralia.privacy.policy;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The default consent dialog: the consent text with links to the agreement pages, and agree /
 * disagree buttons that answer through the helper.
 */
public class PrivacyDialog extends BasePrivacyDialog {
    private final PrivacyPolicyHelper mHelper;
    private final boolean mNeedServiceAgreement;

    public PrivacyDialog(Context context, PrivacyPolicyHelper helper, boolean needServiceAgreement) {
        super(context);
        mHelper = helper;
        mNeedServiceAgreement = needServiceAgreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy_dialog);

        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(R.string.privacy_policy_dialog_head));
        // Links are appended in this order: user agreement, privacy policy, then the optional
        // service agreement. Each link is wrapped in 《》, and they are separated by 、.
        link(text, Tag.USER_AGREEMENT.getName(), mHelper::jumpToUserAgreement);
        text.append("、");
        link(text, Tag.PRIVACY_POLICY.getName(), mHelper::jumpToPrivacyPolicy);
        if (mNeedServiceAgreement) {
            text.append("、");
            link(text, Tag.SERVICE_AGREEMENT.getName(), mHelper::jumpToServiceAgreement);
        }
        text.append(getContext().getString(R.string.privacy_policy_dialog_tail));

        TextView content = findViewById(R.id.privacy_content);
        // Without LinkMovementMethod the ClickableSpans still draw, but tapping them does nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(text);

        findViewById(R.id.privacy_agree).setOnClickListener(v -> mHelper.agree());
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> mHelper.disAgree());
    }

    private static void link(SpannableStringBuilder text, String name, Runnable jump) {
        // start is taken before the append and the end after it, so the span covers the brackets
        // and the title. For a four-character title the span is six characters long.
        int start = text.length();
        text.append("《").append(name).append("》");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the separator or the tail,
        // out of the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                jump.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
