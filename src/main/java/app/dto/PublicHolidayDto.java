package app.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One public holiday as the holiday API's getHolidaysForDateRange answers it, read by Gson.
 */
public class PublicHolidayDto {

    public DateDto date;
    @SerializedName("holidayType")
    public String type;
    @SerializedName("name")
    public List<HolidayNameDto> names;

    public static class DateDto {
        public long day;
        public long month;
        public long year;
        public long dayOfWeek;
    }

    public static class HolidayNameDto {
        public String lang;
        public String text;
    }
}
