/*
 * Shows a non-cancelable privacy consent dialog and, from links inside it, full-screen pages that
 * load the player and privacy agreements in a WebView. The public show opens type 0, the consent
 * layout. Its two clickable spans call toPrivacyAgreementDetailPage, which stacks a second
 * instance of this class with type 1 or 2 and no callback. onCreateView picks the layout from the
 * dialog.type argument, onStart sizes the window for that type and hides the navigation bar, and
 * onDestroy tears down the WebView that only detail pages create.
 */
package com.fenvabex.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvabex.R;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.view.ProgressWebView;
import com.fenvabex.view.WebProgress;

public class PrivacyDialogFragment extends DialogFragment {
    private static final String DIALOG_TYPE = "dialog.type";

    private String channel = MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
    private ProgressWebView webView;

    /**
     * Set only through show and not kept in the arguments bundle, so an instance recreated from
     * saved state has none. The null checks in agreedAgreement and rejectAgreement cover that case
     * and the detail pages, which are shown with null.
     */
    private IPrivacyAgreementCallback mPrivacyCallback;

    public static final int ACTION_AGREED_AGREEMENT = 1;
    public static final int ACTION_REJECT_AGREEMENT = 2;

    // 玩家服务协议详情页
    private static final int PLAYER_PROTOCOL_DETAIL_PAGE = 1;

    // 隐私协议详情页
    private static final int PRIVACY_PROTOCOL_DETAIL_PAGE = 2;

    public interface IPrivacyAgreementCallback {
        /**
         * 是否同意隐私政策并进入应用
         * @param action：<br>
         *  1:同意;<br>
         *  2:拒绝;
         */
        void onAction(int action);
    }

    public static void show(FragmentManager fragmentManager, IPrivacyAgreementCallback onActionListener) {
        show(fragmentManager, 0, onActionListener);
    }

