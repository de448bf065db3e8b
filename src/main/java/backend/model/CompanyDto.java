package backend.model;

import java.util.List;

/**
 * A company as the company API's /companylist answers it, read by Gson.
 */
public class CompanyDto {

    public long id;
    public String name;
    public List<CycleDto> cycles;

    public static class CycleDto {
        public long id;
        public String name;
        public String label;
        public String startDay;
        public String endDay;
        public String note;
        public boolean hasFreeWeekend;
        public boolean hasFreeHolidays;
        public List<ShiftDto> shifts;
    }

    public static class ShiftDto {
        public long id;
        public String name;
        public String code;
        public long startTime;
        public long endTime;
        public long length;
        public long breakLength;
    }
}
