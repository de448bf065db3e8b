package app.holidays;

import app.dto.PublicHolidayDto;
import app.rest.Call;
import app.restapi.Get;
import app.restapi.Query;

import java.util.List;

public interface HolidayService {
    /**
     * holidayType is fixed to public_holiday. Dates must be in the dd-MM-yyyy form that
     * HolidayRepository produces.
     */
    @Get("enrico/json/v2.0/?action=getHolidaysForDateRange&fromDate=fromDate&toDate=toDate&country=country&region=region&holidayType=public_holiday")
    Call<List<PublicHolidayDto>> fetchHolidays(@Query("fromDate") String fromDate,
                                             @Query("toDate") String toDate,
                                             @Query("country") String country,
                                             @Query("region") String region);
}
