/*
 * Stand-in for the astrology API (APIConfig's base URL, normally https://api.vedicrishiastro.com/v1)
 * used by this project's tests and local runs. Each path answers with JSON of exactly the shape the
 * app's screens read, worked out from the posted form by the simple rules in Birth and below: same
 * form, same answer; another birth, another answer.
 */
package stubs;

import static stubs.Birth.NAKS;
import static stubs.Birth.PLANETS;
import static stubs.Birth.SIGNS;
import static stubs.Birth.SIGN_LORD;
import static stubs.Birth.VIM;
import static stubs.Birth.VIM_YEARS;
import static stubs.Json.a;
import static stubs.Json.n;
import static stubs.Json.o;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.IntFunction;

final class Astrology {
    private Astrology() {
    }

    private interface Reply {
        Object make(Map<String, String> form, String arg);
    }

    /** args: null when the path takes no last segment, else the accepted ones ("" = may be left off). */
    private record Route(List<String> fields, List<String> args, Reply reply) {
    }

    private record Span(int i, LocalDateTime s, LocalDateTime e, double yrs) {
    }

    private static final List<String> BIRTH = List.of("day", "month", "year", "hour", "min", "lat", "lon", "tzone");
    private static final List<String> MATCH = new ArrayList<>();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy H:mm");

    // Name tables (index-aligned with the Birth tables noted).
    private static final String[] TITHI = "Pratipada Dwitiya Tritiya Chaturthi Panchami Shashthi Saptami Ashtami Navami Dashami Ekadashi Dwadashi Trayodashi Chaturdashi".split(" ");
    private static final String[] YOGS = ("Vishkumbha Priti Ayushman Saubhagya Shobhana Atiganda Sukarma Dhriti Shula Ganda Vriddhi Dhruva Vyaghata "
            + "Harshana Vajra Siddhi Vyatipata Variyana Parigha Shiva Siddha Sadhya Shubha Shukla Brahma Indra Vaidhriti").split(" ");
    private static final String[] KARANS = "Bava Balava Kaulava Taitila Gara Vanija Vishti Shakuni Chatushpada Naga Kimstughna".split(" ");
    private static final String[] MAAH = "Chaitra Vaishakha Jyeshtha Ashadha Shravana Bhadrapada Ashwin Kartik Margashirsha Pausha Magha Phalguna".split(" ");
    private static final String[] RITU = "Vasant Grishma Varsha Sharad Hemant Shishir".split(" ");
    private static final String[] SAMVAT = ("Prabhava Vibhava Shukla Pramoda Prajapati Angirasa Shrimukha Bhava Yuva Dhatri Ishvara Bahudhanya "
            + "Pramathi Vikrama Vrisha Chitrabhanu Subhanu Tarana Parthiva Vyaya Sarvajit Sarvadhari Virodhi Vikriti Khara Nandana Vijaya Jaya "
            + "Manmatha Durmukhi Hevilambi Vilambi Vikari Sharvari Plava Shubhakrit Shobhakrit Krodhi Vishvavasu Parabhava Plavanga Kilaka Saumya "
            + "Sadharana Virodhikrit Paridhavi Pramadicha Ananda Rakshasa Nala Pingala Kalayukta Siddharthi Raudra Durmati Dundubhi Rudhirodgari "
            + "Raktakshi Krodhana Akshaya").split(" ");
    /** By weekday, Sunday first. */
    private static final String[] DISHA_SHOOL = "West East North North South West East".split(" ");
    private static final int[] RAHU_PART = {8, 2, 7, 5, 6, 4, 3}, GULIK_PART = {7, 6, 5, 4, 3, 2, 1}, YAMA_PART = {5, 4, 3, 2, 1, 7, 6};
    private static final String[] CHALDEAN = "Sun Venus Mercury Moon Saturn Jupiter Mars".split(" ");
    private static final int[] HORA_START = {0, 3, 6, 2, 5, 1, 4};
    private static final String[] CHAUGHADIYA = "Udveg Char Labh Amrit Kaal Shubh Rog".split(" ");
    private static final int[] CH_DAY = {0, 3, 6, 2, 5, 1, 4}, CH_NIGHT = {5, 1, 4, 0, 3, 6, 2};
    // Avakahada chakra: by element of the Moon sign (sign % 4), by sign, by nakshatra.
    private static final String[] VARNA = "Kshatriya Vaishya Shudra Brahmin".split(" ");
    private static final int[] VARNA_RANK = {2, 1, 0, 3};
    private static final String[] TATVA = "Agni Prithvi Vayu Jal".split(" ");
    private static final String[] VASHYA = "Chatushpad Chatushpad Manav Jalchar Vanchar Manav Manav Keet Manav Jalchar Manav Jalchar".split(" ");
    private static final String[] YONI = ("Ashwa Gaja Mesha Sarpa Sarpa Shwan Marjar Mesha Marjar Mushak Mushak Gau Mahish Vyaghra "
            + "Mahish Vyaghra Mriga Mriga Shwan Vanar Nakul Vanar Simha Ashwa Simha Gau Gaja").split(" ");
    private static final String GAN = "DMRMDMDDRRMMDRDRDRRMMDRRMMD";
    private static final String[] SYLLABLE = "Chu Li A O Ve Ku Ke Hu Di Ma Mo Te Pu Pe Ru Ti Na No Ye Bhu Bhe Ju Ga Go Se Du De".split(" ");
    private static final String[] PAYA = "Gold Silver Copper Iron".split(" ");
    private static final int[] PAYA_BY_HOUSE = {0, 1, 2, 3, 1, 0, 2, 3, 1, 2, 0, 3};
    private static final String[] YOGINI = "Mangala Pingala Dhanya Bhramari Bhadrika Ulka Siddha Sankata".split(" ");
    private static final double[] YOGINI_YEARS = {1, 2, 3, 4, 5, 6, 7, 8}, TWELVE_EQUAL = new double[12];
    private static final String[] KALSARP = "Anant Kulik Vasuki Shankhpal Padma Mahapadma Takshak Karkotak Shankhachud Ghatak Vishdhar Sheshnag".split(" ");
    private static final String[] ASHTAK = "Sun Moon Mars Mercury Jupiter Venus Saturn Ascendant".split(" ");
    private static final double[] SPEED = {0.9856, 13.1764, 0.524, 1.383, 0.083, 1.2, 0.0335, 0.053, 0.053, 0};
    // Report texts.
    private static final String[] TRAIT = ("bold and energetic,steady and patient,curious and talkative,caring and intuitive,confident and generous,"
            + "practical and precise,balanced and diplomatic,intense and determined,optimistic and adventurous,disciplined and ambitious,"
            + "inventive and independent,compassionate and imaginative").split(",");
    private static final String[] THEME = ("self and personality,wealth and family,courage and siblings,home and mother,children and creativity,"
            + "health and service,marriage and partnership,change and longevity,fortune and dharma,career and status,gains and friends,"
            + "expenses and liberation").split(",");
    private static final String[] SIGNIFIES = ("authority and vitality,mind and emotions,energy and drive,intellect and speech,wisdom and growth,"
            + "love and comfort,discipline and endurance,ambition and the unusual,detachment and insight").split(",");
    private static final String[] MOOD = "favourable,steady,mixed,demanding".split(",");
    private static final String[][] AREAS = {{"health", "keep meals regular and sleep on time"}, {"emotions", "share your thoughts with someone close"},
            {"profession", "finish pending work before starting new tasks"}, {"luck", "small gains are likely, avoid risky bets"},
            {"personal_life", "spend the evening with family"}, {"travel", "short trips go well, plan long journeys carefully"}};
    // Numerology, by radical number 1..9.
    private static final String[] RULER = "Sun Moon Jupiter Rahu Mercury Venus Ketu Saturn Mars".split(" ");
    private static final String[] FAV_DAY = "Sunday Monday Thursday Saturday Wednesday Friday Monday Saturday Tuesday".split(" ");
    private static final String[] COLOR = "Golden,White,Yellow,Blue,Green,Pink,Light Green,Dark Blue,Red".split(",");
    private static final String[] GOD = "Lord Surya,Lord Shiva,Lord Vishnu,Goddess Durga,Lord Ganesha,Goddess Lakshmi,Lord Ganesha,Lord Shani,Lord Hanuman".split(",");
    private static final String[] MANTRA = ("Om Suryaya Namah,Om Chandraya Namah,Om Gurave Namah,Om Rahave Namah,Om Budhaya Namah,Om Shukraya Namah,"
            + "Om Ketave Namah,Om Shanaye Namah,Om Angarakaya Namah").split(",");
    private static final String[] METAL = "Gold,Silver,Gold,Iron,Bronze,Silver,Copper,Iron,Copper".split(",");
    private static final String[] STONE = "Ruby,Pearl,Yellow Sapphire,Hessonite,Emerald,Diamond,Cat's Eye,Blue Sapphire,Red Coral".split(",");
    private static final String[] SUBSTONE = "Garnet,Moonstone,Topaz,Zircon,Peridot,White Sapphire,Tiger Eye,Amethyst,Carnelian".split(",");
    private static final String[] FRIENDLY = "1 2 3 9,1 2 7,1 3 9,4 5 6,4 5 6,4 5 6,1 2 7,4 5 6,1 3 9".split(",");
    private static final String[] EVIL = "8,8 9,6,2 9,2,3,8 9,1 2,5".split(",");
    private static final String CHALDEAN_LETTERS = "12345835112345781234666517";

