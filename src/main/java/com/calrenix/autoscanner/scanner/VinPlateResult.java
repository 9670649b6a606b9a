/*
 * Carries one recognised VIN or plate text, with its rectangle, spentTime, imageArray string and
 * count, between activities as a Parcelable or Serializable. Comparison orders results by count.
 */
package com.calrenix.autoscanner.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VinPlateResult implements Serializable, Parcelable, Comparable<VinPlateResult> {

    public String vinPlateText;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public long spentTime;
    public String imageArray;
    public int count;

    /**
     * Package-private, so only code in this package creates instances and fills the public fields.
     */
    VinPlateResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor exactly; a new field goes
        // into both at the same position.
        dest.writeString(this.vinPlateText);
        dest.writeInt(this.left);
        dest.writeInt(this.right);
        dest.writeInt(this.top);
        dest.writeInt(this.bottom);
        dest.writeLong(this.spentTime);
        dest.writeString(this.imageArray);
        dest.writeInt(this.count);
    }

    private VinPlateResult(Parcel in) {
        this.vinPlateText = in.readString();
        this.left = in.readInt();
        this.right = in.readInt();
        this.top = in.readInt();
        this.bottom = in.readInt();
        this.spentTime = in.readLong();
        this.imageArray = in.readString();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<VinPlateResult> CREATOR = new Parcelable.Creator<VinPlateResult>() {
        public VinPlateResult createFromParcel(Parcel source) {
            return new VinPlateResult(source);
        }

        public VinPlateResult[] newArray(int size) {
            return new VinPlateResult[size];
        }
    };

    // Higher count first
    @Override
    public int compareTo(VinPlateResult o) {
        // The arguments are swapped: counts 5 and 3 give compare(3, 5) < 0, so the count-5 result
        // sorts first, and equal counts give 0.
        return Integer.compare(o.count, this.count);
    }
}
