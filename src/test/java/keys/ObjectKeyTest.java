/*
 * Checks that ObjectKey compares its object by value. Keys over equal but distinct strings are
 * equal, hash alike and write the same bytes into a disk cache digest, while a different string
 * changes both equality and digest.
 */
package keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import org.junit.Test;

public class ObjectKeyTest {

    @Test
    public void equalObjectsGiveEqualKeysAndDigests() throws Exception {
        Key first = new ObjectKey("profile-7.png");
        Key same = new ObjectKey(new String("profile-7.png"));
        Key other = new ObjectKey("profile-8.png");

        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        assertArrayEquals(digest(first), digest(same));
        assertNotEquals(first, other);
        assertFalse(MessageDigest.isEqual(digest(first), digest(other)));
    }

    /**
     * Hashes with SHA-256 whatever the key writes through Glide's updateDiskCacheKey, so keys
     * compare by the bytes they contribute.
     */
    private static byte[] digest(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
