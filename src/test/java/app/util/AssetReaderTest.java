/*
 * Checks that AssetReader.readAssetBytes returns the whole content of an asset, compared byte for
 * byte with InputStream.readAllBytes, and null for a name the assets do not hold.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetReaderTest {

    @Test
    public void readsAWholeAssetAndGivesNullForAMissingOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // an asset of the platform, several 1 KB chunks long
        String name = "geoid_map/expiration-distance-disk-tile-1.pb";
        byte[] expected;
        try (InputStream in = context.getAssets().open(name)) {
            expected = in.readAllBytes();
        }

        byte[] bytes = AssetReader.readAssetBytes(context, name);

        // Requiring more than 2048 bytes makes the asset span several 1 KB reads, so a reader that
        // returned after one or two buffer fills would fail the comparison.
        assertTrue(expected.length > 2048);
        assertArrayEquals(expected, bytes);
        assertNull(AssetReader.readAssetBytes(context, "no-such-asset.bin"));
    }
}
