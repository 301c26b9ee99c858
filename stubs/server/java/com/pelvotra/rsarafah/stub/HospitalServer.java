/*
 * Stand-in for the hospital's REST server, the one connection/ArafahInterface.java talks to. It is
 * a small working HTTP server on 127.0.0.1 that answers every endpoint the app calls from its data
 * file (hospital-data.json on the classpath, a fresh copy for every start) and from what was sent.
 * Replies are {"error": bool, "message": String, <payload key read by models/ColRespone>: ...};
 * paged payloads are {"LastPage": n, "Data": [...]} with PageSize (data, 10) rows a page. Uploaded
 * pictures are kept in a temporary folder and served back under <baseUrl>files/<name>.
 */
package com.pelvotra.rsarafah.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalServer {

    private static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    /** The patient fields a new patient needs, with the names the messages use. */
    private static final String[][] PATIENT_FIELDS = {{"Name", "Nama"}, {"Nik", "NIK"},
            {"DateBirth", "Tanggal lahir"}, {"Address", "Alamat"}, {"IdProvince", "Provinsi"},
            {"IdCity", "Kota"}, {"IdDistricts", "Kecamatan"}, {"Phone", "Nomor telepon"},
            {"Sex", "Jenis kelamin"}, {"Religion", "Agama"}};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject data;
    private final File files;
    /** Issued tokens: token to account Id, "" for the guest device. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Random random = new Random();
    private int fileCount = 0;

    private HospitalServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(
                HospitalServer.class.getResourceAsStream("/hospital-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        files = Files.createTempDirectory("hospital-files").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with a fresh copy of the data; port 0 takes a free port. */
    public static HospitalServer start(int port) throws IOException {
        return new HospitalServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The live data, for tests that change what the server answers (e.g. DeviceCode, VersionCode, PageSize). */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        File[] kept = files.listFiles();
        if (kept != null) {
            for (File f : kept) {
                f.delete();
            }
        }
        files.delete();
    }

    public static void main(String[] args) throws IOException {
        HospitalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Hospital server stand-in at " + s.baseUrl());
    }

    //region HTTP

    private static final class Request {
        String method;
        String path;
        String auth;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> fileBytes = new HashMap<>();

        String get(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.form);
            }
            if (r.method.equals("GET") && r.path.startsWith("files/")) {
                sendFile(ex, r.path.substring("files/".length()));
                return;
            }
            synchronized (this) {
                reply = route(r);
            }
            if (reply == null) {
                code = 404;
                reply = fail("Alamat tidak dikenal: " + r.method + " /" + r.path);
            }
        } catch (Exception e) {
            code = 500;
            reply = fail("Kesalahan server: " + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(files, name);
        if (name.contains("/") || name.contains("\\") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        byte[] out = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into text fields and file parts (those with a filename). */
    private static void parseMultipart(byte[] body, String contentType, Request r) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headerEnd < 0 ? -1 : indexOf(body, nextDelimiter, headerEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            Matcher name = PART_NAME.matcher(headers);
            Matcher file = PART_FILE.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    r.fileNames.put(name.group(1), file.group(1));
                    r.fileBytes.put(name.group(1), content);
                } else {
                    r.form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file part and returns the URL it is served under, "" when none was sent. */
    private String keepFile(Request r, String part) throws IOException {
        byte[] bytes = r.fileBytes.get(part);
        if (bytes == null) {
            return "";
        }
        String name = (++fileCount) + "-" + r.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(files, name).toPath(), bytes);
        return baseUrl() + "files/" + name;
    }

    //endregion

    //region Routing

    private JsonObject route(Request r) throws IOException {
        String[] seg = r.path.split("/");
        String name = seg[0];
        String id = seg.length > 1 ? seg[1] : "";
        if (name.equals("register-queue")) {
            name = r.path;
        }
        String key = r.method + " " + name;
        if (key.equals("POST customer-default-register")) {
            return registerDefault(r);
        }
        String token = r.auth != null && r.auth.startsWith("Bearer ") ? r.auth.substring(7).trim() : "";
        if (!tokens.containsKey(token)) {
            return fail("Sesi tidak dikenal, silakan buka ulang aplikasi");
        }
        switch (key) {
            case "POST register": return register(r);
            case "POST login": return login(r, false);
            case "POST chek-patient": return login(r, true);
            case "POST my-profile-update": return profileUpdate(r);
            case "POST request-forgot-code": return forgotCode(r);
            case "POST update-password": return updatePassword(r);
            case "POST register-queue/check-patient": return checkPatient(r);
            case "POST register-queue/store": return storeQueue(r);
            case "POST store-complain": return storeComplain(r);
            case "GET data-versionapp": return with(ok("Versi aplikasi"), "VersionApp", version());
            case "GET province": return with(ok("Daftar provinsi"), "Province", locations("Provinces", null, null));
            case "GET city-province": return cities(id);
            case "GET city-district": return districts(id);
            case "GET poly-clinic": return with(ok("Daftar poli"), "PolyClinic", page(clinics(r, false), r));
            case "GET poly-clinic-all": return with(ok("Daftar poli"), "PolyClinicAll", array(clinics(null, false)));
            case "GET schedule-doctor": return with(ok("Jadwal dokter"), "ScheduleDoctor", page(clinics(r, true), r));
            case "GET poly-clinic-detail": return clinicWeek(id, r);
            case "GET schedule-doctor-register": return doctorsOn(r);
            case "GET schedule-today": return scheduleToday(r);
            case "GET rooms": return with(ok("Informasi kamar"), "Rooms", rooms(r));
            case "GET methode-pay-all": return with(ok("Metode pembayaran"), "MethodePay", data.get("MethodePay").deepCopy());
            case "GET complain-type": return with(ok("Jenis keluhan"), "ComplainType", data.get("ComplainTypes").deepCopy());
            case "GET dashboard": return dashboard(id);
            case "GET queue": return queue(id, r);
            case "GET history-check": return historyChecks(id, r);
            case "GET history-check-detail": return historyCheckDetail(id);
            case "GET complain": return complaints(id, r);
            case "GET complain-detail": return complaintThread(id, r);
            default: return null;
        }
    }

    //endregion

    //region Accounts

    private JsonObject registerDefault(Request r) {
        if (!r.get("Code").equals(str(data, "DeviceCode"))) {
            return fail("Kode perangkat tidak dikenal: " + r.get("Code"));
        }
        JsonObject c = customer(null, newToken(""));
        c.addProperty("Id", str(data, "GuestId"));
        return with(ok("Perangkat terdaftar"), "CustomerLogin", c);
    }

    private JsonObject register(Request r) {
        String[][] fields = {{"Name", "Nama"}, {"Email", "E-mail"}, {"Phone", "Nomor telepon"},
                {"UserName", "User name"}, {"Password", "Password"}};
        for (String[] f : fields) {
            if (r.get(f[0]).isEmpty()) {
                return fail(f[1] + " wajib diisi");
            }
        }
        if (find("Accounts", "UserName", r.get("UserName")) != null) {
            return fail("User name " + r.get("UserName") + " sudah dipakai");
        }
        if (find("Accounts", "Email", r.get("Email")) != null) {
            return fail("E-mail " + r.get("Email") + " sudah terdaftar");
        }
        JsonObject a = new JsonObject();
        a.addProperty("Id", nextId("Accounts", "Id"));
        for (String[] f : fields) {
            a.addProperty(f[0], r.get(f[0]));
        }
        a.addProperty("NoRm", "");
        data.getAsJsonArray("Accounts").add(a);
        return with(ok("Akun berhasil dibuat"), "CustomerLogin", customer(a, newToken(str(a, "Id"))));
    }

    /** login, and chek-patient (patientOnly) which also needs the account to be linked to a patient. */
    private JsonObject login(Request r, boolean patientOnly) {
        JsonObject a = find("Accounts", "UserName", r.get("UserName"));
        if (a == null || !str(a, "Password").equals(r.get("Password"))) {
            return fail("User name atau password salah");
        }
        if (patientOnly && str(a, "NoRm").isEmpty()) {
            return fail("Akun belum terhubung dengan data pasien");
        }
        return with(ok(patientOnly ? "Data pasien ditemukan" : "Login berhasil"), "CustomerLogin",
                customer(a, newToken(str(a, "Id"))));
    }

    private JsonObject profileUpdate(Request r) {
        JsonObject a = find("Accounts", "Id", r.get("IdUser"));
        if (a == null) {
            a = find("Accounts", "UserName", r.get("UserName"));
        }
        if (a == null) {
            return fail("Akun tidak ditemukan");
        }
        if (!str(a, "Password").equals(r.get("Password"))) {
            return fail("Password lama salah");
        }
        if (r.get("NewPassword").isEmpty()) {
            return fail("Password baru wajib diisi");
        }
        a.addProperty("Password", r.get("NewPassword"));
        return with(ok("Password berhasil diubah"), "CustomerLogin", customer(a, newToken(str(a, "Id"))));
    }

    private JsonObject forgotCode(Request r) {
        JsonObject a = find("Accounts", "Email", r.get("Email"));
        if (a == null) {
            return fail("E-mail " + r.get("Email") + " tidak terdaftar");
        }
        int code = 100000 + random.nextInt(900000);
        a.addProperty("ForgotCode", code);
        JsonObject c = new JsonObject();
        c.addProperty("Code", code);
        c.addProperty("Email", str(a, "Email"));
        return with(ok("Kode verifikasi dikirim ke " + str(a, "Email")), "CodeForgotPassword", c);
    }

    private JsonObject updatePassword(Request r) {
        JsonObject a = find("Accounts", "Email", r.get("Email"));
        if (a == null) {
            return fail("E-mail " + r.get("Email") + " tidak terdaftar");
        }
        if (r.get("Password").isEmpty()) {
            return fail("Password wajib diisi");
        }
        a.addProperty("Password", r.get("Password"));
        a.remove("ForgotCode");
        return with(ok("Password berhasil diubah"), "CustomerLogin", customer(a, newToken(str(a, "Id"))));
    }

    private String newToken(String accountId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, accountId);
        return token;
    }

    /** The CustomerLogin payload: the account, its patient's data ("" when none) and the token. */
    private JsonObject customer(JsonObject a, String token) {
        JsonObject p = a == null ? null : find("Patients", "NoRm", str(a, "NoRm"));
        JsonObject c = new JsonObject();
        c.addProperty("Id", str(a, "Id"));
        c.addProperty("ApiToken", token);
        c.addProperty("IdUser", str(a, "Id"));
        c.addProperty("IdPatien", str(p, "NoRm"));
        c.addProperty("Name", str(a, "Name"));
        for (String k : new String[]{"DateBirth", "Nik", "IdProvince", "IdCity", "Sex", "Religion", "Addres", "IdDistricts"}) {
            c.addProperty(k, str(p, k));
        }
        c.addProperty("Phone", str(a, "Phone"));
        c.addProperty("DateService", str(latest(entriesOf(str(a, "Id"))), "DateService"));
        c.addProperty("Province", str(find("Provinces", "Id", str(p, "IdProvince")), "Name"));
        c.addProperty("City", str(find("Cities", "Id", str(p, "IdCity")), "Name"));
        c.addProperty("Districts", str(find("Districts", "Id", str(p, "IdDistricts")), "Name"));
        c.addProperty("Email", str(a, "Email"));
        c.addProperty("UserName", str(a, "UserName"));
        c.addProperty("Password", str(a, "Password"));
        return c;
    }

    //endregion

    //region Places, clinics, schedules, rooms

    private JsonObject version() {
        JsonObject v = new JsonObject();
        v.addProperty("VersionCode", data.get("VersionCode").getAsInt());
        return v;
    }

    private JsonArray locations(String list, String parentKey, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list(list)) {
            if (parentKey == null || str(o, parentKey).equals(parentId)) {
                out.add(idName(o));
            }
        }
        return out;
    }

    private JsonObject cities(String provinceId) {
        if (find("Provinces", "Id", provinceId) == null) {
            return fail("Provinsi tidak ditemukan");
        }
        return with(ok("Daftar kota"), "City", locations("Cities", "IdProvince", provinceId));
    }

    private JsonObject districts(String cityId) {
        if (find("Cities", "Id", cityId) == null) {
            return fail("Kota tidak ditemukan");
        }
        return with(ok("Daftar kecamatan"), "Districts", locations("Districts", "IdCity", cityId));
    }

    /** Clinic rows {Id, Name}, only those with doctors on schedule when scheduled; search 1 = name, 2 = order. */
    private List<JsonObject> clinics(Request r, boolean scheduled) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list("Clinics")) {
            if (!scheduled || !slots(str(c, "Id"), 0).isEmpty()) {
                rows.add(idName(c));
            }
        }
        String[] s = search(r);
        if (s != null && s[0].equals("1")) {
            rows.removeIf(o -> !contains(str(o, "Name"), s[1]));
        }
        if (s != null && s[0].equals("2")) {
            order(rows, Comparator.comparing(o -> str(o, "Name").toLowerCase()), s[1]);
        }
        return rows;
    }

    /** Schedule slots of one clinic ("" = all) on one weekday (0 = all): [doctor, day, clinic, start, end]. */
    private List<Object[]> slots(String clinicId, int day) {
        List<Object[]> out = new ArrayList<>();
        for (JsonObject d : list("Doctors")) {
            for (JsonElement e : d.getAsJsonArray("Schedule")) {
                JsonArray s = e.getAsJsonArray();
                int sDay = s.get(0).getAsInt();
                String sClinic = s.get(1).getAsString();
                if ((day == 0 || sDay == day) && (clinicId.isEmpty() || sClinic.equals(clinicId))) {
                    out.add(new Object[]{d, sDay, sClinic, s.get(2).getAsString(), s.get(3).getAsString()});
                }
            }
        }
        out.sort(Comparator.comparing((Object[] o) -> (String) o[3]).thenComparing(o -> str((JsonObject) o[0], "Name")));
        return out;
    }

    private JsonObject clinicWeek(String clinicId, Request r) {
        if (find("Clinics", "Id", clinicId) == null) {
            return fail("Poli tidak ditemukan");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            JsonArray detail = new JsonArray();
            for (Object[] s : slots(clinicId, day)) {
                JsonObject d = new JsonObject();
                d.addProperty("EmployeName", str((JsonObject) s[0], "Name"));
                d.addProperty("Profesi", str((JsonObject) s[0], "Profesi"));
                d.addProperty("TimeStart", (String) s[3]);
                d.addProperty("TimeEnd", (String) s[4]);
                detail.add(d);
            }
            if (detail.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("DayName", DAYS[day - 1]);
                row.add("Detail", detail);
                rows.add(row);
            }
        }
        return with(ok("Jadwal poli"), "ScheduleDetail", page(rows, r));
    }

    private JsonObject doctorsOn(Request r) {
        LocalDate date = date(r.get("date"));
        if (date == null) {
            return fail("Tanggal harus berformat dd/MM/yyyy");
        }
        JsonObject clinic = find("Clinics", "Id", r.get("poly"));
        if (clinic == null) {
            return fail("Poli tidak ditemukan");
        }
        int day = date.getDayOfWeek().getValue();
        JsonArray out = new JsonArray();
        for (Object[] s : slots(str(clinic, "Id"), day)) {
            JsonObject d = new JsonObject();
            d.addProperty("Empid", str((JsonObject) s[0], "Id"));
            d.addProperty("EmployeName", str((JsonObject) s[0], "Name"));
            d.addProperty("RoomService", str(clinic, "Name"));
            d.addProperty("Profesi", str((JsonObject) s[0], "Profesi"));
            d.addProperty("TimeStart", (String) s[3]);
            d.addProperty("TimeEnd", (String) s[4]);
            out.add(d);
        }
        String when = DAYS[day - 1] + ", " + date.format(DATE);
        if (out.size() == 0) {
            // No ScheduleDoctorDetail key: the app then shows this message.
            return ok("Tidak ada dokter " + str(clinic, "Name") + " yang praktik pada hari " + when);
        }
        return with(ok("Dokter " + str(clinic, "Name") + " hari " + when), "ScheduleDoctorDetail", out);
    }

    /** Today's doctors; search 1 = clinic, 2 = doctor (0 = either), 3 = order by doctor name. */
    private JsonObject scheduleToday(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object[] s : slots("", LocalDate.now().getDayOfWeek().getValue())) {
            JsonObject row = new JsonObject();
            row.addProperty("Profesi", str((JsonObject) s[0], "Profesi"));
            row.addProperty("Employee", str((JsonObject) s[0], "Name"));
            row.addProperty("Nametime", s[3] + " - " + s[4]);
            row.addProperty("Name", str(find("Clinics", "Id", (String) s[2]), "Name"));
            rows.add(row);
        }
        String[] s = search(r);
        if (s != null && !s[0].equals("3")) {
            boolean byClinic = !s[0].equals("2"), byDoctor = !s[0].equals("1");
            rows.removeIf(o -> !(byClinic && contains(str(o, "Name"), s[1]))
                    && !(byDoctor && contains(str(o, "Employee"), s[1])));
        }
        if (s != null && s[0].equals("3")) {
            order(rows, Comparator.comparing(o -> str(o, "Employee").toLowerCase()), s[1]);
        }
        return with(ok("Jadwal dokter hari ini, " + DAYS[LocalDate.now().getDayOfWeek().getValue() - 1]),
                "ScheduleToday", page(rows, r));
    }

    private JsonArray rooms(Request r) {
        String[] s = search(r);
        String filter = s != null ? s[1] : r.get("search");
        JsonArray out = new JsonArray();
        for (JsonObject room : list("Rooms")) {
            if (!contains(str(room, "Name"), filter)) {
                continue;
            }
            int free = 0;
            JsonArray beds = room.getAsJsonArray("Beds");
            for (JsonElement b : beds) {
                if (b.getAsJsonObject().get("Free").getAsBoolean()) {
                    free++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("Name", str(room, "Name"));
            row.addProperty("StatusBed", free == 0
                    ? "<font color='#C62828'><b>Penuh</b></font>, 0 dari " + beds.size() + " tempat tidur kosong"
                    : "<b>" + free + "</b> dari <b>" + beds.size() + "</b> tempat tidur kosong");
            row.add("Facilities", room.get("Facilities").deepCopy());
            out.add(row);
        }
        return out;
    }

    //endregion

    //region Patients and registrations

    private JsonObject checkPatient(Request r) {
        if (!r.get("NoRm").isEmpty()) {
            JsonObject p = find("Patients", "NoRm", r.get("NoRm"));
            return p == null ? fail("No RM " + r.get("NoRm") + " tidak ditemukan")
                    : ok("Data pasien " + str(p, "Name") + " ditemukan");
        }
        String missing = missingPatientField(r);
        return missing != null ? fail(missing) : ok("Data pasien lengkap");
    }

    private String missingPatientField(Request r) {
        for (String[] f : PATIENT_FIELDS) {
            if (r.get(f[0]).isEmpty()) {
                return f[1] + " wajib diisi";
            }
        }
        return date(r.get("DateBirth")) == null ? "Tanggal lahir harus berformat dd/MM/yyyy" : null;
    }

    private JsonObject storeQueue(Request r) throws IOException {
        JsonObject account = find("Accounts", "Id", r.get("Id"));
        if (account == null) {
            return fail("Akun tidak ditemukan, silakan login");
        }
        JsonObject clinic = find("Clinics", "Id", r.get("IdPoli"));
        JsonObject doctor = find("Doctors", "Id", r.get("IdDoctor"));
        JsonObject pay = find("MethodePay", "Id", r.get("MethodePay"));
        LocalDate date = date(r.get("DateService"));
        if (clinic == null) {
            return fail("Poli tidak ditemukan");
        }
        if (doctor == null) {
            return fail("Dokter tidak ditemukan");
        }
        if (pay == null) {
            return fail("Metode pembayaran tidak ditemukan");
        }
        if (date == null) {
            return fail("Tanggal kunjungan harus berformat dd/MM/yyyy");
        }
        if (date.isBefore(LocalDate.now())) {
            return fail("Tanggal kunjungan " + date.format(DATE) + " sudah lewat");
        }
        int day = date.getDayOfWeek().getValue();
        boolean works = false;
        for (Object[] s : slots(str(clinic, "Id"), day)) {
            works |= str((JsonObject) s[0], "Id").equals(str(doctor, "Id"));
        }
        if (!works) {
            return fail(str(doctor, "Name") + " tidak praktik di " + str(clinic, "Name") + " pada hari " + DAYS[day - 1]);
        }
        if (!str(pay, "Id").equals("5") && !r.fileBytes.containsKey("FileAttachment")) {
            return fail("Foto kartu " + str(pay, "Name") + " wajib dilampirkan");
        }
        JsonObject patient;
        if (r.get("IdPatient").isEmpty()) {
            String missing = missingPatientField(r);
            if (missing != null) {
                return fail(missing);
            }
            patient = new JsonObject();
            patient.addProperty("NoRm", String.format("%06d", Integer.parseInt(nextId("Patients", "NoRm"))));
            for (String k : new String[]{"Name", "Nik", "IdProvince", "IdCity", "IdDistricts", "Sex", "Phone", "Email"}) {
                patient.addProperty(k, r.get(k));
            }
            patient.addProperty("DateBirth", date(r.get("DateBirth")).format(DATE));
            patient.addProperty("Addres", r.get("Address"));
            JsonObject religion = find("Religions", "Id", r.get("Religion"));
            patient.addProperty("Religion", religion != null ? str(religion, "Name") : r.get("Religion"));
            data.getAsJsonArray("Patients").add(patient);
        } else {
            patient = find("Patients", "NoRm", r.get("IdPatient"));
            if (patient == null) {
                return fail("No RM " + r.get("IdPatient") + " tidak ditemukan");
            }
        }
        if (str(account, "NoRm").isEmpty()) {
            account.addProperty("NoRm", str(patient, "NoRm"));
        }
        int ordinal = 1;
        for (JsonObject q : list("Queue")) {
            if (str(q, "IdDoctor").equals(str(doctor, "Id")) && date.equals(date(str(q, "DateService")))) {
                ordinal++;
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("Id", nextId("Queue", "Id"));
        q.addProperty("IdUser", str(account, "Id"));
        q.addProperty("NoRm", str(patient, "NoRm"));
        q.addProperty("IdPoli", str(clinic, "Id"));
        q.addProperty("IdDoctor", str(doctor, "Id"));
        q.addProperty("DateService", date.format(DATE));
        q.addProperty("MethodePay", str(pay, "Id"));
        q.addProperty("Confirm", "0");
        q.addProperty("OrdinalQueue", String.valueOf(ordinal));
        q.addProperty("FileAttachment", keepFile(r, "FileAttachment"));
        data.getAsJsonArray("Queue").add(q);
        JsonObject payload = new JsonObject();
        payload.addProperty("LastPage", 1);
        payload.add("Data", array(Collections.singletonList(queueRow(q))));
        return with(ok("Pendaftaran berhasil, No RM " + str(patient, "NoRm") + ", antrean ke-" + ordinal),
                "RegisterOnline", payload);
    }

    private List<JsonObject> entriesOf(String accountId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : list("Queue")) {
            if (!accountId.isEmpty() && str(q, "IdUser").equals(accountId)) {
                out.add(q);
            }
        }
        return out;
    }

    private static JsonObject latest(List<JsonObject> entries) {
        JsonObject last = null;
        for (JsonObject q : entries) {
            if (last == null || num(str(q, "Id")) > num(str(last, "Id"))) {
                last = q;
            }
        }
        return last;
    }

    private JsonObject queueRow(JsonObject q) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", str(q, "Id"));
        row.addProperty("DateService", str(q, "DateService"));
        row.addProperty("DoctorVisit", str(find("Doctors", "Id", str(q, "IdDoctor")), "Name"));
        row.addProperty("RoomService", str(find("Clinics", "Id", str(q, "IdPoli")), "Name"));
        row.addProperty("Confirm", str(q, "Confirm"));
        row.addProperty("MethodePay", str(find("MethodePay", "Id", str(q, "MethodePay")), "Name"));
        return row;
    }

    /** The latest entry of the user with counters over the user's entries; no entry, no DashBoard key. */
    private JsonObject dashboard(String accountId) {
        List<JsonObject> entries = entriesOf(accountId);
        JsonObject q = latest(entries);
        if (q == null) {
            return ok("Belum ada pendaftaran");
        }
        JsonObject p = find("Patients", "NoRm", str(q, "NoRm"));
        JsonObject d = queueRow(q);
        d.addProperty("IdPatien", str(q, "NoRm"));
        d.addProperty("OrdinalQueue", str(q, "OrdinalQueue"));
        for (String k : new String[]{"Name", "Nik", "DateBirth", "Addres", "IdCity", "IdProvince", "Sex", "Religion", "Phone"}) {
            d.addProperty(k, str(p, k));
        }
        d.addProperty("Married", "");
        d.addProperty("IdService", str(q, "IdPoli"));
        d.addProperty("IdEmployee", str(q, "IdDoctor"));
        d.addProperty("Remarks", "");
        d.addProperty("Province", str(find("Provinces", "Id", str(p, "IdProvince")), "Name"));
        d.addProperty("City", str(find("Cities", "Id", str(p, "IdCity")), "Name"));
        int visited = 0, month = 0;
        LocalDate now = LocalDate.now();
        for (JsonObject e : entries) {
            visited += str(e, "Confirm").equals("1") ? 1 : 0;
            LocalDate on = date(str(e, "DateService"));
            month += on != null && on.getYear() == now.getYear() && on.getMonth() == now.getMonth() ? 1 : 0;
        }
        d.addProperty("CountVisit", String.valueOf(entries.size()));
        d.addProperty("CountIntPatient", String.valueOf(visited));
        d.addProperty("CountOutPatient", String.valueOf(entries.size() - visited));
        d.addProperty("CountMonthPatient", String.valueOf(month));
        return with(ok("Dashboard"), "DashBoard", d);
    }

    /** The user's entries, newest first; search 1 = date, 2 = registration number, 3 = order by date. */
    private JsonObject queue(String accountId, Request r) {
        if (find("Accounts", "Id", accountId) == null) {
            return fail("Akun tidak ditemukan");
        }
        List<JsonObject> entries = entriesOf(accountId);
        entries.sort(Comparator.comparing((JsonObject o) -> num(str(o, "Id"))).reversed());
        String[] s = search(r);
        if (s != null && s[0].equals("1")) {
            entries.removeIf(o -> date(s[1]) == null || !date(s[1]).equals(date(str(o, "DateService"))));
        }
        if (s != null && s[0].equals("2")) {
            entries.removeIf(o -> !str(o, "Id").contains(s[1].replaceAll("\\D", "")));
        }
        if (s != null && s[0].equals("3")) {
            order(entries, Comparator.comparing((JsonObject o) -> dateOrMin(str(o, "DateService")))
                    .thenComparing(o -> num(str(o, "Id"))), s[1]);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : entries) {
            rows.add(queueRow(q));
        }
        return with(ok("Daftar pendaftaran"), "Queue", page(rows, r));
    }

    /** The patient's checks, newest first; search 1 = date, 2 = clinic, 3 = order by date. */
    private JsonObject historyChecks(String noRm, Request r) {
        if (find("Patients", "NoRm", noRm) == null) {
            return fail("No RM " + noRm + " tidak ditemukan");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : list("HistoryChecks")) {
            if (str(h, "NoRm").equals(noRm)) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"Id", "RoomService", "DateChek", "DateOutCheck"}) {
                    row.addProperty(k, str(h, k));
                }
                rows.add(row);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing((JsonObject o) -> dateOrMin(str(o, "DateChek")))
                .thenComparing(o -> num(str(o, "Id")));
        rows.sort(byDate.reversed());
        String[] s = search(r);
        if (s != null && s[0].equals("1")) {
            rows.removeIf(o -> date(s[1]) == null || !date(s[1]).equals(date(str(o, "DateChek"))));
        }
        if (s != null && s[0].equals("2")) {
            rows.removeIf(o -> !contains(str(o, "RoomService"), s[1]));
        }
        if (s != null && s[0].equals("3")) {
            order(rows, byDate, s[1]);
        }
        return with(ok("Riwayat pemeriksaan"), "HistoryCheck", page(rows, r));
    }

    private JsonObject historyCheckDetail(String id) {
        JsonObject h = find("HistoryChecks", "Id", id);
        if (h == null) {
            return fail("Data pemeriksaan " + id + " tidak ditemukan");
        }
        return with(ok("Detail pemeriksaan"), "HistoryCheckDetail", h.get("Detail").deepCopy());
    }

    //endregion

    //region Complaints

    private JsonObject storeComplain(Request r) throws IOException {
        if (find("Patients", "NoRm", r.get("IdPatient")) == null) {
            return fail("No RM " + r.get("IdPatient") + " tidak ditemukan");
        }
        if (find("ComplainTypes", "Id", r.get("TypeComplain")) == null) {
            return fail("Jenis keluhan wajib dipilih");
        }
        if (r.get("Complain").isEmpty()) {
            return fail("Isi keluhan wajib diisi");
        }
        JsonObject c = new JsonObject();
        c.addProperty("Id", nextId("Complaints", "Id"));
        c.addProperty("NoRm", r.get("IdPatient"));
        c.addProperty("IdType", r.get("TypeComplain"));
        c.addProperty("DateComplain", LocalDateTime.now().format(DATE_TIME));
        c.addProperty("Content", r.get("Complain"));
        c.addProperty("FileImage", keepFile(r, "FileAttachment"));
        c.add("Messages", new JsonArray());
        data.getAsJsonArray("Complaints").add(c);
        JsonObject payload = new JsonObject();
        payload.addProperty("LastPage", 1);
        payload.add("Data", array(Collections.singletonList(complaintRow(c))));
        return with(ok("Keluhan terkirim"), "Complain", payload);
    }

    /** A complaint as a list row; ReadComplain tells whether the hospital has replied. */
    private JsonObject complaintRow(JsonObject c) {
        int replies = 0;
        for (JsonElement m : c.getAsJsonArray("Messages")) {
            replies += str(m.getAsJsonObject(), "FlagEntry").equals("1") ? 0 : 1;
        }
        JsonObject row = new JsonObject();
        row.addProperty("Id", str(c, "Id"));
        row.addProperty("ComplainType", str(find("ComplainTypes", "Id", str(c, "IdType")), "Jenis"));
        row.addProperty("DateComplain", str(c, "DateComplain"));
        row.addProperty("ReadComplain", replies > 0 ? "Sudah dibalas" : "Belum dibalas");
        row.addProperty("FileImage", str(c, "FileImage"));
        row.addProperty("CountMessage", replies);
        row.addProperty("FlagEntry", "1");
        row.addProperty("ContentComplain", str(c, "Content"));
        return row;
    }

    private JsonObject complaints(String noRm, Request r) {
        if (find("Patients", "NoRm", noRm) == null) {
            return fail("No RM " + noRm + " tidak ditemukan");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list("Complaints")) {
            if (str(c, "NoRm").equals(noRm)) {
                rows.add(complaintRow(c));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> num(str(o, "Id"))).reversed());
        return with(ok("Daftar keluhan"), "Complain", page(rows, r));
    }

    /** The thread of one complaint, oldest first: the complaint itself, then the messages; each row's read state is the complaint's. */
    private JsonObject complaintThread(String id, Request r) {
        JsonObject c = find("Complaints", "Id", id);
        if (c == null) {
            return fail("Keluhan tidak ditemukan");
        }
        List<JsonObject> rows = new ArrayList<>();
        JsonObject first = complaintRow(c);
        first.addProperty("CountMessage", 0);
        rows.add(first);
        for (JsonElement e : c.getAsJsonArray("Messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("Id", str(c, "Id"));
            row.addProperty("ComplainType", str(first, "ComplainType"));
            row.addProperty("DateComplain", str(m, "DateComplain"));
            row.addProperty("ReadComplain", str(first, "ReadComplain"));
            row.addProperty("FileImage", str(m, "FileImage"));
            row.addProperty("CountMessage", 0);
            row.addProperty("FlagEntry", str(m, "FlagEntry"));
            row.addProperty("ContentComplain", str(m, "Content"));
            rows.add(row);
        }
        return with(ok("Percakapan keluhan"), "Complain", page(rows, r));
    }

    //endregion

    //region Helpers

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject with(JsonObject reply, String key, JsonElement payload) {
        reply.add(key, payload);
        return reply;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            out.add(o);
        }
        return out;
    }

    /** One page ({LastPage, Data}) of the rows; pages start at 1. */
    private JsonObject page(List<JsonObject> rows, Request r) {
        int page = Math.max(1, num(r.get("page")));
        int size = data.get("PageSize").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("LastPage", Math.max(1, (rows.size() + size - 1) / size));
        o.add("Data", array(rows.subList(Math.min(rows.size(), (page - 1) * size),
                Math.min(rows.size(), page * size))));
        return o;
    }

    /** The search query {"id":N,"value":"..."} as {id, value}, or null when absent or not such JSON. */
    private static String[] search(Request r) {
        if (r == null || r.get("search").isEmpty()) {
            return null;
        }
        try {
            JsonObject o = JsonParser.parseString(r.get("search")).getAsJsonObject();
            return new String[]{o.has("id") ? o.get("id").getAsString() : "0",
                    o.has("value") ? o.get("value").getAsString().trim() : ""};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void order(List<JsonObject> rows, Comparator<JsonObject> by, String direction) {
        rows.sort(direction.equalsIgnoreCase("desc") ? by.reversed() : by);
    }

    private static boolean contains(String text, String part) {
        return part == null || text.toLowerCase().contains(part.toLowerCase());
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDate dateOrMin(String text) {
        LocalDate d = date(text);
        return d == null ? LocalDate.MIN : d;
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject idName(JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", str(o, "Id"));
        row.addProperty("Name", str(o, "Name"));
        return row;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The first element of a data list whose key equals the value (ignoring case), or null. */
    private JsonObject find(String list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject o : list(list)) {
            if (str(o, key).equalsIgnoreCase(value.trim())) {
                return o;
            }
        }
        return null;
    }

    private String nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : list(list)) {
            max = Math.max(max, num(str(o, key)));
        }
        return String.valueOf(max + 1);
    }

    //endregion
}
