/*
 * A dialog that always uses the app's MyDialogStyle theme and closes when the user taps outside
 * it.
 */
package com.obbetec.common;

import android.app.Dialog;
import android.content.Context;

import com.lorvofen.R;

public class CustomDialog extends Dialog{
	public CustomDialog(Context activity){
		super(activity, R.style.MyDialogStyle);
		setCanceledOnTouchOutside(true);
	}
}
