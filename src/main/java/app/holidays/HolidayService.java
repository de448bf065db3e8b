/*
 * A Retrofit interface for one GET request: the fixed query parts sit in the path string, and the
 * four arguments are added as fromDate, toDate, country and region query parameters.
 */
package app.holidays;

import app.dto.PublicHolidayDto;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

public interface HolidayService {
    @GET("enrico/json/v2.0/?action=getHolidaysForDateRange&holidayType=public_holiday")
    Call<List<PublicHolidayDto>> fetchHolidays(@Query("fromDate") String fromDate,
                                             @Query("toDate") String toDate,
                                             @Query("country") String country,
                                             @Query("region") String region);
}
