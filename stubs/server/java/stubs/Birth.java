/*
 * The birth (or, for panchang paths, the day and place) that the stand-in astrology server in
 * stubs/ works its replies out from, for this project's tests and local runs only. Not an
 * astrology engine: the Sun, the panchang Moon and the ascendant follow simple mean-motion rules,
 * everything else comes from a seed made of the posted fields, and the yes/no verdicts follow the
 * plain input rules below (the chart is then arranged to agree with them).
 */
package stubs;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.function.IntPredicate;

final class Birth {
    static final String[] SIGNS = "Aries Taurus Gemini Cancer Leo Virgo Libra Scorpio Sagittarius Capricorn Aquarius Pisces".split(" ");
    /** The /planets/ order. */
    static final String[] PLANETS = "Sun Moon Mars Mercury Jupiter Venus Saturn Rahu Ketu Ascendant".split(" ");
    static final String[] SMALL = "Su Mo Ma Me Ju Ve Sa Ra Ke As".split(" ");
    /** Lord of each sign, as an index into PLANETS. */
    static final int[] SIGN_LORD = {2, 5, 3, 1, 0, 3, 5, 2, 4, 6, 6, 4};
    static final String[] NAKS = ("Ashwini,Bharani,Krittika,Rohini,Mrigashira,Ardra,Punarvasu,Pushya,Ashlesha,Magha,"
            + "Purva Phalguni,Uttara Phalguni,Hasta,Chitra,Swati,Vishakha,Anuradha,Jyeshtha,Mula,Purva Ashadha,"
            + "Uttara Ashadha,Shravana,Dhanishta,Shatabhisha,Purva Bhadrapada,Uttara Bhadrapada,Revati").split(",");
    /** Vimshottari order (Ketu Venus Sun Moon Mars Rahu Jupiter Saturn Mercury) as PLANETS indexes, and years. */
    static final int[] VIM = {8, 5, 0, 1, 2, 7, 4, 6, 3};
    static final double[] VIM_YEARS = {7, 20, 6, 10, 7, 18, 16, 19, 17};
    /** Houses from the ascendant that make Mars manglik. */
    static final String MANGLIK_HOUSES = ",1,2,4,7,8,12,";
    static final double NAK = 40.0 / 3;

    final int day, month, year, hour, min;
    final double lat, lon, tz, ayan, moonMean;
    final long seed;
    final LocalDateTime local;
    /** Sidereal longitude of each PLANETS entry. */
    final double[] deg = new double[10];
    final boolean[] retro = new boolean[10];
    final int asc, rahuHouse;
    // The verdict rules, on the posted fields only, so testers can pick births for yes and no.
    final boolean kalsarp, pitra, manglik, sadhesati;

    /** Reads day month year hour min lat lon tzone, each under the given prefix ("", "m_", "f_"). */
    Birth(Map<String, String> form, String p) {
        day = integer(form, p + "day");
        month = integer(form, p + "month");
        year = integer(form, p + "year");
        hour = integer(form, p + "hour");
        min = integer(form, p + "min");
        lat = number(form, p + "lat");
        lon = number(form, p + "lon");
        tz = number(form, p + "tzone");
        local = LocalDateTime.of(year, month, day, hour, min);
        long s = 0x5EED;
        for (long v : new long[]{day, month, year, hour, min, Math.round(lat * 1e4), Math.round(lon * 1e4), Math.round(tz * 100)}) {
            s = mix(s * 31 + v);
        }
        seed = s;
        kalsarp = day % 3 == 0;
        pitra = month % 2 == 0;
        manglik = min % 2 == 1;
        sadhesati = year % 3 == 0;

        double d = local.toLocalDate().toEpochDay() - 10957 + (hour + min / 60.0 - tz - 12) / 24;
        ayan = 23.853 + 0.013969 * (year - 2000);
        double g = Math.toRadians(357.528 + 0.9856003 * d);
        deg[0] = norm(280.460 + 0.9856474 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g) - ayan);
        moonMean = norm(218.316 + 13.176396 * d + 6.289 * Math.sin(Math.toRadians(134.963 + 13.064993 * d)) - ayan);
        double solarHours = hour + min / 60.0 + lon / 15 - tz;
        deg[9] = norm(deg[0] + (solarHours - 6) * 15);
        asc = sign(9);

