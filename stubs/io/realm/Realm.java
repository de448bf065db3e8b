// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A handle on the store its configuration names. Stores are kept in memory for the life of the
 * process, one per app files directory (given to init) and configuration name, as Realm keeps one
 * file there: reopening it (an app restart in the same process) shows the same objects, while an
 * app with a fresh files directory starts empty. executeTransactionAsync runs the write later on
 * the caller's looper and then delivers its callback there.
 */
public class Realm {
    private static final Map<String, Store> stores = new HashMap<>();
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Opens the store the default configuration names, running its migration when the store holds
     * an older schema version; a failing migration leaves the store as it was and throws.
     */
    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration config = defaultConfiguration;
        if (config == null) {
            throw new IllegalStateException("No default configuration set");
        }
        store(config);
        return new Realm(config);
    }

    private static synchronized Store store(RealmConfiguration config) {
        String path = (context != null ? context.getFilesDir().getPath() + "/" : "") + config.name;
        Store store = stores.get(path);
        if (store == null) {
            store = new Store(config.schemaVersion);
            stores.put(path, store);
        } else if (store.version < config.schemaVersion) {
            if (config.migration == null) {
                throw new IllegalStateException("No migration given to take " + config.name
                        + " from version " + store.version + " to " + config.schemaVersion);
            }
            store.beginTransaction();
            try {
                config.migration.migrate(new DynamicRealm(store), store.version, config.schemaVersion);
                store.commitTransaction();
            } catch (RuntimeException e) {
                store.cancelTransaction();
                throw e;
            }
            store.version = config.schemaVersion;
        }
        return store;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store(configuration).where(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return store(configuration).newObject(clazz);
    }

    /** Sets the @PrimaryKey field to the value, which must not be stored yet. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store(configuration).createObject(clazz, primaryKeyValue);
    }

    /** Detached deep copies, which later writes do not change. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        return store(configuration).copyFromRealm(objects);
    }

    public void executeTransaction(Transaction transaction) {
        runTransaction(transaction);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        new Handler(Looper.myLooper()).post(() -> {
            try {
                runTransaction(transaction);
            } catch (RuntimeException e) {
                if (onError != null) {
                    onError.onError(e);
                }
                return;
            }
            if (onSuccess != null) {
                onSuccess.onSuccess();
            }
        });
    }

    private void runTransaction(Transaction transaction) {
        Store store = store(configuration);
        store.beginTransaction();
        try {
            transaction.execute(this);
            store.commitTransaction();
        } catch (RuntimeException | Error e) {
            store.cancelTransaction();
            throw e;
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
