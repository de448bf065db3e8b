package app.schedule;

import io.realm.RealmObject;

/**
 * One localized holiday name. The migration declares lang and text required, so neither may be
 * null when stored.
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