    static {
        Arrays.fill(TWELVE_EQUAL, 1);
        for (String p : new String[]{"m_", "f_"}) {
            BIRTH.forEach(f -> MATCH.add(p + f));
        }
        birth("birth_details", Astrology::birthDetails);
        birth("astro_details", Astrology::astroDetails);
        birth("basic_panchang", Astrology::basicPanchang);
        birthArg("advanced_panchang", "sunrise,", (b, x) -> advancedPanchang(b));
        birth("hora_muhurta", Astrology::hora);
        birth("chaughadiya_muhurta", Astrology::chaughadiya);
        birth("planets", Astrology::planets);
        birthArg("horo_chart", "D1,chalit,MOON,SUN,D2,D3,D4,D5,D7,D8,D9,D10,D12,D16,D20,D24,D27,D30,D40,D45,D60", Astrology::chart);
        birth("current_vdasha", b -> current(vimMajors(b), VIM_YEARS, 0, "major minor sub_minor sub_sub_minor sub_sub_sub_minor",
                "planet start end", i -> PLANETS[VIM[i]]));
        birth("major_vdasha", b -> spans(vimMajors(b).subList(0, 9), "planet start end", i -> PLANETS[VIM[i]], null));
        birth("current_yogini_dasha", b -> current(yoginiMajors(b), YOGINI_YEARS, 0, "major_dasha sub_dasha sub_sub_dasha",
                "dasha_name start_date end_date", i -> YOGINI[i]));
        birth("major_yogini_dasha", b -> spans(yoginiMajors(b).subList(0, 16), "dasha_name start_date end_date", i -> YOGINI[i],
                s -> new Object[]{"dasha_id", s.i + 1, "duration", n(YOGINI_YEARS[s.i])}));
        birth("current_chardasha", b -> current(charMajors(b), TWELVE_EQUAL, 1, "major_dasha sub_dasha sub_sub_dasha",
                "sign_name start_date end_date", i -> SIGNS[i]));
        birth("major_chardasha", b -> spans(charMajors(b).subList(0, 12), "sign_name start_date end_date", i -> SIGNS[i], null));
        birthArg("planet_ashtak", String.join(",", ASHTAK), (b, x) -> ashtak(b, Arrays.asList(ASHTAK).indexOf(x)));
        birth("sarvashtak", b -> ashtak(b, -1));
        birth("kalsarpa_details", Astrology::kalsarp);
        birth("manglik", Astrology::manglik);
        birth("pitra_dosha_report", Astrology::pitra);
        birth("sadhesati_current_status", Astrology::sadhesati);
        birth("general_ascendant_report", Astrology::ascendantReport);
        birthArg("general_house_report", "sun,moon,mercury,venus,mars,jupiter,saturn,rahu,ketu", Astrology::houseReport);
        birthArg("general_rashi_report", "moon,mars,mercury,jupiter,venus,saturn", Astrology::rashiReport);
        birth("daily_nakshatra_prediction", Astrology::daily);
        for (String p : "numero_table numero_fav_lord numero_fav_mantra numero_fav_time".split(" ")) {
            ROUTES.put(p, new Route(List.of("name", "day", "month", "year"), null, (form, x) -> numerology(p, form)));
        }
        match("match_astro_details", (m, f) -> o("male_astro_details", astroDetails(m), "female_astro_details", astroDetails(f)));
        match("match_ashtakoot_points", Astrology::ashtakootReply);
        match("match_dashakoot_points", Astrology::dashakoot);
        match("match_manglik_report", Astrology::matchManglik);
        match("match_making_report", Astrology::matchReport);
        match("match_obstructions", (m, f) -> o("is_present", vedha(m, f), "vedha_report", vedha(m, f)
                ? "Vedha dosha is present: the nakshatras " + NAKS[m.nak(1)] + " and " + NAKS[f.nak(1)] + " obstruct each other."
                : "No vedha dosha: the nakshatras " + NAKS[m.nak(1)] + " and " + NAKS[f.nak(1)] + " do not obstruct each other."));
    }

