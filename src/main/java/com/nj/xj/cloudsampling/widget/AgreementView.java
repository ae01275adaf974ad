/*
 * Wires the agreement line and checkbox of the given activity. init finds both views by id and
 * makes two ranges of the resource text clickable, each starting its own agreement activity. If
 * the activity implements AgreementCallback, init also stores it as the callback.
 * showConfirmationDialog shows a prompt with the same two links, and confirming it ticks the
 * checkbox and notifies that callback. init must run before any other method, because every method
 * uses the views and activity it stores.
 */
package com.nj.xj.cloudsampling.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.activity.AgreementCallback;
import com.nj.xj.cloudsampling.activity.ServicePrivacyPolicyActivity;
import com.nj.xj.cloudsampling.activity.ServiceServiceAgreementActivity;

/**
 * 服务协议友好提示框
 */
public class AgreementView {

    private TextView tv_agreement;
    private CheckBox check_agreement;

    private AppCompatActivity mActivity;

    /**
     * Stays null unless the activity passed to init implements AgreementCallback.
     */
    private AgreementCallback agreementCallback;

    public void init(AppCompatActivity activity) {
        this.mActivity = activity;
        tv_agreement = activity.findViewById(R.id.tv_agreement);
        check_agreement = activity.findViewById(R.id.check_agreement);

        SpannableStringBuilder spannableAgreement = new SpannableStringBuilder();
        spannableAgreement.append(activity.getString(R.string.txt_has_read_agreement));

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openServiceAgreement();
            }
        };
        // The offsets are start-inclusive, end-exclusive character indices into the resource text,
        // so they must be updated whenever that text changes; if the text is shorter than the end
        // index, setSpan throws IndexOutOfBoundsException.
        spannableAgreement.setSpan(agreementSpan, 14, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
        };
        spannableAgreement.setSpan(privacySpan, 19, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_agreement.setText(spannableAgreement);
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Any other activity leaves the callback null, so confirming the dialog then only ticks
        // the checkbox.
        if (mActivity instanceof AgreementCallback) {
            agreementCallback = (AgreementCallback) mActivity;
        }
    }

    private void openServiceAgreement() {
        Intent intent = new Intent(mActivity, ServiceServiceAgreementActivity.class);
        mActivity.startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(mActivity, ServicePrivacyPolicyActivity.class);
        mActivity.startActivity(intent);
    }

    public void showConfirmationDialog() {
        TishiDialog.Builder builder = new TishiDialog.Builder(mActivity);
        // Builds the dialog from scratch on each call.
        builder.setTitle(mActivity.getString(R.string.txt_has_read_agreement_again_caption));
        TextView textView = new TextView(mActivity);
        textView.setText(mActivity.getString(R.string.txt_has_read_agreement_again_text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Copies the resource text into a spannable so the link ranges can be attached.
        SpannableStringBuilder spannableAgreement1 = new SpannableStringBuilder(textView.getText());
        ClickableSpan agreementSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openServiceAgreement();
            }
        };
        // These offsets index into the dialog's own resource text, which is not the text used by
        // init, so they are kept separately.
        spannableAgreement1.setSpan(agreementSpan1, 31, 37, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan privacySpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
        };
        spannableAgreement1.setSpan(privacySpan1, 38, 44, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableAgreement1);
        builder.setContentView(textView);
        // setPadding takes pixels, so the visible margin depends on the screen density.
        textView.setPadding(64, 64, 64, 64);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The box is ticked before the callback runs, so the callback already sees
                        // the checked state.
                        check_agreement.setChecked(true);
                        if (agreementCallback != null) {
                            agreementCallback.hasAgreementService();
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The primitive result of isChecked is autoboxed to Boolean.
     */
    public Boolean getChecked() {
        return check_agreement.isChecked();
    }

    /**
     * Can only tick the box; unticking goes through the checkbox itself.
     */
    public void setChecked() {
        check_agreement.setChecked(true);
    }
}
