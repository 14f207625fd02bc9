/*
 * Builds a simple dialog from values gathered by the Builder: a title bar-less window whose
 * content is made in code as a vertical layout with a larger title, the message and one button.
 * create() only builds the dialog; the caller still calls show() on what it returns. A button
 * press first calls the stored listener, if any, with BUTTON_POSITIVE while the dialog is still
 * showing, and then dismisses it.
 */
package cn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容和一个按钮；按钮先交给监听处理，再关闭提示框。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * Defaults to true, so the back key closes the dialog unless setIsfalse(false) is called
		 * before create().
		 */
		private boolean cancelable = true;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 是否可以按返回键取消 */
		public Builder setIsfalse(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Requested before setContentView, because a window feature has to be set before
			// content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(cancelable);
			// Sixteen density-independent pixels in pixels, used around the layout and above and
			// below the message; at density 3.0 this is 48 px, and the cast drops any fraction.
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			layout.addView(titleView);
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setPadding(0, padding, 0, padding);
			layout.addView(messageView);
			Button button = new Button(context);
			button.setText(positiveButtonText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is optional; with none set the button only closes the dialog.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			layout.addView(button);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
