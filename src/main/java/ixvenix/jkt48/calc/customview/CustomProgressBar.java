/*
 * A LinearLayout inflates the progress_bar layout into itself and exposes its bar, percent label
 * and cancel image as a single download indicator. Callers push values through setProgress and
 * attach their own click handling to the image returned by getCancelButton. The lifecycle methods
 * only toggle visibility, and startProgressDownload also resets the count to 0. In layout-editor
 * mode nothing is inflated, so the child fields stay null.
 */
package ixvenix.jkt48.calc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ixvenix.jkt48.calc.R;

public class CustomProgressBar extends LinearLayout {
    private ProgressBar mBar;
    private TextView mText;
    private ImageView cancelButton;
    /**
     * Stored apart from the bar so that getProgress still returns the last value when the children
     * were never inflated.
     */
    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
        // This guard covers edit mode, where init was skipped. For example, setProgress(42) moves
        // the bar to 42 and shows "42%".
        if (mBar != null) {
            mBar.setProgress(this.progress);
            mText.setText(new StringBuilder(String.valueOf(this.progress)).append("%").toString());
        }
    }

    public int getProgress() {
        return progress;
    }

    public CustomProgressBar(Context context) {
        super(context);

        if (!isInEditMode())
            init();

    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            init();
    }

    private void init() {
       inflate(getContext(), R.layout.progress_bar, this);

        mBar = (ProgressBar) findViewById(R.id.progress_bar);
        mText = (TextView) findViewById(R.id.progress_text);
        cancelButton = (ImageView) findViewById(R.id.progress_cancel);
    }

    public ImageView getCancelButton() {
        return cancelButton;
    }

    public void finishProgressDownload() {
        this.setVisibility(View.GONE);
    }

    public void showProgressDownload() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the bar but not the label text. It calls mBar without a null check, so init must have
     * run first.
     */
    public void startProgressDownload() {
        this.setVisibility(View.VISIBLE);
        progress = 0;
        mBar.setProgress(progress);
    }

    public void cancelprogressDownload() {
        this.setVisibility(View.GONE);
    }
}
