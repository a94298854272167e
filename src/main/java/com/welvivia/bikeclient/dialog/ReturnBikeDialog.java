/*
 * Builds a custom-layout prompt whose title, message, return-in-progress text and two buttons are
 * filled through setters. Each setter both sets the text and makes that view visible, so parts
 * never set keep the look the layout gives them. Button taps are passed to DialogInterface
 * listeners together with the dialog and the button constant, as the platform's AlertDialog does.
 */
package com.welvivia.bikeclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvivia.bikeclient.R;

/**
 * 提示框: 标题, 内容, 还车中的提示, 确定与返回按钮; 只显示设置过的部分
 */
public class ReturnBikeDialog extends Dialog {

    /**
     * Looked up once from the dialog layout in the constructor; setContentView must run before
     * these lookups.
     */
    private final TextView title, message, returning;
    private final Button positive, neutral;

    public ReturnBikeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_return_bike);
        this.title = findViewById(R.id.dialog_title);
        this.message = findViewById(R.id.dialog_message);
        this.returning = findViewById(R.id.dialog_returning);
        this.positive = findViewById(R.id.dialog_positive);
        this.neutral = findViewById(R.id.dialog_neutral);
    }

    /**
     * Writes into the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(int titleId) {
        show(this.title, getContext().getString(titleId));
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(String text) {
        show(this.message, text);
    }

    public void setReturnBike(int textId) {
        show(this.returning, getContext().getString(textId));
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(this.positive, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(this.neutral, textId, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    public void setPositiveColor(int color) {
        this.positive.setTextColor(color);
    }

    /**
     * Colours the neutral button, the one setNeutralButton fills.
     */
    public void setNegativeColor(int color) {
        this.neutral.setTextColor(color);
    }

    /**
     * 显示text, 其中与field相同的部分用color标出
     */
    public void setFieldColor(int color, String text, String field) {
        SpannableString span = new SpannableString(text);
        // Only the first occurrence is coloured: for text "a,b,a" and field "a" the span covers 0
        // to 1. A field not in the text leaves the message plain.
        int start = text.indexOf(field);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + field.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        show(this.message, span);
    }

    private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
        show(button, getContext().getString(textId));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener gets this dialog and
                // BUTTON_POSITIVE or BUTTON_NEUTRAL, and decides what happens next.
                listener.onClick(ReturnBikeDialog.this, which);
            }
        });
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }
}
