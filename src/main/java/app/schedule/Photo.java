/*
 * Realm entity keyed by userId whose public getters and setters all route through the
 * realmGet$/realmSet$ accessors, so a generated proxy subclass can serve them from storage. The
 * photo is kept as PNG bytes: setBitmap encodes, getBitmap decodes, and an empty array stands for
 * "no photo" in both directions. The changed-days list is read and appended to through the same
 * tags accessor.
 */
package app.schedule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_schedule_PhotoRealmProxyInterface;

import java.io.ByteArrayOutputStream;

/**
 * A user profile, keyed by userId: first name (caption), last name (note), an optional photo
 * stored as PNG-encoded bytes, the followed cycle (album) and the changed days (tags). The field
 * names are the stored schema's.
 */
public class Photo extends RealmObject implements app_schedule_PhotoRealmProxyInterface {

    /**
     * Primary key; getId reads it and realmSet$userId is the only writer in this class.
     */
    @PrimaryKey
    private String userId;
    private String note;
    private String caption;
    private byte[] imageBytes;
    private CycleDataObject album;
    private RealmList<ShiftDetail> tags;
    private long timestamp;

    private byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    public Bitmap getBitmap() {
        // An empty array is the marker setBitmap writes for a null bitmap, so it maps back to null
        // rather than being decoded.
        if (realmGet$imageBytes().length == 0) {
            return null;
        }
        // Decodes the whole stored array; BitmapFactory returns null if the bytes are not a
        // decodable image.
        return BitmapFactory.decodeByteArray(realmGet$imageBytes(), 0, realmGet$imageBytes().length);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.setImageBytes(encodeBitmap(bitmap));
        } else {
            // Stores an empty array rather than null so getBitmap has an array whose length it can
            // test.
            setImageBytes(new byte[0]);
        }
    }

    /**
     * Getters and setters go through the Realm accessors (realmGet$/realmSet$) rather than the
     * fields, so a RealmObjectProxy subclass that overrides them is used.
     */
    public CycleDataObject getCycle() {
        return this.realmGet$album();
    }

    public String getFirstName() {
        return this.realmGet$caption();
    }

    public String getLastName() {
        return this.realmGet$note();
    }

    public void setCycle(CycleDataObject cycle) {
        this.realmSet$album(cycle);
    }

    public void setFirstName(String firstName) {
        this.realmSet$caption(firstName);
    }

    public void setLastName(String lastName) {
        this.realmSet$note(lastName);
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public byte[] realmGet$imageBytes() {
        return imageBytes;
    }

    @Override
    public RealmList<ShiftDetail> realmGet$tags() {
        return tags;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public void realmSet$caption(String caption) {
        this.caption = caption;
    }

    @Override
    public String realmGet$caption() {
        return caption;
    }

    @Override
    public void realmSet$album(CycleDataObject cycle) {
        this.album = cycle;
    }

    @Override
    public CycleDataObject realmGet$album() {
        return album;
    }

    @Override
    public void realmSet$tags(RealmList<ShiftDetail> list) {
        this.tags = list;
    }

    /**
     * Goes through realmSet$imageBytes like the other setters, so a proxy override receives the
     * write.
     */
    public void setImageBytes(byte[] imageBytes) {
        this.realmSet$imageBytes(imageBytes);
    }

    /**
     * Appends to the list returned by the accessor, so on a managed object the detail goes into
     * the stored list, which Realm allows only inside a write transaction.
     */
    public void addDetail(ShiftDetail detail) {
        this.realmGet$tags().add(detail);
    }

    public RealmList<ShiftDetail> getDetails() {
        return this.realmGet$tags();
    }

    public String getId() {
        return realmGet$userId();
    }

    @Override
    public void realmSet$imageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    /**
     * The instanceof test is true only for a proxy subclass, which then has its object context
     * injected before any accessor runs; a plain instance skips this.
     */
    public Photo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * timestamp has only the Realm accessors here, with no public getter or setter wrapping them.
     */
    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
