/*
 * Carries one decode result between components as a Parcelable. writeToParcel writes codeType,
 * errorCode, text and format in that order, and the Parcel constructor reads them back in the same
 * order, so the two must stay matched when a field is added.
 */
package com.hd.qrcode.app.camera;

import android.os.Parcel;
import android.os.Parcelable;

public class QRCodeDecodeResult implements Parcelable {
        public int codeType;

        /**
         * Leaves every field at its default: 0 for the ints and null for the strings.
         */
        public QRCodeDecodeResult() {
        }

        public String text;

        public String format;

        public int errorCode;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(codeType);
            dest.writeInt(errorCode);
            dest.writeString(text);
            dest.writeString(format);
        }

        public QRCodeDecodeResult(Parcel in) {
            codeType = in.readInt();
            errorCode = in.readInt();
            text = in.readString();
            format = in.readString();
        }

        /**
         * Android uses this creator to rebuild instances from a Parcel; newArray returns an array
         * of nulls with the given size.
         */
        public static final Creator<QRCodeDecodeResult> CREATOR = new Creator() {
            @Override
            public QRCodeDecodeResult createFromParcel(Parcel in) {
                return new QRCodeDecodeResult(in);
            }

            @Override
            public QRCodeDecodeResult[] newArray(int size) {
                return new QRCodeDecodeResult[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
