/*
 * Carries a set of item fields across a Parcel. writeToParcel and the Parcel constructor handle
 * the same fields in exactly the same order, booleans as one byte and extras as a Serializable
 * map. Any field added must go at the same position in both, or every later read picks up the
 * wrong value.
 */
package com.garravio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class ParcelableInfo
        implements Parcelable
{

    /**
     * Android looks up this field by the name CREATOR to rebuild instances; the raw Creator
     * returns Object and each call builds from the parcel's current read position.
     */
    public static final Creator<ParcelableInfo> CREATOR = new Creator()
    {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new ParcelableInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new ParcelableInfo[size];
        }

    };
    String name;
    public String url;
    String description;
    String author;
    String version;
    String category;
    private String token;
    public String label;
    boolean enabled;

    int status;
    public int count;
    long timestamp;
    public String title;
    public String subtitle;
    public String thumbnail;
    public String image;
    public boolean pinned;
    boolean verified;
    HashMap<String, String> extras;

    String note;

    /**
     * Starts with an empty extras map, both flags false and a zero timestamp.
     */
    public ParcelableInfo()
    {
        enabled = false;
        timestamp = 0L;
        pinned = false;
        verified = false;
        extras = new HashMap<String, String>();
    }

    /**
     * Defaults are set first and then overwritten by the reads, which must match writeToParcel one
     * for one.
     */
    protected ParcelableInfo(Parcel parcel)
    {
        enabled = false;
        timestamp = 0L;
        pinned = false;
        verified = false;
        extras = new HashMap<String, String>();
        name = parcel.readString();
        url = parcel.readString();
        description = parcel.readString();
        author = parcel.readString();
        version = parcel.readString();
        category = parcel.readString();
        token = parcel.readString();
        label = parcel.readString();
        boolean flag;
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        if (parcel.readByte() != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        enabled = flag;
        status = parcel.readInt();
        count = parcel.readInt();
        timestamp = parcel.readLong();
        title = parcel.readString();
        subtitle = parcel.readString();
        thumbnail = parcel.readString();
        image = parcel.readString();
        if (parcel.readByte() != 0)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        pinned = flag;
        boolean flag1 = false;
        if (parcel.readByte() != 0)
        {
            flag1 = true;
        }
        verified = flag1;
        // A null map written by writeToParcel comes back as null here, which is why putExtra
        // re-creates the map.
        extras = (HashMap) parcel.readSerializable();
        note = parcel.readString();
    }

    /**
     * Creates the map on first use when it is null; an existing key has its value replaced.
     */
    public final void putExtra(String key, String value)
    {
        if (extras == null)
        {
            extras = new HashMap<String, String>();
        }
        extras.put(key, value);
    }

    @Override
    public final int describeContents()
    {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(name);
        parcel.writeString(url);
        parcel.writeString(description);
        parcel.writeString(author);
        parcel.writeString(version);
        parcel.writeString(category);
        parcel.writeString(token);
        parcel.writeString(label);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeInt(status);
        parcel.writeInt(count);
        parcel.writeLong(timestamp);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(thumbnail);
        parcel.writeString(image);
        parcel.writeByte((byte) (pinned ? 1 : 0));
        parcel.writeByte((byte) (verified ? 1 : 0));
        parcel.writeSerializable(extras);
        parcel.writeString(note);
    }
}
