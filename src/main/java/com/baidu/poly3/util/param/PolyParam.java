/*
 * Wraps the caller's Bundle so it can cross activities as a Parcelable.
 */
package com.baidu.poly3.util.param;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The caller's pay parameters (appKey, dealId, totalAmount, tradeToken, chosenChannel, ...). It
 * travels to the sign screens as an intent extra.
 */
public class PolyParam implements Parcelable {
    private Bundle userParams;

    private PolyParam(Bundle userParams) {
        this.userParams = userParams;
    }

    public static PolyParam createPolyParam(Bundle bundle) {
        // The given bundle is held, not copied, so edits through getUserParams reach the caller's
        // bundle too.
        return new PolyParam(bundle == null ? new Bundle() : bundle);
    }

    public Bundle getUserParams() {
        // Created lazily, so this never returns null.
        if (userParams == null) {
            userParams = new Bundle();
        }
        return userParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing through getUserParams turns a null bundle into an empty one, so the reading side
        // always gets a bundle.
        dest.writeBundle(getUserParams());
    }

    public static final Creator<PolyParam> CREATOR = new Creator<PolyParam>() {
        @Override
        public PolyParam createFromParcel(Parcel source) {
            // The class loader lets readBundle rebuild custom Parcelable values stored in the
            // bundle.
            return new PolyParam(source.readBundle(PolyParam.class.getClassLoader()));
        }

        @Override
        public PolyParam[] newArray(int size) {
            return new PolyParam[size];
        }
    };
}
