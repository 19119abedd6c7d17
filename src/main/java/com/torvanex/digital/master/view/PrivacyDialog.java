/*
 * Shows a modal consent dialog whose message has two tappable blue phrases, each starting
 * PrivacyActivity with a different code. The static showPrivacy reads the "first" flag in the
 * "LuckyPrivacy" preferences and shows the dialog only while that flag is true. Accepting stores
 * false and calls the listener, while rejecting only calls the listener, so the dialog appears
 * again on the next check.
 */
package com.torvanex.digital.master.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.torvanex.digital.master.R;
import com.torvanex.digital.master.activity.PrivacyActivity;

public class PrivacyDialog extends Dialog {
    // 协议
    private static final String PRIVACY_CONTENT = "请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。";
    private QMUIAlphaImageButton negtiveBn;
    private QMUIAlphaImageButton positiveBn;
    private TextView messageTv;
    // 底部按钮监听器
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Storing false is what makes showPrivacy return false later; apply writes in the background,
     * and the listener runs before the dialog is dismissed.
     */
    private void acceptPrivacy(View view) {
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE)
                .edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    private void rejectPrivacy(View view) {
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> acceptPrivacy(view));
        //不同意协议
        negtiveBn.setOnClickListener(view -> rejectPrivacy(view));
    }

    /**
     * Must run before refreshView and initEvent, which use the three view fields looked up here.
     */
    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
        //用户协议点击事件 与 隐私政策点击事件
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(PRIVACY_CONTENT);
        ClickableSpan clickService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        // Index 8 is the first opening bracket, so 9 to 13 covers the four characters of the first
        // bracketed title; 16 to 20 covers the second, after the closing bracket at 13, the
        // joining character at 14 and the opening bracket at 15.
        style.setSpan(clickService, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickPrivacy, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(style);
        //将协议中重点的字体颜色设置好
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacySpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this movement method the TextView does not pass taps to the ClickableSpans.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(style);
    }

    /**
     * Rebuilds the same spanned text as initView and needs messageTv, so it works only after
     * onCreate has run.
     */
    private void refreshView() {
        //用户协议点击事件 与 隐私政策点击事件
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(PRIVACY_CONTENT);
        ClickableSpan clickService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        style.setSpan(clickService, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickPrivacy, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(style);
        //将协议中重点的字体颜色设置好
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacySpan, 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(style);
    }

    /**
     * 判断是否是第一次，如果是就显示隐私政策的弹窗
     * @param l 底部点击监听器
     * @return 是否显示了弹窗
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener l){
        // With no stored value the flag defaults to true, so the dialog shows until accept has
        // been tapped once.
        boolean isFirst = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first",true);
        if(isFirst){
            (new PrivacyDialog(context,l)).show();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        // Back key and outside taps are ignored, leaving the two buttons as the only way to close
        // the dialog.
        setCancelable(false);
        initView();
        refreshView();
        initEvent();
    }

    @Override
    public void show() {
        // On the first call super.show runs onCreate, which sets messageTv before refreshView uses
        // it.
        super.show();
        refreshView();
    }

    /**
     * One callback runs per button tap, just before the dialog dismisses itself.
     */
    public interface OnClickBottomListener {
        // 同意隐私
        void onPositiveClick();
        // 不同意隐私
        void onNegtiveClick();
    }
}
