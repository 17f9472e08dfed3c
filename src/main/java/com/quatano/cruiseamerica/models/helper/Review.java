/*
 * A user review holding four strings (author, rate, date and text) that can be passed between
 * Android components as a Parcelable.
 */
package com.quatano.cruiseamerica.models.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class Review implements Parcelable {
    String author;
    String rate;
    String date;
    String text;

    private Review() {
    }

    public Review(String _author, String _rate, String _date, String _text) {
        this.author = _author;
        this.rate = _rate;
        this.date = _date;
        this.text = _text;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so the two must change together.
     */
    protected Review(Parcel in) {
        author = in.readString();
        rate = in.readString();
        date = in.readString();
        text = in.readString();
    }

    /**
     * Android uses this static creator to rebuild Review objects and arrays from a parcel.
     */
    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public String getRate() {
        return rate;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(rate);
        dest.writeString(date);
        dest.writeString(text);
    }
}
