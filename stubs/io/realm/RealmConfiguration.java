// Stands in for Realm (io.realm): its native library cannot load on the JVM, so this is a small
// in-memory object store with only the members the app calls.
package io.realm;

/** Names a store and the schema version and migration it is opened with. */
public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        // The app passes true; the in-memory store lets every thread write.
        public Builder allowWritesOnUiThread(boolean flag) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
