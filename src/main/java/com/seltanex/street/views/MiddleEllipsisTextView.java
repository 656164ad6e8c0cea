/*
 * A TextView that joins two strings on one line and, when they would wrap, shortens the first with
 * "..." so the second stays whole. setText measures the joined text with a StaticLayout at the
 * given dp width. It then fits the longest prefix of text1 into the width left after text2 and the
 * ellipsis. Null parts are treated as empty.
 */
package com.seltanex.street.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltanex.street.helper.DeviceUtils;

public class MiddleEllipsisTextView extends TextView {

	private static final String ELLIPSIS = "...";

	public MiddleEllipsisTextView(Context context) {
		super(context);
	}

	public MiddleEllipsisTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiddleEllipsisTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setText(String text1, String text2, int maxWidth) {
		if (text1 == null) {
			text1 = "";
		}
		if (text2 == null) {
			text2 = "";
		}
		// The caller's width is in dp and is converted to pixels here, because StaticLayout and
		// getTextBounds work in pixels.
		maxWidth= DeviceUtils.dpToPx(maxWidth);
		StaticLayout staticLayout = new StaticLayout(text1 + text2,
                getPaint(), maxWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
		String text = "";
		// More than one line means the joined text does not fit in maxWidth.
		if (staticLayout.getLineCount() > 1) {
			int width2 = computeTextWidth(text2);
			int widthEllipsis = computeTextWidth(ELLIPSIS);
			// For example, with maxWidth 200px, text2 60px and "..." 15px, text1 gets 125px. If
			// that is negative, no prefix fits and only "..." plus text2 remains.
			int widthText1 = maxWidth - width2 - widthEllipsis;
			text = subStringText1(text1, widthText1);
			text += ELLIPSIS + text2;
		} else {
			text = text1 + text2;
		}
		setText(text);
	}

	private int computeTextWidth(String string) {
		Rect rect = new Rect();
		TextPaint paint1 = getPaint();
		// getTextBounds gives the tight bounds of the drawn glyphs, so the width can differ
		// slightly from the advance width StaticLayout used.
		paint1.getTextBounds(string, 0, string.length(), rect);
		return rect.width();
	}

	// Longest prefix of text1 that fits in maxWidth, or "" if none fits.
	private String subStringText1(String text1, int maxWidth) {
		if (text1.length() == 0) {
			return text1;
		}
		// Lengths are tried from the full string down to one character, and the first that fits
		// wins. Each try measures once, so long text costs up to one measurement per character.
		for (int i = text1.length(); i >= 1; i--) {
			String subText = text1.substring(0, i);
			int subWidth = computeTextWidth(subText);
			if (subWidth <= maxWidth) {
				text1 = subText;
				return text1;
			}
		}
		return "";
	}

}