    private static void birth(String path, Function<Birth, Object> f) {
        ROUTES.put(path, new Route(BIRTH, null, (form, x) -> f.apply(new Birth(form, ""))));
    }

    private static void birthArg(String path, String args, BiFunction<Birth, String, Object> f) {
        ROUTES.put(path, new Route(BIRTH, Arrays.asList(args.split(",", -1)), (form, x) -> f.apply(new Birth(form, ""), x)));
    }

    private static void match(String path, BiFunction<Birth, Birth, Object> f) {
        ROUTES.put(path, new Route(MATCH, null, (form, x) -> f.apply(new Birth(form, "m_"), new Birth(form, "f_"))));
    }

    /** The route and its canonical last segment for a path below /v1 (slashes at either end optional), or null. */
    private static Object[] resolve(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        int cut = p.indexOf('/');
        Route r = ROUTES.get(cut < 0 ? p : p.substring(0, cut));
        String arg = cut < 0 ? "" : p.substring(cut + 1);
        if (r == null || (r.args == null && !arg.isEmpty())) {
            return null;
        }
        if (r.args == null) {
            return new Object[]{r, ""};
        }
        for (String a : r.args) {
            if (a.equalsIgnoreCase(arg)) {
                return new Object[]{r, a};
            }
        }
        return null;
    }

    static boolean known(String path) {
        return resolve(path) != null;
    }

    /** The reply for a known path; IllegalArgumentException or DateTimeException for a missing or bad field. */
    static Object reply(String path, Map<String, String> form) {
        Object[] found = resolve(path);
        Route r = (Route) found[0];
        for (String f : r.fields) {
            if (form.get(f) == null || form.get(f).isBlank()) {
                throw new IllegalArgumentException("missing field: " + f);
            }
        }
        return r.reply.make(form, (String) found[1]);
    }

    // ---- small helpers

    private static String ord(int n) {
        return n + (n == 1 ? "st" : n == 2 ? "nd" : n == 3 ? "rd" : "th");
    }

    private static String hm(double h, boolean seconds) {
        long s = Math.floorMod(Math.round(h * 3600), 86400L);
        return seconds ? String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%02d:%02d", s / 3600, s / 60 % 60);
    }

    private static int weekday(Birth b) {
        return b.local.getDayOfWeek().getValue() % 7;
    }

    private static String tithiName(int t) {
        return t == 14 ? "Purnima" : t == 29 ? "Amavasya" : (t < 15 ? "Shukla " : "Krishna ") + TITHI[t % 15];
    }

    private static String karanName(int k) {
        return k == 0 ? KARANS[10] : k >= 57 ? KARANS[k - 50] : KARANS[(k - 1) % 7];
    }

    /** {tithi 0..29, nakshatra 0..26, yog 0..26, karan 0..59} for the given Sun and Moon. */
    private static int[] panch(double sun, double moon) {
        double el = Birth.norm(moon - sun);
        return new int[]{(int) (el / 12), (int) (moon / Birth.NAK) % 27, (int) (Birth.norm(sun + moon) / Birth.NAK) % 27, (int) (el / 6)};
    }

    // ---- birth paths

