/*
 * Shows protocol HTML text in a title-less, full-width dialog with a close button. Content can
 * come from the constructor or later from setContent. showContent renders only after onCreate has
 * bound the TextView, so text set before the dialog is created stays in mContent and is shown when
 * onCreate runs.
 */
package com.example.ecrbtb.mvp.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.ecrbtb.R;

/**
 * 注册协议：协议文本（HTML）与一个关闭按钮
 */
public class RegisterProtocolDialog extends Dialog {

    private String mContent;
    private TextView mTvContent;

    public RegisterProtocolDialog(Context context, String content) {
        super(context);
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register_protocol);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvContent = (TextView) findViewById(R.id.tv_protocol_content);
        findViewById(R.id.btn_protocol_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showContent();
    }

    public void setContent(String content) {
        mContent = content;
        showContent();
    }

    private void showContent() {
        if (mTvContent != null) {
            // Null content shows an empty string instead of passing null to Html.fromHtml.
            mTvContent.setText(mContent == null ? "" : Html.fromHtml(mContent));
        }
    }
}
