/*
 * Realm-stored company keyed by companyId with a name and a list of linked cycles; the id has no
 * setter, so it stays fixed once the repository creates the object.
 */
package app.schedule;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Company extends RealmObject {

    private String name;
    @PrimaryKey
    private long companyId;
    private RealmList<CycleDataObject> cycles;

    public Company() {
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<CycleDataObject> getCycles() {
        return cycles;
    }
}
