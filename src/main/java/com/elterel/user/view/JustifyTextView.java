/*
 * Replaces TextView's drawing with its own line-by-line pass over the Layout, keeping the Layout's
 * line breaks and baselines. Until a Layout exists, it draws as a normal TextView.
 */
package com.elterel.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐文本。Draws the TextView's own line breaks, stretching every line that does not end a
 * paragraph to the full width: the spare room goes into the spaces of a line that has some, and
 * between the characters of one that has none (Chinese text).
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Color and drawable state are set here because this drawing skips the TextView code that
		// normally sets them on the paint.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = layout.getText();
		int left = getCompoundPaddingLeft();
		int top = getExtendedPaddingTop();
		float width = getWidth() - left - getCompoundPaddingRight();
		int lineCount = layout.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
			float y = top + layout.getLineBaseline(i);
			// A line ends a paragraph when it is the last line or its text ends in a newline.
			// Those lines, and lines of one character, are drawn as they are, left-aligned.
			boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
			line = trimEnd(line);
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, left, y, paint);
			} else {
				drawJustified(canvas, line, left, y, width, paint);
			}
		}
	}

	private void drawJustified(Canvas canvas, String line, float x, float y, float width, TextPaint paint) {
		float extra = width - paint.measureText(line);
		if (extra <= 0) {
			canvas.drawText(line, x, y, paint);
			return;
		}
		// Leading spaces (an indent) keep their width.
		int indent = 0;
		// trimEnd leaves at least one non-space character in a line of two or more, so this scan
		// stops inside the string.
		while (line.charAt(indent) == ' ') {
			indent++;
		}
		// For example, "ab cd" that is 20 px short has one gap and gets 20 px after its space.
		// "你好吗" that is 20 px short has two gaps and gets 10 px after each of its first two
		// characters.
		boolean bySpaces = line.indexOf(' ', indent) > 0;
		int gaps = 0;
		for (int i = indent; i < line.length(); i++) {
			if (bySpaces ? line.charAt(i) == ' ' : i > indent) {
				gaps++;
			}
		}
		if (gaps == 0) {
			canvas.drawText(line, x, y, paint);
			return;
		}
		float gap = extra / gaps;
		int i = 0;
		while (i < line.length()) {
			// Characters are taken by code point, so a surrogate pair is drawn as one.
			int n = Character.charCount(line.codePointAt(i));
			String ch = line.substring(i, i + n);
			canvas.drawText(ch, x, y, paint);
			x += paint.measureText(ch);
			i += n;
			if (i > indent && (bySpaces ? ch.equals(" ") : i < line.length())) {
				x += gap;
			}
		}
	}

	private static String trimEnd(String s) {
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(0, end);
	}
}
