/*
 * Lazily creates one shared repository that formats a date range and sends it, with country and
 * region, through HolidayService asynchronously. The API client takes its base URL from the
 * shiftcalendar.holidayApiUrl system property and falls back to a fixed host. Results reach the
 * caller's HolidayCallback in one of three ways: the parsed list on a 2xx response, an ErrorCode
 * built from the status and error body otherwise, or UNKNOWN on a transport failure. The returned
 * Call lets the caller cancel the request.
 */
package app.holidays;

import android.content.Context;
import android.net.ConnectivityManager;

import app.dto.PublicHolidayDto;
import app.errors.ErrorCode;
import app.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HolidayRepository {
    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    public static volatile HolidayRepository instance;
    private HolidayApiClient apiClient;
    private Context context;

    ConnectivityManager connectivityManager;


    private HolidayRepository(Context context){
        this.connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
        this.apiClient = HolidayApiClient.create(System.getProperty("shiftcalendar.holidayApiUrl", "https://kayaposoft.com"));
    }

    /**
     * The context passed on the first call is the one kept; later calls ignore their argument.
     */
    public static HolidayRepository getInstance(Context context){
        if (instance == null) {
            synchronized (HolidayRepository.class) {
                if (instance == null) {
                    instance = new HolidayRepository(context);
                };
            }
        }
        return instance;
    }

    public Call<List<PublicHolidayDto>> loadHolidays(Calendar from, Calendar to,
                                                    String country, String region, HolidayCallback<List<PublicHolidayDto>> callback){
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It formats in the
        // default time zone, not the Calendars' zones, as two-digit day and month and four-digit
        // year joined by hyphens, in Latin digits whatever the device's locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String fromDate = formatter.format(from.getTime());
        String toDate = formatter.format(to.getTime());
        Call<List<PublicHolidayDto>> call = this.apiClient.getService().fetchHolidays(fromDate,toDate,country,region);

        // enqueue sends the request asynchronously, so the callbacks below run after this method
        // has already returned the call.
        call.enqueue(new Callback<List<PublicHolidayDto>>() {
            @Override
            public void onResponse(Call<List<PublicHolidayDto>> call, Response<List<PublicHolidayDto>> response) {
                int statusCode = response.code();
                Logger.debug(this, "getHolidaysForDateRange", "onResponse " + response.code() + " " + response.message());
                // isSuccessful means a status from 200 to 299, and the body goes to onSuccess
                // unchanged.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // If reading the error body throws IOException, onError gets UNKNOWN.
                    try {
                        String message = response.errorBody().string();
                        Logger.debug(this, "getHolidaysForDateRange", "onReponse " + message);
                        // The code comes from the status, the raw error text and which call
                        // failed.
                        ErrorCode errorCode = ErrorCode.fromResponse(statusCode,message,HolidayCall.getHolidaysForDateRange);
                        callback.onError(errorCode, message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(ErrorCode.UNKNOWN, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PublicHolidayDto>> call, Throwable t) {
                // Network and conversion failures arrive here with no status, so UNKNOWN is used.
                callback.onError(ErrorCode.UNKNOWN,t.getMessage());
            }
        });
        return call;
    }
    /**
     * The caller supplies this to receive the outcome, either the body or an error code with a
     * message.
     */
    public interface HolidayCallback<T> {
        void onSuccess(T response);

        void onError(ErrorCode errorCode,String errorMessage);
    }

}
