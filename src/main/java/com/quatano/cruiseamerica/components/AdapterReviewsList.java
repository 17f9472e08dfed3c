/*
 * Lists reviews in a RecyclerView, showing author, date, rate and text for each, with the text in
 * its own nested scroll view. The review list is static, so every instance shares one list:
 * constructing a new adapter clears and refills it, and any earlier adapter then shows the new
 * reviews.
 */
package com.quatano.cruiseamerica.components;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.models.helper.Review;

import java.util.ArrayList;
import java.util.List;

public class AdapterReviewsList extends RecyclerView.Adapter<AdapterReviewsList.CustomViewHolder>
{
    private final String LOG_TAG = getClass().getSimpleName().toString();

    private static ArrayList<Review> mReviewList = new ArrayList<>();

    public AdapterReviewsList(List<Review> reviews)
    {
        // Clearing first replaces rather than appends, so the shared list holds only the latest
        // reviews.
        mReviewList.clear();
        mReviewList.addAll(reviews);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view =layoutInflater.inflate(R.layout.review_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterReviewsList.CustomViewHolder holder, int position)
    {
        Review review   = mReviewList.get(position);

        holder.mAuthorView.setText(review.getAuthor());

        holder.mDateView.setText(review.getDate());

        holder.mRateView.setText(review.getRate());

        holder.mTextView.setText(review.getText());

        // Keep the parent from stealing touches while the review text can scroll
        holder.mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The listener is set on every bind and replaces the one a recycled holder had.
                // canScrollVertically(1) checks for room downward and (-1) upward; text that fits
                // without scrolling leaves the parent free to scroll the list.
                if (v.canScrollVertically(1) || v.canScrollVertically(-1))
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // On touch down the parent list is asked not to intercept, so a drag
                        // scrolls the review text instead of the list; touch up hands interception
                        // back.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the scroll view still handle the event itself; the listener
                // only changes the parent's interception.
                return false;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mReviewList.size();
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView mAuthorView;
        protected TextView mRateView;
        protected TextView mDateView;
        protected TextView mTextView;
        protected NestedScrollView mScrollView;

        public CustomViewHolder(View view)
        {
            super(view);
            mAuthorView = (TextView) view.findViewById(R.id.text_name);
            mRateView = (TextView) view.findViewById(R.id.text_mark);
            mDateView = (TextView) view.findViewById(R.id.text_date);
            mTextView = (TextView) view.findViewById(R.id.review_text);
            mScrollView  = (NestedScrollView) view.findViewById(R.id.review_text_scroll);
        }

    }
}
