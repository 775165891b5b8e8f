/*
 * Themed confirm dialog assembled by a nested Builder over one inflated custom_dialog layout. The
 * setters only store the title, message, button text and listeners. create copies the title and
 * message into the layout and returns the dialog, while createTwoButtonDialog or
 * createOneButtonDialog copy the button text and listeners. Both create… button methods read the
 * stored listeners at call time, so setPositiveButton and setNegativeButton must come before them.
 */
package com.ixrerio.doctor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ConversionUnits;
import com.ixrerio.doctor.tools.ViewUtils;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String yesText;
		private String noText;
		private View.OnClickListener yesClickListener;
		private View.OnClickListener noClickListener;
		private View layout;
		private final CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
			dialog = new CustomDialog(context, R.style.Dialog);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.custom_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setYes(String yesText) {
			this.yesText = yesText;
		}

		public void setNo(String noText) {
			this.noText = noText;
		}

		public void createTwoButtonDialog() {
			if (TextUtils.isEmpty(title)) {
				// An empty or null title hides the title view here as well as in create.
				ViewUtils.viewGone(layout.findViewById(R.id.custom_dialog_title));
			}
			// A listener that is still null at this point leaves the button with no click handler,
			// and later setNegativeButton or setPositiveButton calls do not reach it.
			layout.findViewById(R.id.submitBt).setOnClickListener(yesClickListener);
			layout.findViewById(R.id.cancelBt).setOnClickListener(noClickListener);

			if (!TextUtils.isEmpty(yesText)) {
				((TextView)(layout.findViewById(R.id.submitBt))).setText(yesText);
			}
			if (!TextUtils.isEmpty(noText)) {
				((TextView)(layout.findViewById(R.id.cancelBt))).setText(noText);
			}
		}

		public void setButtonColor(int color){
			((TextView)(layout.findViewById(R.id.submitBt))).setTextColor(color);
		}

		public void createOneButtonDialog() {
			layout.findViewById(R.id.sure).setOnClickListener(yesClickListener);
			// The single sure button replaces the two-button pair, which is hidden.
			layout.findViewById(R.id.sure).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.cancelBt).setVisibility(View.GONE);
			layout.findViewById(R.id.submitBt).setVisibility(View.GONE);
			// Unlike the two-button path, this checks only for null, so an empty yesText blanks
			// the button label.
			if (yesText != null) {
				((TextView)(layout.findViewById(R.id.sure))).setText(yesText);
			}
		}

		public CustomDialog create() {
			if (!TextUtils.isEmpty(title)) {
				((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			} else {
				ViewUtils.viewGone(layout.findViewById(R.id.custom_dialog_title));
				// Without a title, the content gets 20 dp top and 15 dp bottom padding, converted
				// to pixels, and its side padding is set to zero.
				layout.findViewById(R.id.custom_dialog_content).setPadding(0, ConversionUnits.dp2px(context, 20), 0, ConversionUnits.dp2px(context, 15));
			}
			// An empty message keeps the layout's own content text.
			if (!TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(R.id.custom_dialog_content)).setText(message);
			}
			dialog.setContentView(layout);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		public void setPositiveButton(String yesText, View.OnClickListener onClickListener) {
			this.yesText = yesText;
			this.yesClickListener = onClickListener;
		}

		public void setNegativeButton(String noText, View.OnClickListener onClickListener) {
			this.noText = noText;
			this.noClickListener = onClickListener;
		}
	}
}
