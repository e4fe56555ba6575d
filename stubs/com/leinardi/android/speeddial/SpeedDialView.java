/*
 * Stand-in for the speed-dial library's SpeedDialView: its support-library build is not served
 * (only 3.x, on AndroidX). A main button that opens and closes a column of action buttons, with
 * the members NotesFragment calls.
 */
package com.leinardi.android.speeddial;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class SpeedDialView extends LinearLayout {

    public interface OnChangeListener {
        /**
         * @return true when the main action is handled here; false opens or closes the actions
         */
        boolean onMainActionSelected();

        void onToggleChanged(boolean isOpen);
    }

    public interface OnActionSelectedListener {
        boolean onActionSelected(SpeedDialActionItem actionItem);
    }

    private final FloatingActionButton mMainFab;
    private OnChangeListener mOnChangeListener;
    private OnActionSelectedListener mOnActionSelectedListener;
    private boolean mIsOpen;

    public SpeedDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        mMainFab = new FloatingActionButton(context);
        mMainFab.setImageResource(android.R.drawable.ic_input_add);
        mMainFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChangeListener == null || !mOnChangeListener.onMainActionSelected()) {
                    toggle(!mIsOpen);
                }
            }
        });
        addView(mMainFab);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public void setOnActionSelectedListener(OnActionSelectedListener onActionSelectedListener) {
        mOnActionSelectedListener = onActionSelectedListener;
    }

    /**
     * Adds the item's button above the main one, shown while the speed dial is open.
     */
    public void addActionItem(final SpeedDialActionItem actionItem) {
        FloatingActionButton fab = new FloatingActionButton(getContext());
        fab.setId(actionItem.getId());
        fab.setSize(FloatingActionButton.SIZE_MINI);
        fab.setImageResource(actionItem.getFabImageResource());
        fab.setVisibility(mIsOpen ? VISIBLE : GONE);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionSelectedListener != null) {
                    // Unlike the library, this stub ignores the listener's result, so the speed
                    // dial stays open either way. In the library, returning false closes it.
                    mOnActionSelectedListener.onActionSelected(actionItem);
                }
            }
        });
        addView(fab, getChildCount() - 1);
    }

    public void close() {
        toggle(false);
    }

    private void toggle(boolean open) {
        mIsOpen = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mMainFab) {
                child.setVisibility(open ? VISIBLE : GONE);
            }
        }
        if (mOnChangeListener != null) {
            mOnChangeListener.onToggleChanged(open);
        }
    }
}
