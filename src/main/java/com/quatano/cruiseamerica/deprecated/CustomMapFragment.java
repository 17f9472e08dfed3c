/*
 * Wraps the map fragment's view in a transparent frame that tells one registered listener when the
 * map is pressed or released. onCreateView returns the wrapper in place of the map view, and the
 * wrapper's dispatchTouchEvent calls the listener before handing the event on, so the map's own
 * gestures keep working. With no listener set, the wrapper only passes events through.
 */
package com.quatano.cruiseamerica.deprecated;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment {
    /**
     * Read by TouchableWrapper on each dispatched event; null means touches are not reported.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        // The map view is wrapped, so the wrapper sees every event of a touch first, the up included.
        FrameLayout frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        frameLayout.addView(layout,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    /**
     * Non-static inner class, so it reads the enclosing fragment's current mListener on every
     * event.
     */
    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mListener != null) {
                // Only press and release are reported; moves and cancels pass silently, and the
                // listener cannot tell a press from a release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mListener.onTouch();
                        break;
                    case MotionEvent.ACTION_UP:
                        mListener.onTouch();
                        break;
                }
            }
            // The event always goes on to the wrapped map, whatever the listener did.
            return super.dispatchTouchEvent(event);
        }
    }
}
