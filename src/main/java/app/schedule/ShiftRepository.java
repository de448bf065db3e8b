/*
 * Single shared access point to the app's Realm database: a lazily built singleton opens one Realm
 * instance, and public methods either query it or wrap private writers in transactions. Company
 * data arrives as DTOs and is upserted by primary key, holidays are appended per country, and
 * per-user records hold a cycle and dated details. Reads that leave the repository are detached
 * copies made with copyFromRealm, while find methods return live managed objects. User creation
 * and updates write asynchronously and report through Callback; every other write is synchronous.
 */
package app.schedule;

import android.graphics.Bitmap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sytedor.shiftcalendar.ShiftCalendarApplication;

import backend.model.CompanyDto;
import app.dto.PublicHolidayDto;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ShiftRepository {
    /* This code ensures one instance of a class within the entire app.
     * 1. static: a field that belongs to the class, not instances.
     * A single copy shared across the app */
    private static volatile ShiftRepository instance;//Ensure all threads read it directly.
    /**
     * Opened on whichever thread first calls getInstance; Realm instances are bound to the thread
     * that opened them, so methods that use this field must be called on that thread.
     */
    private Realm realm;

    /**
     * The outer null check skips locking after the first call, and the inner one stops two racing
     * threads from each building an instance.
     */
    public static ShiftRepository getInstance() {//thread safe singleton
        if (instance == null) {
            synchronized (ShiftRepository.class) {
                if (instance == null) {
                    instance = new ShiftRepository();
                }
            }
        }
        return instance;
    }

    private ShiftRepository() {
        // If opening fails with IllegalStateException, the error is reported to Crashlytics, Realm
        // is initialized and opening is tried once more; a second failure propagates out of
        // getInstance.
        try {
            realm = Realm.getDefaultInstance();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            ShiftCalendarApplication.initRealm();
            realm = Realm.getDefaultInstance();
        }
    }

    /**
     * Runs inside a transaction. Every object is looked up by primary key before createObject,
     * because creating a second object with an existing key throws. Cycles and shifts survive
     * deleteAllCompanies, so a resave finds and updates them while the company itself is created
     * again.
     */
    private void upsertCompany(CompanyDto companyDto, Realm realm) {
        Company company = findCompany(companyDto.id);
        if (company == null) {
            company = realm.createObject(Company.class, companyDto.id);
        }

        company.setName(companyDto.name);

        for (CompanyDto.CycleDto c : companyDto.cycles) {
            // Null entries in the DTO lists are skipped instead of being stored.
            if (c == null) {
                continue;
            }
            CycleDataObject cycle = findCycleById(c.id);
            if (cycle == null) {
                cycle = realm.createObject(CycleDataObject.class, c.id);
            }
            cycle.setName(c.name);
            cycle.setLabel(c.label);
            cycle.setStartDay(c.startDay);
            cycle.setEndDay(c.endDay);
            cycle.setNote(c.note);
            cycle.setHasFreeWeekend(c.hasFreeWeekend);
            cycle.setHasFreeHolidays(c.hasFreeHolidays);

            RealmList<CycleDataObject> cycles = company.getCycles();
            // The contains checks stop repeated saves from adding the same cycle or shift to a
            // list twice.
            if (!cycles.contains(cycle)) {
                cycles.add(cycle);
            }

            for (CompanyDto.ShiftDto s : c.shifts) {
                if (s == null) {
                    continue;
                }

                ShiftDataObject shift = findShift(s.id);
                if (shift == null) {
                    shift = realm.createObject(ShiftDataObject.class, s.id);
                }

                shift.setName(s.name);
                shift.setCode(s.code);
                shift.setStartTime(s.startTime);
                shift.setEndTime(s.endTime);
                shift.setLength(s.length);
                shift.setBreakLength(s.breakLength);

                RealmList<ShiftDataObject> shifts = cycle.getShifts();
                if (!shifts.contains(shift)) {
                    shifts.add(shift);
                }
            }
        }
    }

    /**
     * Runs inside a transaction. Only the country is reused by key; the holiday and its names are
     * always new objects, so saving the same holiday twice stores it twice.
     */
    private void saveHoliday(String countryId, PublicHolidayDto publicHolidayDto, Realm realm) {
        HolidaysWithCountryDataObject country = findCountry(countryId);
        if (country == null) {
            country = realm.createObject(HolidaysWithCountryDataObject.class, countryId);
        }

        PublicHolidayDataObject holiday = realm.createObject(PublicHolidayDataObject.class);
        holiday.setDay(publicHolidayDto.date.day);
        holiday.setDayOfWeek(publicHolidayDto.date.dayOfWeek);
        holiday.setHolidayType(publicHolidayDto.type);
        holiday.setMonth(publicHolidayDto.date.month);
        holiday.setYear(publicHolidayDto.date.year);

        // The holiday is already managed from createObject, so names appended after it is linked
        // still land on the stored object.
        country.getHolidays().add(holiday);

        for (PublicHolidayDto.HolidayNameDto h : publicHolidayDto.names) {
            HolidayNameDataObject name = realm.createObject(HolidayNameDataObject.class);
            name.setLang(h.lang);
            name.setText(h.text);
            holiday.getNames().add(name);
        }
    }

    private static void saveUserProfile(String userId, String firstName, String lastName,
                                        Bitmap image, Realm realm) {
        Photo user = realm.createObject(Photo.class, userId);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setBitmap(image);
    }

    /**
     * Does nothing when either the user or the cycle is missing.
     */
    private static void assignCycle(String userId, long cycleId, Realm realm) {
        Photo userData = realm.where(Photo.class).equalTo("userId", userId).findFirst();
        CycleDataObject cycle = realm.where(CycleDataObject.class).equalTo("cycleId", cycleId).findFirst();
        if (userData != null && cycle != null) {
            userData.setCycle(cycle);
        }
    }

    /**
     * findDetails returns detached copies, so each one is fetched again by id to get the managed
     * record that can be deleted or changed. An empty note is treated the same as no note.
     */
    private void clearDetails(String userId, Realm realm) {
        ArrayList<ShiftDetail> details = findDetails(userId);
        if (details != null && details.size() > 0) {
            for (ShiftDetail detail : details) {
                ShiftDetail oldDetail = findDetail(detail.getDetailId());
                if (oldDetail.getNote() == null || oldDetail.getNote().isEmpty()) {
                    //No note: remove the detail
                    oldDetail.deleteFromRealm();
                } else {//Else keep the detail with its note and remove its shifts.
                    oldDetail.setShifts(null);
                }
            }
        }
    }

    private static void createDetail(String detailId, Date date,
                                     String note, RealmList shifts, Realm realm) {
        ShiftDetail detail = realm.createObject(ShiftDetail.class, detailId);
        detail.setDate(date);
        detail.setNote(note);
        detail.setShifts(shifts);
    }

    /**
     * Changes the managed detail in place; the date is written again even though the caller
     * matched the detail by that same date.
     */
    private static void updateDetail(ShiftDetail detail, Date date, String note,
                                     RealmList shifts, Realm realm) {
        detail.setDate(date);
        detail.setNote(note);
        detail.setShifts(shifts);
    }

    /**
     * When no profile matches, nothing is written: the transaction throws, so only onError follows.
     */
    private static void updateUserProfile(String userId, String firstName, String lastName, Bitmap image,
                                          Realm realm) {
        Photo profile = realm.where(Photo.class).equalTo("userId", userId).findFirst();
        if (profile != null) {
            profile.setFirstName(firstName);
            profile.setLastName(lastName);
            profile.setBitmap(image);
        } else {
            throw new IllegalArgumentException("No profile " + userId);
        }
    }

    public ShiftDataObject findShift(long shiftId) {
        return realm.where(ShiftDataObject.class).equalTo("shiftId", shiftId).findFirst();
    }

    public CycleDataObject getCycle(String userId) {
        Photo userData = realm.where(Photo.class).equalTo("userId", userId).findFirst();
        return userData.getCycle();
    }

    public ShiftDetail findDetail(String detailId) {
        return realm.where(ShiftDetail.class).equalTo("detailId", detailId).findFirst();
    }

    /**
     * Searches only this user's details, and Date equality is exact to the millisecond, so the
     * same day with a different time does not match. Returns null when the user is unknown or has
     * no details.
     */
    public ShiftDetail findDetailByDate(String userId, Date date) {
        Photo profile = findUser(userId);
        if (profile != null && profile.getDetails() != null && profile.getDetails().size() > 0) {
            return profile.getDetails().where().equalTo("date", date).findFirst();
        }
        return null;
    }

    /**
     * Returns detached copies that do not follow later writes, and setting their fields stores
     * nothing; returns null when the user is unknown.
     */
    public ArrayList<ShiftDetail> findDetails(String userId) {
        Photo profile = findUser(userId);
        if (profile != null) {
            List<ShiftDetail> details = realm.copyFromRealm(profile.getDetails());
            return new ArrayList<>(details);
        }
        return null;
    }

    public Photo findUser(String userId) {
        return realm.where(Photo.class).equalTo("userId", userId).findFirst();
    }

    /**
     * Detached copies of all users; edits to them are not stored.
     */
    public List<Photo> getUsers() {
        RealmResults<Photo> photos = realm.where(Photo.class).findAll();
        List<Photo> profiles = realm.copyFromRealm(photos);
        return new ArrayList<>(profiles);
    }

    /**
     * Companies are wiped first and then each is saved in its own transaction, so an exception
     * partway leaves the earlier companies stored and the rest gone; an empty list just clears
     * them.
     */
    public void saveCompanies(List<CompanyDto> companies) {
        deleteAllCompanies();
        for (CompanyDto companyDto : companies) {
            saveCompany(companyDto);
        }
    }

    /**
     * Neither first nor last name may be null, and at least one must be non-empty; otherwise this
     * returns null and no callback fires. The id is returned before the async write finishes.
     */
    public String createUser(Bitmap image, String firstName, String lastName, Callback callback) {
        if (firstName != null && lastName != null && (!firstName.isEmpty() || !lastName.isEmpty())) {
            // Generated here so the same value becomes the Photo primary key and the return value;
            // onStart runs on the calling thread before the write is queued.
            String id = UUID.randomUUID().toString();

            if (callback != null) callback.onStart();

            realm.executeTransactionAsync(r -> saveUserProfile(id, firstName, lastName, image, r),
                    () -> notifyCreated(callback),
                    error -> notifyCreateFailed(callback, error));
            return id;
        }
        return null;
    }

    /**
     * Two separate transactions: details are cleared even when the cycle could not be assigned
     * because the user or the cycle was missing.
     */
    public void changeCycle(String userId, long cycleId) {
        realm.executeTransaction(r -> assignCycle(userId, cycleId, r));
        realm.executeTransaction(r -> clearDetails(userId, r));
    }

    public void saveDetailForDate(String userId, Date date, String note, RealmList<ShiftDataObject> shifts) {
        ShiftDetail oldDetail = findDetailByDate(userId, date);
        // A new detail takes two transactions: it is created first, then found again by id and
        // added to the user's list.
        if (oldDetail == null) {
            String detailId = UUID.randomUUID().toString();
            realm.executeTransaction(r -> createDetail(detailId, date, note, shifts, r));

            Photo userData = findUser(userId);
            realm.executeTransaction(r -> linkDetail(userData, detailId, r));
        } else {
            realm.executeTransaction(r -> updateDetail(oldDetail, date, note, shifts, r));
        }
    }

    /**
     * Uses the same name rule as createUser; true only means the write was queued, and an unknown
     * user is reported later through onError.
     */
    public boolean updateUser(String userId, Bitmap image, String firstName,
                              String lastName, Callback callback) {
        if (firstName != null && lastName != null && (!firstName.isEmpty() || !lastName.isEmpty())) {
            if (callback != null) callback.onStart();

            realm.executeTransactionAsync(r -> updateUserProfile(userId, firstName, lastName, image, r),
                    () -> notifyUpdated(callback),
                    error -> notifyUpdateFailed(callback, error));
            return true;
        }
        return false;
    }

    /**
     * Only Company objects are deleted; their cycles and shifts stay stored and are reused by
     * later saves.
     */
    public void deleteAllCompanies() {
        RealmResults<Company> companies = realm.where(Company.class).findAll();
        realm.executeTransaction(r -> deleteCompanyResults(companies, r));
    }

    /**
     * A missing id does nothing; the shift objects the detail lists stay stored.
     */
    public void deleteDetail(String detailId) {
        ShiftDetail detail = realm.where(ShiftDetail.class).equalTo("detailId", detailId).findFirst();
        realm.executeTransaction(r -> deleteDetailRecord(detail, r));
    }

    /**
     * Details are deleted before the profile, in a separate transaction, because deleting the
     * profile alone would leave them stored; linked shifts and the cycle remain.
     */
    public void deleteUserData(String userId) {
        Photo profile = findUser(userId);
        if (profile != null) {
            if (profile.getDetails() != null && profile.getDetails().size() > 0) {
                realm.executeTransaction(r -> clearShifts(profile, r));
            }
            realm.executeTransaction(r -> deletePhoto(profile, r));
        }
    }

    /**
     * Detached copies that include each company's cycles and shifts.
     */
    public List<Company> getCompanies() {
        RealmResults<Company> companies = realm.where(Company.class).findAll();
        List<Company> c = realm.copyFromRealm(companies);
        return new ArrayList<>(c);
    }

    public Company findCompany(long id) {
        return realm.where(Company.class).equalTo("companyId", id).findFirst();
    }

    public CycleDataObject findCycleById(long cycleId) {
        return realm.where(CycleDataObject.class).equalTo("cycleId", cycleId).findFirst();
    }

    public HolidaysWithCountryDataObject findCountry(String countryId) {
        return realm.where(HolidaysWithCountryDataObject.class).equalTo("countryId", countryId).findFirst();
    }

    private void saveCompany(CompanyDto companyDto) {
        if (companyDto == null) {
            return;
        }
        realm.executeTransaction(r -> upsertCompany(companyDto, r));
    }

    private static void deleteCompanyResults(RealmResults<Company> companies, Realm realm) {
        if (companies != null) {
            companies.deleteAllFromRealm();
        }
    }

    private static void deleteDetailRecord(ShiftDetail detail, Realm realm) {
        if (detail != null) {
            detail.deleteFromRealm();
        }
    }

    /**
     * Deletes every detail record in the user's list; the shift objects those details pointed to
     * remain.
     */
    private static void clearShifts(Photo user, Realm realm) {
        user.getDetails().deleteAllFromRealm();
    }

    private static void deletePhoto(Photo user, Realm realm) {
        user.deleteFromRealm();
    }

    private static void notifyCreated(Callback callback) {
        if (callback != null) callback.onSuccess();
    }

    /**
     * The error is dropped, so the callback learns only that the write failed.
     */
    private static void notifyCreateFailed(Callback callback, Throwable error) {
        if (callback != null) callback.onError();
    }

    /**
     * Runs in the transaction after the one that created the detail, so findDetail can now see it.
     */
    private void linkDetail(Photo user, String detailId, Realm realm) {
        user.addDetail(findDetail(detailId));
    }

    private static void notifyUpdated(Callback callback) {
        if (callback != null) callback.onSuccess();
    }

    private static void notifyUpdateFailed(Callback callback, Throwable error) {
        if (callback != null) callback.onError();
    }

    /**
     * One transaction per holiday; calls for the same country append to the same list.
     */
    public void saveHolidays(PublicHolidayDto holidayDto, String country) {
        realm.executeTransaction(r -> saveHoliday(country, holidayDto, r));
    }

    public boolean isCompaniesEmpty() {
        return realm.where(Company.class).count() == 0;
    }

    public boolean isUsersEmpty() {
        return realm.where(Photo.class).count() == 0;
    }

    public ArrayList<ShiftDataObject> toShiftList(RealmList<ShiftDataObject> realmShifts) {
        List<ShiftDataObject> shifts = realm.copyFromRealm(realmShifts);
        return new ArrayList<>(shifts);
    }

    public List<PublicHolidayDataObject> getCountryHolidays(String countryId) {
        return realm.copyFromRealm(findCountry(countryId).getHolidays());
    }

    /**
     * onStart fires synchronously before the async write is queued; onSuccess or onError fires
     * once after the write finishes.
     */
    public interface Callback {
        void onStart();

        void onSuccess();

        void onError();
    }

}
