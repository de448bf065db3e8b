package app.schedule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.z1_2;

import java.io.ByteArrayOutputStream;

/**
 * A photo, stored in the database as PNG-encoded bytes.
 */
public class Photo extends RealmObject implements z1_2 {

    @PrimaryKey
    private String userId;
    private String note;
    private String caption;
    private byte[] imageBytes;
    private CycleDataObject album;
    private RealmList<ShiftDetail> tags;
    private long timestamp;

    /**
     * Android ignores the quality argument for PNG because PNG is lossless, so the 100 has no
     * effect on the stored bytes.
     */
    private byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * An empty array means "no image", the value setBitmap(null) stores. Undecodable bytes also
     * yield null from decodeByteArray.
     */
    public Bitmap getBitmap() {
        if (L().length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(L(), 0, L().length);
    }

    /**
     * Null is stored as an empty array, not as null, so getBitmap can read the length.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.setImageBytes(encodeBitmap(bitmap));
        } else {
            setImageBytes(new byte[0]);
        }
    }

    /**
     * Getters and setters go through the z1_2 accessors rather than the fields, so a
     * RealmObjectProxy subclass that overrides them is used.
     */
    public CycleDataObject getAlbum() {
        return this.n0();
    }

    public String getCaption() {
        return this.x0();
    }

    public String getNote() {
        return this.k0();
    }

    public void setAlbum(CycleDataObject album) {
        this.w(album);
    }

    public void setCaption(String caption) {
        this.O(caption);
    }

    public void setNote(String note) {
        this.u0(note);
    }

    @Override
    public void F(String label) {
        this.userId = label;
    }

    @Override
    public String h0() {
        return userId;
    }

    @Override
    public byte[] L() {
        return imageBytes;
    }

    @Override
    public RealmList<ShiftDetail> e0() {
        return tags;
    }

    @Override
    public void u0(String note) {
        this.note = note;
    }

    @Override
    public String k0() {
        return note;
    }

    @Override
    public void O(String caption) {
        this.caption = caption;
    }

    @Override
    public String x0() {
        return caption;
    }

    @Override
    public void w(CycleDataObject cycle) {
        this.album = cycle;
    }

    @Override
    public CycleDataObject n0() {
        return album;
    }

    @Override
    public void B(RealmList<ShiftDetail> list) {
        this.tags = list;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.q(imageBytes);
    }

    public void addTag(ShiftDetail detail) {
        this.e0().add(detail);
    }

    public RealmList<ShiftDetail> getTags() {
        return this.e0();
    }

    public String getLabel() {
        return h0();
    }

    @Override
    public void q(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    /**
     * Realm needs a public no-argument constructor. A proxy instance has its object context
     * injected here, before any accessor runs.
     */
    public Photo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long m0() {
        return timestamp;
    }

    @Override
    public void h(long timestamp) {
        this.timestamp = timestamp;
    }

}
