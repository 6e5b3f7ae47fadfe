/*
 * Carries one notification's data across component or process boundaries as a Parcelable: package,
 * title, name, icon bytes, pending intent, time, id, tag, key and remote views. writeToParcel and
 * the private Parcel constructor must handle fields in the same order, since a Parcel is read
 * sequentially. CREATOR is how Android rebuilds instances from that stream. The isDelete flag is
 * not written, so it is false after a round trip.
 */
package com.lorbedex.lockscreenos11.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class ModelObject implements Parcelable {
    private String name;
    private byte[] imaBitmap;
    private String title;
    private PendingIntent pendingIntent;
    private long time;
    private String pakage;

    private int idNoty;//id cua noti
    private String tagNoty;//tag cua noti

    private boolean isDelete;//delete noti

    /**
     * Package-private, so other classes in this package can read it without the getter.
     */
    String keyNoty;

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    private RemoteViews remoteView;

    public int getIdNoty() {
        return idNoty;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    public ModelObject() {
    }

    /**
     * Builds a minimal object from package and key only; every other field keeps its default
     * (null, 0 or false).
     */
    public ModelObject(String pakage, String key) {
        this.pakage = pakage;
        this.keyNoty = key;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both places.
     */
    private ModelObject(Parcel in) {
        name = in.readString();
        // createByteArray gives back null when a null array was written, so imaBitmap may be null
        // after unparceling.
        imaBitmap = in.createByteArray();
        title = in.readString();
        // Passing PendingIntent's class loader lets the framework instantiate the nested
        // parcelable.
        pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        time = in.readLong();
        pakage = in.readString();
        idNoty = in.readInt();
        tagNoty = in.readString();
        keyNoty = in.readString();
        // Same as above, for the nested RemoteViews.
        remoteView = in.readParcelable(RemoteViews.class.getClassLoader());
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByteArray(imaBitmap);
        dest.writeString(title);
        // flags is passed through so nested parcelables see the same write context as this object.
        dest.writeParcelable(pendingIntent, flags);
        dest.writeLong(time);
        dest.writeString(pakage);

        dest.writeInt(idNoty);
        dest.writeString(tagNoty);
        dest.writeString(keyNoty);

        dest.writeParcelable(remoteView, flags);
    }

    public static final Creator<ModelObject> CREATOR = new Creator<ModelObject>() {
        @Override
        public ModelObject createFromParcel(Parcel in) {
            return new ModelObject(in);
        }

        @Override
        public ModelObject[] newArray(int size) {
            // Returns an array of nulls that the framework fills.
            return new ModelObject[size];
        }
    };
}
