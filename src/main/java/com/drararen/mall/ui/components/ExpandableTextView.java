/*
 * TextView that shows long text cut short with a coloured "Read more>>" tail, and switches between
 * the short and full text on each click. Every setText call stores the original text and rebuilds
 * both the trimmed and the expanded version. A click flips the trimmed flag and sends the stored
 * original back through setText, so what is displayed is always derived from mOriginalText.
 */
package com.drararen.mall.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.R;

public class ExpandableTextView extends TextView {

    private static final int DEFAULT_TRIM_LENGTH = 170;
    /**
     * Text is cut only when it is longer than the trim length plus this buffer; with the defaults,
     * 200 characters are shown whole and 211 characters are trimmed.
     */
    private static final int DEFAULT_TRIM_LENGTH_BUFFER = 40;
    private static final String TAIL_TEXT_SHOW_MORE = "Read more>>";
    private CharSequence mOriginalText;
    private CharSequence mTrimmedText;
    private BufferType mBufferType;
    private boolean mTrimmed = true;
    private int mTrimLength;
    private CharSequence mExpandedText;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandableTextView);
        // Reads index 0 of the ExpandableTextView styleable, falling back to 170 characters when
        // it is not set.
        mTrimLength = a.getInt(0, DEFAULT_TRIM_LENGTH);
        a.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTrimmed(!isTrimmed());
                // Flipping the flag alone changes nothing on screen; updateText re-runs setText so
                // the matching version is displayed.
                updateText();
            }
        });
    }

    private void updateText() {
        setText(mOriginalText, mBufferType);
    }

    private CharSequence getTextToShow() {
        return isTrimmed() ? mTrimmedText : mExpandedText;
    }

    /**
     * Overriding this variant catches the text-setting calls that go through setText(CharSequence,
     * BufferType), so the trimmed copy is rebuilt from each new text. The buffer type is kept so
     * the toggle re-sets the text with the same type.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        mOriginalText = text;
        mExpandedText = getExpandedtext();
        mTrimmedText = getTrimmedText();
        mBufferType = type;

        super.setText(getTextToShow(), mBufferType);
    }

    private CharSequence getExpandedtext() {
        return mOriginalText;
    }

    private CharSequence getTrimmedText() {
        if (isTrimmedTextRequired()) {

            // Copies the characters from index 0 through mTrimLength inclusive, so the default of
            // 170 keeps 171 characters before the ellipsis and tail.
            SpannableStringBuilder ssb = new SpannableStringBuilder(mOriginalText, 0,
                    mTrimLength + 1);
            ssb.append("... ");

            ssb.append(TAIL_TEXT_SHOW_MORE);

            // Color the "Read more" tail so that the user can identify that it is clickable.

            ssb.setSpan(new ForegroundColorSpan(getContext().getResources()
                    .getColor(R.color.material_design_link_text_color)), ssb.length()
                    - TAIL_TEXT_SHOW_MORE.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span starts one character before the tail, so it colours the space after the
            // "..." as well as the 11-character "Read more>>", 12 characters in all.
            return ssb;

        } else {
            return mOriginalText;
        }
    }

    private boolean isTrimmedTextRequired()
    {
        // Null text is never trimmed, so getTrimmedText returns null and the view shows nothing.
        return (mOriginalText != null) && (mOriginalText.length() > (mTrimLength+DEFAULT_TRIM_LENGTH_BUFFER));
    }
private int getNewLinesCount()
{
    String orgTxt = mOriginalText.toString();
    String orgTxtNoLineStrings = orgTxt.replace("\n","");
    // Counts line breaks by removing every "\n" and comparing lengths; for "ab\nc\n" that is 5 - 3
    // = 2.
    return mOriginalText.length() - orgTxtNoLineStrings.length();
}
    boolean isTrimmed() {
        return mTrimmed;
    }

    /**
     * Only sets the flag; the display changes when updateText or setText runs afterwards.
     */
    void setTrimmed(boolean trimmed) {
        mTrimmed = trimmed;
    }
}
