/*
 * Builds a Spanned with str1 in color1 followed by str2 in color2, inserting all four strings
 * unescaped into font-tag HTML.
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.text.Html;
import android.text.Spanned;

public class TextViewHelper {

	public Spanned multiColorSpanned(String str1, String color1, String str2, String color2){
		return Html.fromHtml("<font color='" + color1 + "'>" + str1 + "</font>" + "<font color='" + color2 + "'>" + str2 + "</font>");
	}
}