    private static Object birthDetails(Birth b) {
        double[] sun = b.sunTimes();
        return o("year", b.year, "month", b.month, "day", b.day, "hour", b.hour, "minute", b.min, "latitude", b.lat, "longitude", b.lon,
                "timezone", n(b.tz), "seconds", 0, "sunrise", hm(sun[0], true), "sunset", hm(sun[1], true), "ayanamsha", Birth.r(b.ayan, 6));
    }

    private static Map<String, Object> astroDetails(Birth b) {
        int ms = b.sign(1), nk = b.nak(1);
        int[] p = panch(b.deg[0], b.deg[1]);
        return o("ascendant", SIGNS[b.asc], "ascendant_lord", PLANETS[SIGN_LORD[b.asc]], "Varna", VARNA[ms % 4], "Vashya", VASHYA[ms],
                "Yoni", YONI[nk], "Gan", gan(nk), "Nadi", nadi(nk), "SignLord", PLANETS[SIGN_LORD[ms]], "sign", SIGNS[ms],
                "Naksahtra", NAKS[nk], "NaksahtraLord", PLANETS[VIM[nk % 9]], "Charan", b.pad(1), "Yog", YOGS[p[2]],
                "Karan", karanName(p[3]), "Tithi", tithiName(p[0]), "yunja", nk < 9 ? "Poorva" : nk < 18 ? "Madhya" : "Antya",
                "tatva", TATVA[ms % 4], "name_alphabet", SYLLABLE[nk], "paya", PAYA[PAYA_BY_HOUSE[b.house(1) - 1]]);
    }

    private static String gan(int nk) {
        return GAN.charAt(nk) == 'D' ? "Dev" : GAN.charAt(nk) == 'M' ? "Manushya" : "Rakshasa";
    }

    private static String nadi(int nk) {
        return new String[]{"Adi", "Madhya", "Antya"}[new int[]{0, 1, 2, 2, 1, 0}[nk % 6]];
    }