        int hs = house(deg[0]);
        rahuHouse = kalsarp ? wrap(hs - 1 - pick(1, 5)) : 1 + pick(1, 12);
        IntPredicate win = h -> !kalsarp || between(h);
        IntPredicate nearSun = h -> win.test(h) && Math.abs(wrap(h - hs + 7) - 7) <= 1;
        deg[3] = place(choose(3, nearSun), 3);
        deg[5] = place(choose(5, nearSun), 5);
        deg[1] = win.test(house(moonMean)) ? moonMean : place(choose(1, win), 1);
        deg[2] = place(choose(2, h -> win.test(h) && MANGLIK_HOUSES.contains("," + h + ",") == manglik), 2);
        deg[4] = place(choose(4, win), 4);
        deg[6] = pitra ? place(hs, 6) : place(choose(6, h -> win.test(h) && h != hs), 6);
        deg[7] = place(rahuHouse, 7);
        deg[8] = norm(deg[7] + 180);
        if (!kalsarp) { // keep at least one planet on each side of the Rahu-Ketu axis
            int before = 0;
            for (int i = 0; i < 7; i++) {
                before += norm(deg[i] - deg[7]) < 180 ? 1 : 0;
            }
            if (before == 0 || before == 7) {
                deg[4] = place(wrap(rahuHouse + (before == 7 ? 9 : 3)), 4);
            }
        }
        retro[7] = retro[8] = true;
        // Saturn's retrograde flag follows only the parity of the hour, and Mars to Venus get one
        // chance in four from the seed, whereas a real chart takes retrograde motion from each
        // planet's position on that date.
        retro[6] = hour % 2 == 1;
        for (int i = 2; i <= 5; i++) {
            retro[i] = pick(20 + i, 4) == 0;
        }
    }

    static int integer(Map<String, String> form, String key) {
        double v = number(form, key);
        if (v != Math.rint(v)) {
            throw new IllegalArgumentException("not a whole number: " + key);
        }
        return (int) v;
    }

    static double number(Map<String, String> form, String key) {
        String v = form.get(key);
        if (v == null || v.isBlank()) {
            throw new IllegalArgumentException("missing field: " + key);
        }
        try {
            double d = Double.parseDouble(v.trim());
            if (Double.isFinite(d)) {
                return d;
            }
        } catch (NumberFormatException e) {
            // fall through
        }
        throw new IllegalArgumentException("not a number: " + key);
    }

    static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** 0..n-1, fixed for this birth and salt. */
    int pick(int salt, int n) {
        return (int) Math.floorMod(mix(seed + salt * 0x9E3779B97F4A7C15L), (long) n);
    }

    /** 0 (inclusive) .. 1 (exclusive), fixed for this birth and salt. */
    double frac(int salt) {
        return (mix(seed + salt * 0x9E3779B97F4A7C15L + 77) >>> 11) * 0x1.0p-53;
    }

    static double norm(double x) {
        return ((x % 360) + 360) % 360;
    }

    static int wrap(int house) {
        return Math.floorMod(house - 1, 12) + 1;
    }

    static double r(double x, int places) {
        double f = Math.pow(10, places);
        return Math.round(x * f) / f;
    }

    int sign(int planet) {
        return (int) (deg[planet] / 30) % 12;
    }

    int house(double longitude) {
        return wrap((int) (longitude / 30) - asc + 1);
    }

    int house(int planet) {
        return house(deg[planet]);
    }

    int nak(int planet) {
        return (int) (deg[planet] / NAK) % 27;
    }

    int pad(int planet) {
        return (int) ((deg[planet] % NAK) / (NAK / 4)) + 1;
    }

    /** Whether a house lies strictly on the Rahu-to-Ketu side. */
    private boolean between(int h) {
        int off = Math.floorMod(h - rahuHouse, 12);
        return off >= 1 && off <= 5;
    }

    private int choose(int salt, IntPredicate ok) {
        int[] hs = java.util.stream.IntStream.rangeClosed(1, 12).filter(ok).toArray();
        return hs[pick(salt, hs.length)];
    }

    private double place(int house, int salt) {
        return ((asc + house - 1) % 12) * 30 + 0.5 + 29 * frac(100 + salt);
    }

    /** Sunrise and sunset as local clock hours for this date and place. */
    double[] sunTimes() {
        double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + local.getDayOfYear()) / 365.0));
        double la = Math.toRadians(lat);
        double c = (Math.sin(Math.toRadians(-0.833)) - Math.sin(la) * Math.sin(decl)) / (Math.cos(la) * Math.cos(decl));
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c)))) / 15;
        double noon = 12 + tz - lon / 15;
        return new double[]{Math.max(0, noon - half), Math.min(23.99, noon + half)};
    }

    /** "Today" for current dashas and daily predictions: system property stubs.today (yyyy-mm-dd) or the clock. */
    static LocalDate today() {
        String t = System.getProperty("stubs.today");
        return t == null || t.isBlank() ? LocalDate.now() : LocalDate.parse(t.trim());
    }
}
