/*
 * Exercises the ShiftRepository singleton on its Realm store. User profiles are created and
 * updated asynchronously: onStart is reported at once and success or error only after the main
 * looper idles. Further tests cover changing a user's cycle, per-day records, company imports that
 * replace older companies while sharing cycle and shift objects by id, and holidays stored per
 * country code. Helpers build the DTOs and dates the repository takes.
 */
package app.schedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dto.PublicHolidayDto;
import backend.model.CompanyDto;

import io.realm.RealmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShiftRepositoryTest {
    private ShiftRepository repo;
    /**
     * Callback names are recorded in the order they arrive, so assertions compare whole sequences
     * such as start then success.
     */
    private final List<String> calls = new ArrayList<>();
    private final ShiftRepository.Callback callback = new ShiftRepository.Callback() {
        public void onStart() { calls.add("start"); }
        public void onSuccess() { calls.add("success"); }
        public void onError() { calls.add("error"); }
    };

    @Before
    public void setUp() {
        repo = ShiftRepository.getInstance();
    }

    @Test
    public void createsAndUpdatesProfile() {
        // The id comes back before the write finishes; only onStart has been called until idle()
        // runs the queued work.
        String id = repo.createUser(null, "Jana", "Nová", callback);
        assertEquals(Arrays.asList("start"), calls);
        idle();
        assertEquals(Arrays.asList("start", "success"), calls);
        Photo user = repo.findUser(id);
        assertEquals(id, user.getId());
        assertEquals("Jana", user.getFirstName());
        assertEquals("Nová", user.getLastName());
        assertNull(user.getBitmap());

        // Both calls return null, call no callback method (the count stays at 2) and store no
        // user.
        assertNull(repo.createUser(null, "", "", callback));
        assertNull(repo.createUser(null, null, "x", callback));
        idle();
        assertEquals(2, calls.size());
        assertEquals(1, repo.getUsers().size());

        // updateUser reports true and accepts an empty last name, which it stores as given.
        assertTrue(repo.updateUser(id, null, "Eva", "", callback));
        idle();
        assertEquals(Arrays.asList("start", "success", "start", "success"), calls);
        assertEquals("Eva", repo.findUser(id).getFirstName());
        assertEquals("", repo.findUser(id).getLastName());

        calls.clear();
        // An unknown id still gets onStart first, so onError is the second entry.
        repo.updateUser("unknown", null, "Eva", "", callback);
        idle();
        assertEquals("error", calls.get(1));
        assertEquals(1, repo.getUsers().size());
    }

    @Test
    public void changeCycleLinksCycleAndDropsShiftsButKeepsNotes() {
        repo.saveCompanies(Arrays.asList(company(1, "Alfa", cycle(10, shift(100, "R")))));
        String id = user("Petr");
        repo.saveDetailForDate(id, day(1), "", new RealmList<>(repo.findShift(100)));
        // Day 1 has an empty note and day 2 a note; both have the same shift.
        repo.saveDetailForDate(id, day(2), "dentist", new RealmList<>(repo.findShift(100)));

        // Changing the cycle removes day records without a note and keeps noted ones with their
        // shifts cleared, as the assertions below check.
        repo.changeCycle(id, 10);

        assertEquals(10, repo.getCycle(id).getCycleId());
        assertNull(repo.findDetailByDate(id, day(1)));
        ShiftDetail kept = repo.findDetailByDate(id, day(2));
        assertEquals("dentist", kept.getNote());
        // A cleared shift list may come back as null or as empty; either is accepted.
        assertTrue(kept.getShifts() == null || kept.getShifts().isEmpty());
        assertEquals(1, repo.findDetails(id).size());
    }

    @Test
    public void dayRecordsAreSavedUpdatedFoundAndDeleted() {
        repo.saveCompanies(Arrays.asList(company(1, "Alfa", cycle(10, shift(100, "R"), shift(101, "N")))));
        String id = user("Jana");
        String other = user("Eva");
        // DayDetailActivity passes detached copies of the cycle's shifts
        List<ShiftDataObject> shifts = repo.toShiftList(repo.findCycleById(10).getShifts());
        repo.saveDetailForDate(id, day(3), "a", new RealmList<>(shifts.get(0)));
        // This list still reads "a" after the overwrite below, so a returned list does not change
        // with later saves.
        List<ShiftDetail> before = repo.findDetails(id);
        // Saving the same user and day again replaces that record's note and shifts rather than
        // adding a record; the count stays 2 with day 4.
        repo.saveDetailForDate(id, day(3), "b", new RealmList<>(shifts.get(1)));
        // A null shift list is accepted for a day with only a note.
        repo.saveDetailForDate(id, day(4), "c", null);

        ShiftDetail detail = repo.findDetailByDate(id, day(3));
        assertEquals("b", detail.getNote());
        assertEquals("N", detail.getShifts().get(0).getCode());
        assertEquals("a", before.get(0).getNote());
        assertEquals(2, repo.findDetails(id).size());
        assertNull(repo.findDetailByDate(other, day(3)));

        repo.deleteDetail(detail.getDetailId());
        assertNull(repo.findDetailByDate(id, day(3)));
        assertEquals(1, repo.findDetails(id).size());

        String left = repo.findDetailByDate(id, day(4)).getDetailId();
        // Deleting a user removes their profile and remaining day records, but not another user or
        // the cycle's shifts.
        repo.deleteUserData(id);
        assertNull(repo.findUser(id));
        assertNull(repo.findDetail(left));
        assertNotNull(repo.findUser(other));
        assertEquals(2, repo.findCycleById(10).getShifts().size());
    }

    @Test
    public void savedCompaniesReplaceOldOnesAndReuseCyclesAndShifts() {
        repo.saveCompanies(Arrays.asList(company(1, "Alfa", cycle(10, shift(100, "R")))));
        // Cycle 10 appears twice in this save, under both companies.
        repo.saveCompanies(Arrays.asList(
                company(1, "Alfa 2", cycle(10, shift(100, "R"), shift(101, "N"))),
                company(2, "Beta", cycle(10, shift(100, "R")))));

        assertEquals(2, repo.getCompanies().size());
        assertEquals("Alfa 2", repo.findCompany(1).getName());
        // Cycle 10 is stored once, so the lookup by id and company 2's first cycle are the same
        // object.
        assertSame(repo.findCycleById(10), repo.findCompany(2).getCycles().get(0));
        // Cycle 10 still has two shifts even though company 2's copy lists only one.
        assertEquals(2, repo.findCycleById(10).getShifts().size());

        // A company left out of a later save is removed.
        repo.saveCompanies(Arrays.asList(company(2, "Beta", cycle(11, shift(100, "R")))));
        assertNull(repo.findCompany(1));
        assertEquals(1, repo.getCompanies().size());
        // Shift 100 already exists and is linked into the new cycle 11 as the same object.
        assertSame(repo.findShift(100), repo.findCycleById(11).getShifts().get(0));
    }

    @Test
    public void holidaysAreStoredPerCountry() {
        // The second call adds to the country's holidays rather than replacing them; the list
        // keeps saving order.
        repo.saveHolidays(holiday(1, 1, "Nový rok"), "cze");
        repo.saveHolidays(holiday(8, 5, "Den vítězství"), "cze");

        List<PublicHolidayDataObject> holidays = repo.getCountryHolidays("cze");
        assertEquals(2, holidays.size());
        assertEquals(5, holidays.get(1).getMonth());
        assertEquals("Den vítězství", holidays.get(1).getNames().get(0).getText());
        assertNotNull(repo.findCountry("cze"));
        // A country with nothing saved is not found.
        assertNull(repo.findCountry("svk"));
    }

    private String user(String name) {
        // A null callback is accepted; idle() still completes the write before the id is used.
        String id = repo.createUser(null, name, "", null);
        idle();
        return id;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Date day(int day) {
        // Whole days after a fixed instant; day(2) is 1700000000000 + 2 × 86400000 = 1700172800000
        // ms, computed in long so it cannot overflow.
        return new Date(1700000000000L + day * 86400000L);
    }

    private static CompanyDto company(long id, String name, CompanyDto.CycleDto cycle) {
        CompanyDto company = new CompanyDto();
        company.id = id;
        company.name = name;
        company.cycles = Arrays.asList(cycle);
        return company;
    }

    private static CompanyDto.CycleDto cycle(long id, CompanyDto.ShiftDto... shifts) {
        CompanyDto.CycleDto cycle = new CompanyDto.CycleDto();
        cycle.id = id;
        cycle.name = "Cycle " + id;
        cycle.shifts = Arrays.asList(shifts);
        return cycle;
    }

    private static CompanyDto.ShiftDto shift(long id, String code) {
        CompanyDto.ShiftDto shift = new CompanyDto.ShiftDto();
        shift.id = id;
        shift.code = code;
        shift.length = 43200;
        return shift;
    }

    private static PublicHolidayDto holiday(int day, int month, String name) {
        PublicHolidayDto holiday = new PublicHolidayDto();
        holiday.date = new PublicHolidayDto.DateDto();
        holiday.date.day = day;
        holiday.date.month = month;
        holiday.date.year = 2024;
        holiday.type = "public_holiday";
        PublicHolidayDto.HolidayNameDto text = new PublicHolidayDto.HolidayNameDto();
        text.lang = "cs";
        text.text = name;
        holiday.names = Arrays.asList(text);
        return holiday;
    }
}