    private static Object basicPanchang(Birth b) {
        int[] p = panch(b.deg[0], b.moonMean);
        double[] sun = b.sunTimes();
        return o("day", b.local.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH), "tithi", tithiName(p[0]),
                "yog", YOGS[p[2]], "nakshatra", NAKS[p[1]], "karan", karanName(p[3]), "sunrise", hm(sun[0], true), "sunset", hm(sun[1], true));
    }

    private static Map<String, Object> end(Birth b, double degreesLeft, double degreesPerDay) {
        long s = Math.floorMod(Math.round((b.hour + b.min / 60.0 + degreesLeft / degreesPerDay * 24) * 3600), 86400L);
        return o("hour", (int) (s / 3600), "minute", (int) (s / 60 % 60), "second", (int) (s % 60));
    }

    /**
     * Here the adhik (leap) month flag is always false, while the public service sets it true
     * during an adhik month. Moonset is also just moonrise plus 12.4 hours, not a computed time.
     */
    private static Object advancedPanchang(Birth b) {
        double sun = b.deg[0], moon = b.moonMean, el = Birth.norm(moon - sun);
        int[] p = panch(sun, moon);
        double[] t = b.sunTimes();
        double rise = t[0], set = t[1], part = (set - rise) / 8, moonrise = rise + el / 360 * 24.8;
        int wd = weekday(b), amanta = (int) (sun / 30 + 1) % 12, vikram = b.year + 57, shaka = b.year - 78;
        IntFunction<Object> kaal = k -> o("start", hm(rise + (k - 1) * part, true), "end", hm(rise + k * part, true));
        return o("day", b.local.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH),
                "sunrise", hm(rise, true), "sunset", hm(set, true), "moonrise", hm(moonrise, true), "moonset", hm(moonrise + 12.4, true),
                "tithi", o("details", o("tithi_number", p[0] + 1, "tithi_name", tithiName(p[0])), "end_time", end(b, 12 - el % 12, 12.19)),
                "nakshatra", o("details", o("nak_number", p[1] + 1, "nak_name", NAKS[p[1]], "ruler", PLANETS[VIM[p[1] % 9]]),
                        "end_time", end(b, Birth.NAK - moon % Birth.NAK, 13.18)),
                "yog", o("details", o("yog_number", p[2] + 1, "yog_name", YOGS[p[2]]), "end_time", end(b, Birth.NAK - Birth.norm(sun + moon) % Birth.NAK, 14.17)),
                "karan", o("details", o("karan_number", p[3] + 1, "karan_name", karanName(p[3])), "end_time", end(b, 6 - el % 6, 12.19)),
                "hindu_maah", o("adhik_status", false, "purnimanta", MAAH[(amanta + (p[0] >= 15 ? 1 : 0)) % 12], "amanta", MAAH[amanta]),
                "paksha", p[0] < 15 ? "Shukla-Paksha" : "Krishna-Paksha", "ritu", RITU[(int) (sun / 30 + 1) % 12 / 2],
                "sun_sign", SIGNS[(int) (sun / 30)], "moon_sign", SIGNS[(int) (moon / 30)],
                "ayana", (int) (sun / 30) >= 3 && (int) (sun / 30) <= 8 ? "Dakshinayana" : "Uttarayana",
                "shaka_samvat", shaka, "shaka_samvat_name", SAMVAT[Math.floorMod(shaka + 11, 60)],
                "vikram_samvat", vikram, "vkram_samvat_name", SAMVAT[Math.floorMod(vikram + 9, 60)],
                "disha_shool", DISHA_SHOOL[wd], "moon_nivas", new String[]{"East", "South", "West", "North"}[(int) (moon / 30) % 4],
                "abhijit_muhurta", o("start", hm((rise + set) / 2 - (set - rise) / 30, true), "end", hm((rise + set) / 2 + (set - rise) / 30, true)),
                "rahukaal", kaal.apply(RAHU_PART[wd]), "guliKaal", kaal.apply(GULIK_PART[wd]), "yamghant_kaal", kaal.apply(YAMA_PART[wd]));
    }

    /** count equal slots over day (sunrise to sunset) and night (sunset to next sunrise). */
    private static Object slots(Birth b, String outer, String key, int count, IntFunction<String> dayName, IntFunction<String> nightName) {
        double[] t = b.sunTimes();
        double day = (t[1] - t[0]) / count, night = (24 - t[1] + t[0]) / count;
        List<Object> d = new ArrayList<>(), nt = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            d.add(o("time", hm(t[0] + i * day, false) + " - " + hm(t[0] + (i + 1) * day, false), key, dayName.apply(i)));
            nt.add(o("time", hm(t[1] + i * night, false) + " - " + hm(t[1] + (i + 1) * night, false), key, nightName.apply(i)));
        }
        return o(outer, o("day", d, "night", nt));
    }

    private static Object hora(Birth b) {
        int s = HORA_START[weekday(b)];
        return slots(b, "hora", "hora", 12, i -> CHALDEAN[(s + i) % 7], i -> CHALDEAN[(s + 12 + i) % 7]);
    }

    private static Object chaughadiya(Birth b) {
        int wd = weekday(b);
        return slots(b, "chaughadiya", "muhurta", 8, i -> CHAUGHADIYA[(CH_DAY[wd] + i) % 7], i -> CHAUGHADIYA[Math.floorMod(CH_NIGHT[wd] - 2 * i, 7)]);
    }

    private static Object planets(Birth b) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            int s = b.sign(i), nk = b.nak(i);
            out.add(o("id", i, "name", PLANETS[i], "fullDegree", Birth.r(b.deg[i], 4), "normDegree", Birth.r(b.deg[i] % 30, 4),
                    "speed", Birth.r(SPEED[i] * (0.8 + 0.4 * b.frac(60 + i)) * (b.retro[i] ? -1 : 1), 4), "isRetro", String.valueOf(b.retro[i]),
                    "sign", SIGNS[s], "signLord", PLANETS[SIGN_LORD[s]], "nakshatra", NAKS[nk], "nakshatraLord", PLANETS[VIM[nk % 9]],
                    "nakshatra_pad", b.pad(i), "house", b.house(i)));
        }
        return out;
    }

    /** D-n charts put a longitude x in sign floor(x*n/30) mod 12; chalit counts houses from the ascendant degree. */
    private static Object chart(Birth b, String type) {
        int n = type.startsWith("D") ? Integer.parseInt(type.substring(1)) : 1;
        IntFunction<Integer> signOf = i -> (int) Math.floor(b.deg[i] * n / 30) % 12;
        int first = type.equals("MOON") ? b.sign(1) : type.equals("SUN") ? b.sign(0) : signOf.apply(9);
        List<List<Object>> names = new ArrayList<>(), small = new ArrayList<>();
        for (int h = 0; h < 12; h++) {
            names.add(new ArrayList<>());
            small.add(new ArrayList<>());
        }
        for (int i = 0; i < 10; i++) {
            int h = type.equals("chalit") ? (int) (Birth.norm(b.deg[i] - b.deg[9] + 15) / 30) % 12 : Math.floorMod(signOf.apply(i) - first, 12);
            names.get(h).add(PLANETS[i]);
            small.get(h).add(Birth.SMALL[i]);
        }
        List<Object> out = new ArrayList<>();
        for (int h = 0; h < 12; h++) {
            out.add(o("sign", (first + h) % 12 + 1, "sign_name", SIGNS[(first + h) % 12], "planet", names.get(h), "planet_small", small.get(h)));
        }
        return out;
    }

    private static int bindus(Birth b, int planet, int sign) {
        int t = 0;
        for (int c = 0; c < 8; c++) {
            t += b.pick(1000 + (planet * 12 + sign) * 8 + c, 2);
        }
        return t;
    }

    /** planet 0..7 (ASHTAK order) for its own ashtakvarga, -1 for sarvashtak. */
    private static Object ashtak(Birth b, int planet) {
        Map<String, Object> points = new LinkedHashMap<>();
        for (int s = 0; s < 12; s++) {
            Map<String, Object> row = new LinkedHashMap<>();
            int total = 0;
            for (int c = 0; c < 8; c++) {
                int v = planet >= 0 ? b.pick(1000 + (planet * 12 + s) * 8 + c, 2) : bindus(b, c, s);
                row.put(ASHTAK[c].toLowerCase(Locale.ROOT), v);
                total += planet >= 0 || c < 7 ? v : 0;
            }
            row.put("total", total);
            points.put(SIGNS[s].toLowerCase(Locale.ROOT), row);
        }
        return o("type", planet >= 0 ? ASHTAK[planet] : "sarvashtak", "ashtak_points", points);
    }

    // ---- dashas

    private static List<Span> seq(double[] yrs, int first, LocalDateTime start, double scale, int count) {
        List<Span> out = new ArrayList<>();
        LocalDateTime t = start;
        for (int k = 0; k < count; k++) {
            int i = (first + k) % yrs.length;
            double y = yrs[i] * scale;
            LocalDateTime e = t.plusMinutes(Math.round(y * 365.25 * 1440));
            out.add(new Span(i, t, e, y));
            t = e;
        }
        return out;
    }

    private static LocalDateTime back(Birth b, double years) {
        return b.local.minusMinutes(Math.round(years * 365.25 * 1440));
    }

    private static double nakElapsed(Birth b) {
        return (b.deg[1] % Birth.NAK) / Birth.NAK;
    }

    private static List<Span> vimMajors(Birth b) {
        int lord = b.nak(1) % 9;
        return seq(VIM_YEARS, lord, back(b, nakElapsed(b) * VIM_YEARS[lord]), 1, 18);
    }

    private static List<Span> yoginiMajors(Birth b) {
        int first = (b.nak(1) + 3) % 8;
        return seq(YOGINI_YEARS, first, back(b, nakElapsed(b) * YOGINI_YEARS[first]), 1, 48);
    }

    private static List<Span> charMajors(Birth b) {
        double[] yrs = new double[12];
        for (int s = 0; s < 12; s++) {
            yrs[s] = 1 + b.pick(300 + s, 12);
        }
        return seq(yrs, b.asc, b.local, 1, 36);
    }

    private static Object spans(List<Span> list, String keys, IntFunction<String> name, Function<Span, Object[]> extra) {
        String[] k = keys.split(" ");
        List<Object> out = new ArrayList<>();
        for (Span s : list) {
            Map<String, Object> m = o(k[0], name.apply(s.i), k[1], DATE.format(s.s), k[2], DATE.format(s.e));
            if (extra != null) {
                Object[] kv = extra.apply(s);
                Map<String, Object> all = o(kv[0], kv[1]);
                all.putAll(m);
                for (int i = 2; i < kv.length; i += 2) {
                    all.put((String) kv[i], kv[i + 1]);
                }
                m = all;
            }
            out.add(m);
        }
        return out;
    }

    /** The running period at each level for "today"; each level splits its period like the whole cycle, starting shift on. */
    private static Object current(List<Span> majors, double[] subYears, int shift, String levels, String keys, IntFunction<String> name) {
        LocalDateTime now = Birth.today().atTime(12, 0);
        double total = Arrays.stream(subYears).sum();
        String[] k = keys.split(" ");
        Map<String, Object> out = new LinkedHashMap<>();
        List<Span> level = majors;
        for (String key : levels.split(" ")) {
            Span s = level.stream().filter(x -> x.e.isAfter(now)).findFirst().orElse(level.get(level.size() - 1));
            out.put(key, o(k[0], name.apply(s.i), k[1], DATE.format(s.s), k[2], DATE.format(s.e)));
            level = seq(subYears, s.i + shift, s.s, s.yrs / total, subYears.length);
        }
        return out;
    }

    // ---- doshas and reports

    private static Object kalsarp(Birth b) {
        String rahu = ord(b.rahuHouse) + " house", ketu = ord(Birth.wrap(b.rahuHouse + 6)) + " house";
        if (!b.kalsarp) {
            return o("present", false, "one_line", "Kalsarpa dosha is not present: the planets sit on both sides of the Rahu-Ketu axis (Rahu in the "
                    + rahu + ", Ketu in the " + ketu + ").");
        }
        String name = KALSARP[b.rahuHouse - 1];
        return o("present", true, "type", "Full", "name", name, "one_line", "Kalsarpa dosha is present: all seven planets lie between Rahu in the "
                        + rahu + " and Ketu in the " + ketu + ".",
                "report", o("house_id", b.rahuHouse, "report", name + " kalsarpa yoga: with Rahu in the " + rahu
                        + ", efforts may take longer to bear fruit; steady work and prayer to Lord Shiva ease its effects."));
    }

    private static Map<String, Object> manglikBlock(Birth b) {
        int mh = b.house(2);
        double pct = Birth.r(b.manglik ? 50 + 50 * b.frac(30) : 20 * b.frac(30), 2);
        return o("manglik_present_rule", o("based_on_aspect", b.manglik ? a("Mars aspects the " + ord(Birth.wrap(mh + 6)) + " house") : a(),
                        "based_on_house", b.manglik ? a("Mars is in the " + ord(mh) + " house from the ascendant") : a()),
                "manglik_status", b.manglik ? "MANGLIK" : "NOT MANGLIK", "percentage_manglik_present", n(pct), "is_present", b.manglik,
                "manglik_report", b.manglik ? "Mars in the " + ord(mh) + " house makes this chart manglik (" + pct + " percent)."
                        : "Mars in the " + ord(mh) + " house does not make this chart manglik.");
    }

    private static Object manglik(Birth b) {
        return manglikBlock(b);
    }

    private static Object pitra(Birth b) {
        String where = "the " + ord(b.house(0)) + " house (" + SIGNS[b.sign(0)] + ")";
        return o("what_is_pitri_dosha", "Pitra dosha is an affliction of the Sun, the significator of ancestors, by Saturn or Rahu in the birth chart.",
                "is_pitri_dosha_present", b.pitra,
                "rules_matched", b.pitra ? a("Sun and Saturn are together in " + where) : a(),
                "conclusion", b.pitra ? "Pitra dosha is present: the Sun is joined by Saturn in " + where + "."
                        : "Pitra dosha is not present: the Sun in " + where + " is free of Saturn.",
                "remedies", b.pitra ? a("Offer water to the Sun at sunrise.", "Feed the needy on new moon days.", "Perform shraddha for the ancestors.") : a(),
                "effects", b.pitra ? a("Delays in important work.", "Strain in family matters.") : a());
    }

    private static Object sadhesati(Birth b) {
        int moon = b.sign(1), saturn = Math.floorMod(moon + (b.sadhesati ? b.pick(40, 3) - 1 : 2 + b.pick(40, 9)), 12);
        return o("consideration_date", Birth.today().toString(), "is_saturn_retrograde", b.retro[6], "moon_sign", SIGNS[moon], "saturn_sign", SIGNS[saturn],
                "is_undergoing_sadhesati", b.sadhesati ? "YES" : "NO", "sadhesati_status", b.sadhesati,
                "what_is_sadhesati", "Sadhesati is the seven and a half years when Saturn transits the sign before the Moon sign, the Moon sign itself and the sign after it.");
    }

    private static Object ascendantReport(Birth b) {
        int lord = SIGN_LORD[b.asc];
        return o("asc_report", o("ascendant", SIGNS[b.asc], "report", "With " + SIGNS[b.asc] + " rising you come across as " + TRAIT[b.asc]
                + ". The ascendant lord " + PLANETS[lord] + " sits in the " + ord(b.house(lord)) + " house, so matters of "
                + THEME[b.house(lord) - 1] + " shape much of your life."));
    }

    private static int planetIndex(String name) {
        for (int i = 0; i < PLANETS.length; i++) {
            if (PLANETS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static Object houseReport(Birth b, String planet) {
        int p = planetIndex(planet), h = b.house(p);
        return o("house_report", PLANETS[p] + " in the " + ord(h) + " house (" + SIGNS[b.sign(p)] + "): your " + THEME[h - 1]
                + " are coloured by " + PLANETS[p] + ", the planet of " + SIGNIFIES[p] + ". The period looks " + MOOD[b.pick(70 + p, 4)] + " for these matters.");
    }

    private static Object rashiReport(Birth b, String planet) {
        int p = planetIndex(planet), s = b.sign(p);
        return o("rashi_report", PLANETS[p] + " in " + SIGNS[s] + ": your " + SIGNIFIES[p] + " take on a " + TRAIT[s]
                + " tone. " + SIGNS[s] + " is ruled by " + PLANETS[SIGN_LORD[s]] + ", whose placement steadies this influence.");
    }

    private static Object daily(Birth b) {
        long day = Birth.today().toEpochDay();
        Map<String, Object> p = new LinkedHashMap<>();
        for (int i = 0; i < AREAS.length; i++) {
            p.put(AREAS[i][0], Character.toUpperCase(AREAS[i][0].charAt(0)) + AREAS[i][0].substring(1).replace('_', ' ') + ": a "
                    + MOOD[(int) Math.floorMod(Birth.mix(b.seed + day * 31 + i), 4L)] + " day; " + AREAS[i][1] + ".");
        }
        return o("birth_moon_sign", SIGNS[b.sign(1)], "birth_moon_nakshatra", NAKS[b.nak(1)], "prediction", p,
                "prediction_date", DateTimeFormatter.ofPattern("d-M-yyyy").format(Birth.today()));
    }

    // ---- numerology

    private static int reduce(long n) {
        while (n > 9) {
            n = String.valueOf(n).chars().map(c -> c - '0').sum();
        }
        return n == 0 ? 9 : (int) n;
    }

    private static Object numerology(String path, Map<String, String> form) {
        String name = form.get("name").trim();
        int day = Birth.integer(form, "day"), month = Birth.integer(form, "month"), year = Birth.integer(form, "year");
        java.time.LocalDate.of(year, month, day); // rejects an impossible date
        int radical = reduce(day), destiny = reduce(reduce(day) + reduce(month) + reduce(year));
        int nameNum = reduce(name.toUpperCase(Locale.ROOT).chars().filter(c -> c >= 'A' && c <= 'Z')
                .map(c -> CHALDEAN_LETTERS.charAt(c - 'A') - '0').sum());
        int r = radical - 1;
        String friendly = FRIENDLY[r].replace(" ", ", "), evil = EVIL[r].replace(" ", ", ");
        StringBuilder neutral = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            if (!(" " + FRIENDLY[r] + " " + EVIL[r] + " ").contains(" " + i + " ")) {
                neutral.append(neutral.length() > 0 ? ", " : "").append(i);
            }
        }
        switch (path) {
            case "numero_fav_lord":
                return o("title", "Favourable lord", "description", "Your radical number " + radical + " is ruled by " + RULER[r] + ". Worship "
                        + GOD[r] + ", especially on " + FAV_DAY[r] + ", for steady support. Your destiny number " + destiny + " adds the influence of "
                        + RULER[destiny - 1] + ".");
            case "numero_fav_mantra":
                return o("title", "Favourable mantra", "description", "Chant " + MANTRA[r] + " 108 times on " + FAV_DAY[r]
                        + " mornings after bathing; it strengthens " + RULER[r] + ", the ruler of your radical number " + radical + ".");
            case "numero_fav_time":
                return o("title", "Favourable time", "description", "Dates adding up to " + friendly + " favour you, and " + FAV_DAY[r]
                        + " is your best day. Begin new work in the hora of " + RULER[r] + " and avoid dates adding up to " + evil + ".");
            default:
                return o("name", name, "date", day + "-" + month + "-" + year, "destiny_number", destiny, "radical_number", radical,
                        "name_number", nameNum, "evil_num", evil, "fav_color", COLOR[r], "fav_day", FAV_DAY[r], "fav_god", GOD[r],
                        "fav_mantra", MANTRA[r], "fav_metal", METAL[r], "fav_stone", STONE[r], "fav_substone", SUBSTONE[r],
                        "friendly_num", friendly, "neutral_num", neutral.toString(), "radical_ruler", RULER[r]);
        }
    }

    // ---- match making (male m, female f)

    private static final String[] KOOTS = "varna vashya tara yoni maitri gan bhakut nadi".split(" ");
    private static final String[] DASHA_KOOTS = "dina gana yoni rashi rasyadhipati rajju vedha vashya mahendra streeDeergha".split(" ");
    private static final int[] DASHA_TOTALS = {3, 4, 4, 7, 5, 5, 2, 2, 2, 2};

    private static int pairPick(Birth m, Birth f, int salt, int n) {
        return (int) Math.floorMod(Birth.mix(m.seed * 31 + f.seed + salt * 0x9E3779B97F4A7C15L), (long) n);
    }

    /** Rajju dosha: present when m_day + f_day is even. */
    static boolean rajju(Birth m, Birth f) {
        // The parity of the two birth days decides rajju here, whereas rajju in matching depends
        // on the two Moon nakshatras.
        return (m.day + f.day) % 2 == 0;
    }

    /** Vedha dosha: present when m_month + f_month is even. */
    static boolean vedha(Birth m, Birth f) {
        // Only the parity of the birth months decides vedha here. The report text names the two
        // Moon nakshatras, but they do not change the result.
        return (m.month + f.month) % 2 == 0;
    }

    /** Manglik dosha for the couple: present when exactly one partner is manglik (two manglik charts cancel). */
    static boolean coupleManglik(Birth m, Birth f) {
        return m.manglik != f.manglik;
    }

    /** Received points per koota, in KOOTS order (totals 1..8). */
    private static double[] ashtakoot(Birth m, Birth f) {
        int ms = m.sign(1), fs = f.sign(1), mn = m.nak(1), fn = f.nak(1), dist = Math.floorMod(fs - ms, 12) + 1;
        int taraA = Math.floorMod(mn - fn, 27) % 9, taraB = Math.floorMod(fn - mn, 27) % 9;
        return new double[]{
                VARNA_RANK[ms % 4] >= VARNA_RANK[fs % 4] ? 1 : 0,
                VASHYA[ms].equals(VASHYA[fs]) ? 2 : new double[]{0, 0.5, 1}[pairPick(m, f, 2, 3)],
                1.5 * ((",2,4,6,".contains("," + taraA + ",") ? 0 : 1) + (",2,4,6,".contains("," + taraB + ",") ? 0 : 1)),
                YONI[mn].equals(YONI[fn]) ? 4 : pairPick(m, f, 4, 4),
                SIGN_LORD[ms] == SIGN_LORD[fs] ? 5 : new double[]{0.5, 1, 3, 4}[pairPick(m, f, 5, 4)],
                gan(mn).equals(gan(fn)) ? 6 : new double[]{0, 1, 5}[pairPick(m, f, 6, 3)],
                ",2,12,5,9,6,8,".contains("," + dist + ",") ? 0 : 7,
                nadi(mn).equals(nadi(fn)) ? 0 : 8};
    }

    private static double ashtakootTotal(Birth m, Birth f) {
        return Arrays.stream(ashtakoot(m, f)).sum();
    }

    private static Object ashtakootReply(Birth m, Birth f) {
        double[] got = ashtakoot(m, f);
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < KOOTS.length; i++) {
            out.put(KOOTS[i], o("total_points", i + 1, "received_points", n(got[i])));
        }
        out.put("total", o("total_points", 36, "received_points", n(ashtakootTotal(m, f)), "minimum_required", 18));
        return out;
    }

    private static Object dashakoot(Birth m, Birth f) {
        Map<String, Object> out = new LinkedHashMap<>();
        int sum = 0;
        for (int i = 0; i < DASHA_KOOTS.length; i++) {
            int got = i == 5 ? (rajju(m, f) ? 0 : 5) : i == 6 ? (vedha(m, f) ? 0 : 2) : pairPick(m, f, 50 + i, DASHA_TOTALS[i] + 1);
            sum += got;
            out.put(DASHA_KOOTS[i], o("total_points", DASHA_TOTALS[i], "received_points", got));
        }
        out.put("total", o("total_points", 36, "received_points", sum));
        return out;
    }

    private static Object matchManglik(Birth m, Birth f) {
        boolean present = coupleManglik(m, f);
        return o("male", manglikBlock(m), "female", manglikBlock(f), "conclusion", o("status", present, "report", present
                ? "Manglik dosha is present for the couple: only the " + (m.manglik ? "boy" : "girl") + " is manglik."
                : m.manglik ? "Both are manglik, so the dosha cancels out." : "Neither is manglik, so there is no manglik dosha."));
    }

    private static Object matchReport(Birth m, Birth f) {
        double total = ashtakootTotal(m, f);
        boolean manglik = coupleManglik(m, f), rajju = rajju(m, f), vedha = vedha(m, f), good = total >= 18 && !manglik && !rajju && !vedha;
        return o("ashtakoota", o("status", total >= 18, "received_points", n(total)),
                "manglik", o("status", manglik, "male_percentage", manglikBlock(m).get("percentage_manglik_present"),
                        "female_percentage", manglikBlock(f).get("percentage_manglik_present")),
                "rajju_dosha", o("status", rajju), "vedha_dosha", o("status", vedha),
                "conclusion", o("status", good, "match_report", "The couple scores " + Json.write(n(total)) + " of 36 points. Manglik dosha is "
                        + (manglik ? "present" : "absent") + ", rajju dosha is " + (rajju ? "present" : "absent") + " and vedha dosha is "
                        + (vedha ? "present" : "absent") + ". " + (good ? "The match is recommended." : "The match needs care; consult an astrologer.")));
    }
}
