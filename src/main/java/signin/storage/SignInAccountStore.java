/*
 * Reads the stored default Google sign-in account from a private SharedPreferences file.
 * getInstance lazily creates one shared store under a static lock. getDefaultSignInAccount does a
 * two-step lookup through getString, which holds a per-instance lock for each read, and buildKey
 * forms the per-account key.
 */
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

    private static final Lock instanceLock = new ReentrantLock();
    private static SignInAccountStore instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInAccountStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static SignInAccountStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is kept rather than the caller's, and only the context
                // from the first call is used.
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Returns the default GoogleSignInAccount, or null if it cannot be found.
     */
    public GoogleSignInAccount getDefaultSignInAccount() {
        GoogleSignInAccount account = null;
        // The default account id is read first, then the JSON stored for it; for example, id "123"
        // is looked up under "googleSignInAccount:123".
        String accountId = getString("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = getString(buildKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    // If the JSON fails to parse, account stays null, so callers see the same
                    // result as when nothing is stored.
                    account = GoogleSignInAccount.H(accountJson);
                } catch (JSONException e) {
                }
            }
        }
        return account;
    }

    protected final String getString(String key) {
        this.lock.lock();
        try {
            // Returns null when the key is absent, which getDefaultSignInAccount treats as no
            // account.
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    private static final String buildKey(String prefix, String id) {
        // Capacity is exact: 19 chars for "googleSignInAccount" plus 1 for ':' plus 3 for id "123"
        // is 23; a null id counts as "null".
        StringBuilder key = new StringBuilder(prefix.length() + 1 + String.valueOf(id).length());
        key.append(prefix);
        key.append(":");
        key.append(id);
        return key.toString();
    }
}
