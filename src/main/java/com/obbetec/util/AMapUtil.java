/*
 * Reads an input box's text with leading and trailing whitespace removed.
 */
package com.obbetec.util;

import android.widget.EditText;

public class AMapUtil {

	/**
	 * 取输入框去掉首尾空格后的内容，为空时返回 ""
	 */
	public static String checkEditText(EditText editText) {
		return editText.getText().toString().trim();
	}
}
