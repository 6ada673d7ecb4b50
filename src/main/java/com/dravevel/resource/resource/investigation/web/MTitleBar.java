package com.dravevel.resource.resource.investigation.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the web screens: a left button, a close icon and title in the centre, actions on the right.
 */
public class MTitleBar extends LinearLayout {

    private final TextView mLeftText;
    private final ImageView mCenterLeftImage;
    private final TextView mTitleText;
    private final LinearLayout mActionLayout;
    private final View mDivider;
    /**
     * Read by addAction when it creates a view, so changing it later leaves existing actions
     * unchanged; defaults to white.
     */
    private int mActionTextColor = Color.WHITE;
    private int mSubTitleColor = Color.WHITE;

    public MTitleBar(Context context) {
        this(context, null);
    }

    public MTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int barHeight = dp(48);
        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(dp(12), 0, dp(12), 0);
        // FrameLayout gravity pins the left text to the start edge, the centre group to the middle
        // and the action row to the end, so the title stays centred on the whole bar whatever the
        // widths at either side.
        bar.addView(mLeftText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER_VERTICAL);
        mCenterLeftImage = new ImageView(context);
        mCenterLeftImage.setVisibility(GONE);
        center.addView(mCenterLeftImage, new LayoutParams(dp(24), dp(24)));
        mTitleText = new TextView(context);
        mTitleText.setSingleLine(true);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        center.addView(mTitleText);
        bar.addView(center, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mActionLayout = new LinearLayout(context);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(mActionLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        mDivider = new View(context);
        // Height is 1 raw pixel, not dp, and it has no colour until setDividerColor.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Converts dp to px with the display density and truncates, e.g. 48 dp at density 2.75 is 132
     * px and 12 dp at 1.5 is 18.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** In immersive mode the bar reaches under the status bar, so it pads its top by the status bar's height. */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            // The platform status_bar_height dimen is looked up by name; if it is not found the
            // top padding stays 0, and turning immersive off resets the padding to 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setPadding(0, top, 0, 0);
    }

    public void setLeftImageResource(int resId) {
        // Sets the resource as the left compound drawable of the left text, so icon and text share
        // one clickable view.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setCenterLeftClickListener(OnClickListener listener) {
        mCenterLeftImage.setOnClickListener(listener);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        mSubTitleColor = color;
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /** Title with the close icon on its left. */
    public void setTitle2(int iconRes, String title) {
        mCenterLeftImage.setImageResource(iconRes);
        // setTitle does not hide the icon again, so once shown it stays visible for later setTitle
        // calls.
        mCenterLeftImage.setVisibility(VISIBLE);
        mTitleText.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleText.getText();
    }

    /**
     * Appends a new action view on the right on each call, so adding the same action twice shows
     * two views; a drawable of 0 means text only.
     */
    public View addAction(final Action action) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setText(action.getText());
        view.setTextColor(mActionTextColor);
        if (action.getDrawable() != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(action.getDrawable(), 0, 0, 0);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        mActionLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public View getActionView(int index) {
        // The index follows the order of addAction calls since the last removeAllActions; an index
        // out of range gives null.
        return mActionLayout.getChildAt(index);
    }

    public void removeAllActions() {
        mActionLayout.removeAllViews();
    }

    public View getLeftView() {
        return mLeftText;
    }

    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * Holds the text and drawable for an action and leaves performAction to the subclass.
     */
    public static abstract class TextAction implements Action {
        private final String mText;
        private final int mDrawable;

        public TextAction(String text, int drawable) {
            mText = text;
            mDrawable = drawable;
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }
    }
}
