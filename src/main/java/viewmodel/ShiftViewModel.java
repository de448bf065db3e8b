package viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dto.PublicHolidayDto;
import app.errors.ErrorCode;
import app.holidays.HolidayRepository;
import app.schedule.HolidayNameDataObject;
import app.schedule.PublicHolidayDataObject;
import app.schedule.ShiftRepository;

/**
 * Public holidays of the app's country for the calendar and the day detail: answered from the
 * store, loaded from the holiday API and stored on first use.
 */
public class ShiftViewModel extends AndroidViewModel {
    // The app's country, the Czech Republic, as the holiday API names it.
    private static final String COUNTRY = "cze";
    // The year of the calendar's minimum date.
    private static final int FIRST_YEAR = 2018;
    // The calendar shows up to four years and a month ahead; holidays are loaded to that month's end.
    private static final int YEARS_AHEAD = 4;
    private static final int MONTHS_AHEAD = 1;

    private final ShiftRepository repository = ShiftRepository.getInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShiftViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Answers the stored holidays at once when there are any; otherwise (or on refresh) loads them,
     * stores each and then answers the stored list. A failure answers the error code and message.
     */
    public LiveData<Resource<ErrorCode, List<PublicHolidayDataObject>>> getHolidays(String userId, boolean refresh) {
        MutableLiveData<Resource<ErrorCode, List<PublicHolidayDataObject>>> result = new MutableLiveData<>();
        if (!refresh && repository.findCountry(COUNTRY) != null) {
            result.setValue(new Resource<>(ErrorCode.NO_ERROR, storedHolidays(), null));
            return result;
        }

        Calendar from = Calendar.getInstance();
        from.set(FIRST_YEAR, Calendar.JANUARY, 1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.YEAR, YEARS_AHEAD);
        to.add(Calendar.MONTH, MONTHS_AHEAD);
        to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));

        // The answer is stored on the main thread, where the store is used.
        HolidayRepository.getInstance(getApplication()).loadHolidays(from, to, COUNTRY, null,
                new HolidayRepository.HolidayCallback<List<PublicHolidayDto>>() {
                    @Override
                    public void onSuccess(List<PublicHolidayDto> response) {
                        mainHandler.post(() -> {
                            // Another load may have stored them meanwhile: each holiday once.
                            if (response != null && repository.findCountry(COUNTRY) == null) {
                                for (PublicHolidayDto holiday : response) {
                                    repository.saveHolidays(holiday, COUNTRY);
                                }
                            }
                            result.setValue(new Resource<>(ErrorCode.NO_ERROR, storedHolidays(), null));
                        });
                    }

                    @Override
                    public void onError(ErrorCode errorCode, String errorMessage) {
                        mainHandler.post(() -> result.setValue(new Resource<>(errorCode, null, errorMessage)));
                    }
                });
        return result;
    }

    /**
     * The loaded holidays of a getHolidays answer; null while none has come or after a failure.
     */
    public static List<PublicHolidayDataObject> extractHolidays(LiveData<Resource<ErrorCode, List<PublicHolidayDataObject>>> liveData) {
        Resource<ErrorCode, List<PublicHolidayDataObject>> resource = liveData.getValue();
        return resource != null ? resource.getData() : null;
    }

    /**
     * The stored name of the day's holiday in the device language (else English, else the first
     * name given); null when the day is no holiday.
     */
    public String getHolidaySubtitle(Calendar day, String userId) {
        List<PublicHolidayDataObject> holidays = storedHolidays();
        if (holidays == null) {
            return null;
        }
        for (PublicHolidayDataObject holiday : holidays) {
            if (holiday.getYear() == day.get(Calendar.YEAR) && holiday.getMonth() == day.get(Calendar.MONTH) + 1
                    && holiday.getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                return holidayName(holiday);
            }
        }
        return null;
    }

    private List<PublicHolidayDataObject> storedHolidays() {
        return repository.findCountry(COUNTRY) != null ? repository.getCountryHolidays(COUNTRY) : null;
    }

    private static String holidayName(PublicHolidayDataObject holiday) {
        String language = Locale.getDefault().getLanguage();
        String name = null;
        for (HolidayNameDataObject holidayName : holiday.getNames()) {
            if (holidayName.getLang().equals(language)) {
                return holidayName.getText();
            }
            if (name == null || holidayName.getLang().equals("en")) {
                name = holidayName.getText();
            }
        }
        return name;
    }
}
