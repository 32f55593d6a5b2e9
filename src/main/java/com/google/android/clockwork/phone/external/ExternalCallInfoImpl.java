/*
 * Carries a call's name and number and sends them through a Parcel. writeToParcel writes the two
 * strings, and the Parcel constructor reads them back in the same order. CREATOR lets the
 * Parcelable machinery rebuild instances on the receiving side.
 */
package com.google.android.clockwork.phone.external;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalCallInfoImpl extends ExternalCallInfo implements Parcelable {
    private String mName;
    private String mNumber;

    public ExternalCallInfoImpl(String name, String number) {
        mName = name;
        mNumber = number;
    }

    /**
     * Reads name before number; this must match the order in writeToParcel, or the two fields come
     * back swapped.
     */
    public ExternalCallInfoImpl(Parcel in) {
        mName = in.readString();
        mNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mNumber);
    }

    /**
     * The Parcelable machinery uses this to rebuild instances; createFromParcel passes the parcel
     * to the Parcel constructor.
     */
    public static final Creator<ExternalCallInfoImpl> CREATOR =
            new Creator<ExternalCallInfoImpl>() {
                @Override
                public ExternalCallInfoImpl createFromParcel(Parcel in) {
                    return new ExternalCallInfoImpl(in);
                }

                @Override
                public ExternalCallInfoImpl[] newArray(int size) {
                    return new ExternalCallInfoImpl[size];
                }
            };
}
