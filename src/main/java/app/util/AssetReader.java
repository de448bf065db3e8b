/*
 * Reads a whole asset into a byte array by copying it through a 1 KB buffer. On an IOException it
 * prints the stack trace and returns null, so callers must handle null.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static byte[] readAssetBytes(Context context, String fileName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];

            int read;
            // read returns -1 at end of stream, which ends the loop.
            while((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            byte[] b = out.toByteArray();
            out.close();
            in.close();
            return b;
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
