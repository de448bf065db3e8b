/*
 * Checks how SignInAccountStore reads the default account from shared preferences. A default-id
 * key names an account key that holds its JSON. The store returns null when no default is set,
 * when the named account is missing or when its JSON is cut off.
 */
package signin.storage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInAccountStoreTest {

    @Test
    public void readsTheDefaultAccountAndGivesNullWhenNoneOrBadJson() {
        Context context = RuntimeEnvironment.getApplication();
        // The test writes to this preferences file and these keys to set up what the store reads.
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
        SignInAccountStore store = SignInAccountStore.getInstance(context);

        // Nothing is stored yet, so there is no default account.
        assertNull(store.getDefaultSignInAccount());

        // Default id 123 points at key googleSignInAccount:123, which holds the account JSON;
        // commit writes synchronously, so the store sees the values at once.
        preferences.edit().putString("defaultGoogleSignInAccount", "123")
                .putString("googleSignInAccount:123", "{\"id\":\"123\",\"email\":\"anna@example.com\"}")
                .commit();
        assertNotNull(store.getDefaultSignInAccount());

        // the default id names an account that is not stored
        preferences.edit().putString("defaultGoogleSignInAccount", "456").commit();
        assertNull(store.getDefaultSignInAccount());

        // Truncated JSON for an existing id gives null rather than an exception.
        preferences.edit().putString("defaultGoogleSignInAccount", "123")
                .putString("googleSignInAccount:123", "{\"id\":").commit();
        assertNull(store.getDefaultSignInAccount());
    }
}
