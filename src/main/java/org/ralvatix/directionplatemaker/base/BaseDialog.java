/*
 * Base dialog that sets the given layout, lets the subclass find its views, then makes the window
 * full width and vertically centred, with a sliding animation. Touches outside the dialog do not
 * cancel it. Results go back through one DialogListener as a code plus data.
 */
package org.ralvatix.directionplatemaker.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.ralvatix.directionplatemaker.R;

public abstract class BaseDialog extends Dialog
{
	protected DialogListener dialogListener;

	public BaseDialog(@NonNull Context context, @StyleRes int themeResId, @LayoutRes int layoutId)
	{
		super(context, themeResId);
		// The content view is set before initViews so findView can reach the layout's children.
		// initViews is called from this constructor, so subclass fields that have initialisers are
		// not yet assigned when it runs.
		setContentView(layoutId);
		initViews();
		applyWindowConfig();
	}

	private void applyWindowConfig()
	{
		Window window = getWindow();
		if (window != null)
		{
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER_VERTICAL;
			window.setAttributes(params);
			window.setWindowAnimations(R.style.dialog_sliding_anim);
			onWindowAttributesChanged(params);
		}
		setCanceledOnTouchOutside(false);
	}

	public <T extends View> T findView(int id)
	{
		return (T) findViewById(id);
	}

	public void setListener(DialogListener l)
	{
		this.dialogListener = l;
	}

	protected abstract void initViews();

	public interface DialogListener
	{
		void onResult(int code, Object data);
	}
}
