package signin.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import androidx.core.util.Preconditions;

/**
 * Singleton class for reading the sign-in data stored in the SharedPreferences
 * "com.google.android.gms.signin".
 */
public class SignInAccountStore {

    /**
     * instanceLock guards creation of the singleton; the per-instance lock guards preference
     * reads.
     */
    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountStore instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInAccountStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0); // 0 mode is private.
    }

    /**
     * Only the first call's context is used; the application context is kept so the singleton does
     * not retain the passed component.
     */
    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        SignInAccountStore signInAccountStore;
        try {
            if (instance == null) {
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            signInAccountStore = instance;
        } finally {
            instanceLock.unlock();
        }
        return signInAccountStore;
    }

    /**
     * Returns the default GoogleSignInAccount, or null if it cannot be found.
     */
    public GoogleSignInAccount getDefaultSignInAccount() {
        GoogleSignInAccount account = null;
        // Two reads: the default key holds an id, and the account JSON is stored under
        // "googleSignInAccount:<id>".
        String string = getString("defaultGoogleSignInAccount");
        // A missing or empty default id returns null without the second read.
        if (!TextUtils.isEmpty(string)) {
            String string2 = getString(buildKey("googleSignInAccount", string));
            if (string2 != null) {
                try {
                    // JSON that fails to parse gives null, the same as a missing account.
                    account = GoogleSignInAccount.H(string2);
                } catch (JSONException e) {
                }
            }
        }
        return account;
    }

    protected final String getString(String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    private static final String buildKey(String str, String str2) {
        // Capacity is exact: 19 chars for "googleSignInAccount" plus 1 for ':' plus 3 for id "123"
        // is 23; a null str2 counts as "null".
        StringBuilder stringBuilder = new StringBuilder(str.length() + 1 + String.valueOf(str2).length());
        stringBuilder.append(str);
        stringBuilder.append(":");
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }
}
