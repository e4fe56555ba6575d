/*
 * Stand-in for the speed-dial library's SpeedDialActionItem: its support-library build is not
 * served (only 3.x, on AndroidX). Holds just what NotesFragment sets and reads.
 */
package com.leinardi.android.speeddial;

public class SpeedDialActionItem {
    private final int mId;
    private final int mFabImageResource;

    private SpeedDialActionItem(Builder builder) {
        mId = builder.mId;
        mFabImageResource = builder.mFabImageResource;
    }

    public int getId() {
        return mId;
    }

    public int getFabImageResource() {
        return mFabImageResource;
    }

    public static class Builder {
        private final int mId;
        private final int mFabImageResource;

        public Builder(int id, int fabImageResource) {
            mId = id;
            mFabImageResource = fabImageResource;
        }

        /**
         * The theme of the item's button; this stand-in draws every item the same way.
         */
        public Builder setTheme(int theme) {
            return this;
        }

        public SpeedDialActionItem create() {
            return new SpeedDialActionItem(this);
        }
    }
}
