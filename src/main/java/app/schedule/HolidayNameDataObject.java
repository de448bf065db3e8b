package app.schedule;

import io.realm.RealmObject;

/**
 * One localized holiday name. lang and text are optional fields, here and in the migration.
 */
public class HolidayNameDataObject extends RealmObject {

    private String lang;

    private String text;

    public HolidayNameDataObject() {
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
