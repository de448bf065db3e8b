// Stands in for the Enrico 2.0 holiday API (app.holidays.HolidayRepository's host), which can't
// be reached here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers GET /enrico/json/v2.0[/]?action=getHolidaysForDateRange with fromDate,
 * toDate (dd-MM-yyyy, both included), country, region and holidayType by computing the country's
 * public holidays in the range, as a JSON array of {date {day, month, year, dayOfWeek (1 = Monday)},
 * name [{lang, text}], holidayType}. Knows the Czech Republic ("cze", no regions); anything it
 * can't answer gets HTTP 400 with {"error": "..."}. A parameter given twice counts with its last
 * value. The app reaches it when the system property "shiftcalendar.holidayApiUrl" names its address.
 */
public final class HolidayApiServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy");

    // Czech fixed-date public holidays: month, day, Czech name, English name.
    private static final Object[][] CZE_FIXED = {
            {1, 1, "Nový rok; Den obnovy samostatného českého státu", "New Year's Day; Restoration Day of the Czech State"},
            {5, 1, "Svátek práce", "Labour Day"},
            {5, 8, "Den vítězství", "Victory Day"},
            {7, 5, "Den slovanských věrozvěstů Cyrila a Metoděje", "Saints Cyril and Methodius Day"},
            {7, 6, "Den upálení mistra Jana Husa", "Jan Hus Day"},
            {9, 28, "Den české státnosti", "Czech Statehood Day"},
            {10, 28, "Den vzniku samostatného československého státu", "Independent Czechoslovak State Day"},
            {11, 17, "Den boje za svobodu a demokracii", "Struggle for Freedom and Democracy Day"},
            {12, 24, "Štědrý den", "Christmas Eve"},
            {12, 25, "1. svátek vánoční", "Christmas Day"},
            {12, 26, "2. svátek vánoční", "St. Stephen's Day"},
    };

    private HolidayApiServer() {
    }

    /**
     * Starts the server on host:port (port 80 for an API URL that names no port) and
     * returns it; stop it with {@code stop(0)}.
     */
    public static HttpServer start(String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", HolidayApiServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/enrico/json/v2.0") && !path.equals("/enrico/json/v2.0/")) {
                send(exchange, 404, error("not found: " + path));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!"getHolidaysForDateRange".equals(query.get("action"))) {
                send(exchange, 400, error("unsupported action: " + query.get("action")));
                return;
            }
            // Only Czech holidays are computed here, and any region parameter is ignored; the
            // public Enrico service answers for many countries and, where a country has them, for
            // its regions.
            if (!"cze".equals(query.get("country"))) {
                send(exchange, 400, error("country '" + query.get("country") + "' is not supported"));
                return;
            }
            LocalDate from;
            LocalDate to;
            try {
                from = LocalDate.parse(String.valueOf(query.get("fromDate")), DATE);
                to = LocalDate.parse(String.valueOf(query.get("toDate")), DATE);
            } catch (DateTimeParseException e) {
                send(exchange, 400, error("dates must be given as dd-mm-yyyy"));
                return;
            }
            String type = query.get("holidayType");
            JsonArray holidays = new JsonArray();
            if (type == null || type.equals("all") || type.equals("public_holiday")) {
                for (int year = from.getYear(); year <= to.getYear(); year++) {
                    addCzechHolidays(holidays, year, from, to);
                }
            }
            send(exchange, 200, holidays.toString());
        } finally {
            exchange.close();
        }
    }

    /** Adds the year's Czech public holidays within [from, to], in date order. */
    private static void addCzechHolidays(JsonArray holidays, int year, LocalDate from, LocalDate to) {
        LocalDate easter = easterSunday(year);
        Map<LocalDate, String[]> days = new TreeMap<>();
        for (Object[] fixed : CZE_FIXED) {
            days.put(LocalDate.of(year, (Integer) fixed[0], (Integer) fixed[1]), new String[]{(String) fixed[2], (String) fixed[3]});
        }
        // Good Friday is a public holiday since 2016.
        if (year >= 2016) {
            days.put(easter.minusDays(2), new String[]{"Velký pátek", "Good Friday"});
        }
        days.put(easter.plusDays(1), new String[]{"Velikonoční pondělí", "Easter Monday"});
        for (Map.Entry<LocalDate, String[]> day : days.entrySet()) {
            if (!day.getKey().isBefore(from) && !day.getKey().isAfter(to)) {
                holidays.add(holiday(day.getKey(), day.getValue()[0], day.getValue()[1]));
            }
        }
    }

    /** Easter Sunday of the Gregorian calendar (anonymous Gregorian computus). */
    static LocalDate easterSunday(int year) {
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;
        return LocalDate.of(year, month, day);
    }

    private static JsonObject holiday(LocalDate date, String czech, String english) {
        JsonObject day = new JsonObject();
        day.addProperty("day", date.getDayOfMonth());
        day.addProperty("month", date.getMonthValue());
        day.addProperty("year", date.getYear());
        DayOfWeek dayOfWeek = date.getDayOfWeek();
        day.addProperty("dayOfWeek", dayOfWeek.getValue());
        JsonArray names = new JsonArray();
        names.add(name("cs", czech));
        names.add(name("en", english));
        JsonObject holiday = new JsonObject();
        holiday.add("date", day);
        holiday.add("name", names);
        holiday.addProperty("holidayType", "public_holiday");
        return holiday;
    }

    private static JsonObject name(String lang, String text) {
        JsonObject name = new JsonObject();
        name.addProperty("lang", lang);
        name.addProperty("text", text);
        return name;
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