    /**
     * dialogType goes into the arguments bundle so it survives recreation: 0 means the consent
     * page, and 1 or 2 a detail page. Every instance uses the tag privacy_detail.
     */
    private static void show(FragmentManager fragmentManager, int dialogType, IPrivacyAgreementCallback onActionListener) {
        PrivacyDialogFragment privacyDetailDialog = new PrivacyDialogFragment();
        privacyDetailDialog.setPrivacyCallback(onActionListener);
        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_TYPE, dialogType);
        privacyDetailDialog.setArguments(bundle);
        privacyDetailDialog.show(fragmentManager, "privacy_detail");
    }

    private void setPrivacyCallback(IPrivacyAgreementCallback pPrivacyCallback) {
        this.mPrivacyCallback = pPrivacyCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrivacyDialog_Theme);
        // 点击外围后退不会关闭弹窗
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int dialogType = getArguments().getInt(DIALOG_TYPE, 0);

        View contentView;
        if (dialogType == PLAYER_PROTOCOL_DETAIL_PAGE || dialogType == PRIVACY_PROTOCOL_DETAIL_PAGE) {
            // Both strings are looked up by name at runtime. If either is missing, getIdentifier
            // returns 0 and getString throws Resources.NotFoundException, even though only one of
            // the two URLs is loaded.
            String playerProtocolUrl = getString(getResources().getIdentifier("player_protocol_url","string", getContext().getPackageName()));
            String privacyProtocolUrl = getString(getResources().getIdentifier("privacy_protocol_url","string", getContext().getPackageName()));

            contentView = inflater.inflate(R.layout.dialog_privacy_detail_page, container);
            ((TextView) contentView.findViewById(R.id.tv_title)).setText(dialogType == PLAYER_PROTOCOL_DETAIL_PAGE ? R.string.player_detail_text_title : R.string.privacy_detail_text_title);
            // 返回
            contentView.findViewById(R.id.tv_back).setOnClickListener(v -> dismiss());

            WebProgress progressBar = contentView.findViewById(R.id.web_progress);
            progressBar.setColor("#FFA000");

            webView = contentView.findViewById(R.id.web);
            webView.setProgressView(progressBar);
            WebSettings webSetting = webView.getSettings();
            webSetting.setUseWideViewPort(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setLoadWithOverviewMode(true);
            // Every link clicked inside the page loads into this same WebView; returning true
            // keeps the WebView from also handling the request itself.
            webView.setWebViewClient(new SSLWarningWebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.loadUrl(request.getUrl().toString());
                    } else {
                        view.loadUrl(request.toString());
                    }
                    return true;
                }

            });
            webView.loadUrl(dialogType == PLAYER_PROTOCOL_DETAIL_PAGE ? playerProtocolUrl : privacyProtocolUrl);

        } else {
            contentView = inflater.inflate(R.layout.dialog_privacy, container);

            TextView tvContent = contentView.findViewById(R.id.tv_content);
            int resId = R.string.privacy_text_content;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.setText(Html.fromHtml(getString(resId), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvContent.setText(Html.fromHtml(getString(resId)));
            }
            // Lets the HTML text scroll within the TextView's bounds.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView tvUrlContent = contentView.findViewById(R.id.tv_url_content);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    toPrivacyAgreementDetailPage(PLAYER_PROTOCOL_DETAIL_PAGE);
                }
            };
            ClickableSpan urlClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    toPrivacyAgreementDetailPage(PRIVACY_PROTOCOL_DETAIL_PAGE);
                }
            };
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
            SpannableString sp = new SpannableString(getActivity().getString(R.string.privacy_text_url_content));
            // The offsets 8–14 and 18–24 are character positions in privacy_text_url_content. The
            // first range opens the player agreement page and the second the privacy page. Any
            // edit or translation that changes those lengths requires moving these ranges, and an
            // end past the text length makes setSpan throw IndexOutOfBoundsException.
            sp.setSpan(clickableSpan, 8, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(span, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(urlClickableSpan, 18, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.BLUE), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what makes the ClickableSpans respond to taps. The transparent
            // highlight color set below hides the background it draws behind the touched span.
            tvUrlContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvUrlContent.setText(sp);
            tvUrlContent.setHighlightColor(Color.TRANSPARENT);

            contentView.findViewById(R.id.tv_ok).setOnClickListener(v -> agreedAgreement());
            contentView.findViewById(R.id.tv_no).setOnClickListener(v -> rejectAgreement());

        }

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Runs on every start, so the navigation bar is hidden again after the dialog comes back
        // from the background.
        wrapperDialog(window);

        Bundle bundle = getArguments();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            int dialogType = bundle.getInt(DIALOG_TYPE, 0);
            if (dialogType == PLAYER_PROTOCOL_DETAIL_PAGE || dialogType == PRIVACY_PROTOCOL_DETAIL_PAGE) {
                // Set the width and height of the dialog
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                // The consent page gets a fixed 342 by 297 size from ConvertUtils.dip2px,
                // centered, while detail pages fill the screen.
                params.width = ConvertUtils.dip2px(342);
                params.height = ConvertUtils.dip2px(297);
                params.gravity = Gravity.CENTER;
            }
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is assigned only in the detail-page branch, so the consent page skips this
        // block. JavaScript is disabled and loading stopped before destroy() releases the view.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /* 隐藏系统导航栏 */
    private static void wrapperDialog(Window window) {
        if (window != null) {
            View view = window.getDecorView();
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19 (KITKAT), hence the check. The
            // combined flags lay the content out under the hidden navigation bar, which reappears
            // briefly on a swipe.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                view.setSystemUiVisibility(visibility);
            }
        }
    }

    private void agreedAgreement(){
        if (mPrivacyCallback != null){
            mPrivacyCallback.onAction(ACTION_AGREED_AGREEMENT);
        }
        // Dismissed only after the callback returns, so the callback runs while the dialog is
        // still attached.
        dismiss();
    }

    /**
     * Unlike agreeing, rejecting leaves the dialog on screen; what happens next is up to the
     * callback.
     */
    private void rejectAgreement(){
        if (mPrivacyCallback != null){
            mPrivacyCallback.onAction(ACTION_REJECT_AGREEMENT);
        }
    }

    /**
     * 跳转详情页
     * @param dialogType 1:玩家服务协议;2:隐私协议
     */
    private void toPrivacyAgreementDetailPage(int dialogType) {
        // getFragmentManager() returns the manager this dialog was added to. The detail page
        // therefore opens over the consent dialog, which stays beneath until the detail page's
        // back text dismisses the detail page.
        show(getFragmentManager(), dialogType, null);
    }
}
