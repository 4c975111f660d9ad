// Stand-in for the app's backend server, which can't be had: a small HTTP server that answers
// the app's API (network/Api.java) from in-memory state loaded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every API call is a POST to "/" + the Api's @POST value and answers HTTP 200 with
 * {"data", "error", "errorInfo"}. GET /images/NAME and /docs/NAME serve the files next to the seed.
 * Sessions and all changes live in memory; uploaded files go to dataDir/messages/ID/.
 */
public class Backend {

    /** One message received through fileUpload/create. */
    public static class Message {
        public final long id;
        public final String userEmail;
        public final String text;
        public final List<File> files;

        Message(long id, String userEmail, String text, List<File> files) {
            this.id = id;
            this.userEmail = userEmail;
            this.text = text;
            this.files = Collections.unmodifiableList(files);
        }
    }

    // Seed and state classes; Gson fills them from seed.json by field name.
    private static class Seed {
        int minVersion;
        Limits limits;
        String calendarUrl;
        Training training;
        List<User> users;
        List<News> news;
        List<Vote> votes;
    }

    private static class Limits {
        long file;
        long total;
    }

    private static class Training {
        String name;
        String bg;
        String logo;
    }

    private static class User {
        long id;
        String name;
        String email;
        String phone;
        String passwordSha256;
        boolean pushActive;
        String pushToken;
        String platform;
    }

    private static class News {
        long id;
        String title;
        String content;
        String date; // "yyyy-MM-dd HH:mm", so it sorts as text
        List<String> images;
        List<Doc> docs;
    }

    private static class Doc {
        String name;
        String path;
    }

    private static class Vote {
        int id;
        String description;
        List<Option> options;
        transient Map<Long, Integer> choices = new HashMap<Long, Integer>(); // user id -> option id
    }

    private static class Option {
        int id;
        String description;
    }

    /** Ends a call with {"data": null, "error": true, "errorInfo": code}. */
    private static class ApiError extends RuntimeException {
        ApiError(String code) {
            super(code, null, false, false);
        }
    }

    private static final Set<String> ENDPOINTS = new HashSet<String>(Arrays.asList(
            "user/register", "user/login", "user/forgottenPassword", "user/newPassword",
            "user/setPushToken", "user/data", "user/save", "news/all", "news/data",
            "fileUpload/create", "fileUpload/limit", "calendar/eventUrl", "user/getVotes",
            "user/sendVote"));
    private static final Set<String> NO_SESSION = new HashSet<String>(Arrays.asList(
            "user/register", "user/login", "user/forgottenPassword"));

    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Path root;    // folder of seed.json, holding images/ and docs/
    private final Path dataDir;
    private final Seed seed;
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Set<String> resetRequests = new HashSet<String>();
    private long nextMessageId = 1;
    private int port;
    private HttpServer server;
    private ExecutorService executor;

    public Backend(int port, Path seedFile, Path dataDir) {
        this.port = port;
        this.root = seedFile.toAbsolutePath().normalize().getParent();
        this.dataDir = dataDir.toAbsolutePath().normalize();
        try {
            seed = gson.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (seed.users == null) seed.users = new ArrayList<User>();
        if (seed.news == null) seed.news = new ArrayList<News>();
        if (seed.votes == null) seed.votes = new ArrayList<Vote>();
        for (News n : seed.news) {
            if (n.images == null) n.images = new ArrayList<String>();
            if (n.docs == null) n.docs = new ArrayList<Doc>();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path seedFile = Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        Path dataDir = Paths.get(args.length > 2 ? args[2] : "target/backend-data");
        Backend backend = new Backend(port, seedFile, dataDir);
        backend.start();
        System.out.println("Stand-in backend listening on " + backend.baseUrl() + " (seed " + seedFile
                + ", data " + dataDir + ")");
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = server.getAddress().getPort(); // resolves port 0 to the one actually bound
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain; charset=utf-8", "Internal error".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    // ---- test hooks ----

    public void setMinVersion(int v) {
        synchronized (lock) {
            seed.minVersion = v;
        }
    }

    public long addNews(String title, String content) {
        synchronized (lock) {
            News n = new News();
            n.id = 1;
            for (News other : seed.news) n.id = Math.max(n.id, other.id + 1);
            n.title = title;
            n.content = content;
            n.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            n.images = new ArrayList<String>();
            n.docs = new ArrayList<Doc>();
            seed.news.add(n);
            return n.id;
        }
    }

    public void deleteNews(long id) {
        synchronized (lock) {
            seed.news.remove(findNews(id));
        }
    }

    public List<Message> messages() {
        synchronized (lock) {
            return new ArrayList<Message>(messages);
        }
    }

    public boolean resetRequested(String email) {
        synchronized (lock) {
            return email != null && resetRequests.contains(email.toLowerCase(Locale.ROOT));
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/images/") || path.startsWith("/docs/")) {
            serveFile(ex, path);
            return;
        }
        String endpoint = path.substring(1);
        if (!ENDPOINTS.contains(endpoint)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        synchronized (lock) {
            try {
                reply.put("data", call(endpoint, ex.getRequestHeaders(), body));
                reply.put("error", false);
                reply.put("errorInfo", null);
            } catch (ApiError e) {
                reply.put("data", null);
                reply.put("error", true);
                reply.put("errorInfo", e.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path dir = root.resolve(path.startsWith("/images/") ? "images" : "docs");
        Path file = dir.resolve(path.substring(path.indexOf('/', 1) + 1)).normalize();
        if (!"GET".equals(ex.getRequestMethod()) || !file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- API ----

    private Object call(String endpoint, Headers headers, byte[] body) {
        if (appVersion(headers.getFirst("appVersion")) < seed.minVersion) throw new ApiError("ERROR_VERSION_MISMATCH");
        User user = null;
        if (!NO_SESSION.contains(endpoint)) {
            String token = headers.getFirst("sessionToken");
            user = token == null ? null : sessions.get(token);
            if (user == null) throw new ApiError("UNAUTHORIZED");
        }
        if (endpoint.equals("fileUpload/create")) return createMessage(user, headers.getFirst("Content-Type"), body);
        JsonObject in = parseObject(body);
        switch (endpoint) {
            case "user/register": return register(in);
            case "user/login": return login(in);
            case "user/forgottenPassword": {
                User u = findUser(str(in, "email"));
                if (u == null) throw new ApiError("UNKNOWN_EMAIL");
                resetRequests.add(u.email.toLowerCase(Locale.ROOT));
                return true;
            }
            case "user/newPassword": {
                String newPassword = str(in, "newPassword");
                if (!user.passwordSha256.equalsIgnoreCase(String.valueOf(str(in, "oldPassword")))) {
                    throw new ApiError("WRONG_PASSWORD");
                }
                user.passwordSha256 = newPassword.toLowerCase(Locale.ROOT);
                return true;
            }
            case "user/setPushToken":
                user.pushToken = str(in, "pushToken");
                return true;
            case "user/data":
                return userJson(user, headers.getFirst("sessionToken"));
            case "user/save":
                user.name = str(in, "name");
                user.phone = str(in, "phone");
                user.pushActive = in.has("pushActive") && !in.get("pushActive").isJsonNull()
                        ? in.get("pushActive").getAsBoolean() : user.pushActive;
                return true;
            case "news/all": return newsPage(num(in, "top", 10), num(in, "skip", 0));
            case "news/data": {
                News n = findNews(num(in, "id", -1));
                if (n == null) throw new ApiError("NOT_FOUND");
                return newsJson(n, true);
            }
            case "fileUpload/limit": {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("file", seed.limits.file);
                m.put("total", seed.limits.total);
                return m;
            }
            case "calendar/eventUrl":
                return Collections.singletonMap("url", url(seed.calendarUrl));
            case "user/getVotes": return votesJson(user);
            case "user/sendVote": return sendVote(user, num(in, "mVoteId", -1));
            default: throw new ApiError("NOT_FOUND");
        }
    }

    private Object register(JsonObject in) {
        String email = str(in, "email");
        String password = str(in, "password");
        if (findUser(email) != null) throw new ApiError("ALREADY_REGISTERED");
        User user = new User();
        for (User other : seed.users) user.id = Math.max(user.id, other.id);
        user.id++;
        user.name = str(in, "name");
        user.email = email;
        user.passwordSha256 = password.toLowerCase(Locale.ROOT);
        user.pushActive = true;
        user.pushToken = str(in, "pushToken");
        user.platform = str(in, "platform");
        seed.users.add(user);
        return userJson(user, newSession(user));
    }

    private Object login(JsonObject in) {
        User user = findUser(str(in, "email"));
        if (user == null || !user.passwordSha256.equalsIgnoreCase(String.valueOf(str(in, "password")))) {
            throw new ApiError("UNAUTHORIZED");
        }
        user.pushToken = str(in, "pushToken");
        user.platform = str(in, "platform");
        return userJson(user, newSession(user));
    }

    private String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    private Map<String, Object> userJson(User user, String token) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", user.id);
        m.put("name", user.name);
        m.put("phone", user.phone);
        m.put("sessionToken", token);
        m.put("pushActive", user.pushActive);
        m.put("trainingName", seed.training.name);
        m.put("trainingBg", url(seed.training.bg));
        m.put("trainingLogo", url(seed.training.logo));
        return m;
    }

    private List<Object> newsPage(long top, long skip) {
        List<News> sorted = new ArrayList<News>(seed.news);
        Collections.sort(sorted, (a, b) -> {
            int byDate = b.date.compareTo(a.date);
            return byDate != 0 ? byDate : Long.compare(b.id, a.id);
        });
        List<Object> page = new ArrayList<Object>();
        for (long i = Math.max(skip, 0); i < sorted.size() && page.size() < top; i++) {
            page.add(newsJson(sorted.get((int) i), false));
        }
        return page;
    }

    private Map<String, Object> newsJson(News n, boolean details) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", n.id);
        m.put("title", n.title);
        if (details) m.put("content", n.content);
        m.put("imageUrl", n.images.isEmpty() ? null : url(n.images.get(0)));
        m.put("date", n.date);
        if (details) {
            List<String> images = new ArrayList<String>();
            for (String image : n.images) images.add(url(image));
            List<Object> docs = new ArrayList<Object>();
            for (Doc d : n.docs) {
                Map<String, Object> doc = new LinkedHashMap<String, Object>();
                doc.put("name", d.name);
                doc.put("url", url(d.path));
                docs.add(doc);
            }
            m.put("images", images);
            m.put("doc", docs);
        }
        return m;
    }

    private Object sendVote(User user, long optionId) {
        for (Vote vote : seed.votes) {
            for (Option option : vote.options) {
                if (option.id == optionId) {
                    if (vote.choices.containsKey(user.id)) throw new ApiError("ALREADY_VOTED");
                    vote.choices.put(user.id, option.id);
                    return votesJson(user);
                }
            }
        }
        throw new ApiError("NOT_FOUND");
    }

    private Map<String, Object> votesJson(User user) {
        List<Object> votes = new ArrayList<Object>();
        for (Vote vote : seed.votes) {
            List<Object> options = new ArrayList<Object>();
            for (Option option : vote.options) {
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("id", option.id);
                o.put("description", option.description);
                o.put("voted", Integer.valueOf(option.id).equals(vote.choices.get(user.id)));
                options.add(o);
            }
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("id", vote.id);
            v.put("description", vote.description);
            v.put("options", options);
            votes.add(v);
        }
        return Collections.<String, Object>singletonMap("votes", votes);
    }

    /** Parses multipart/form-data: part "message" is a JSON string, parts with a filename are files. */
    private Object createMessage(User user, String contentType, byte[] body) {
        String boundary = param(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || boundary == null) {
            throw new ApiError("BAD_REQUEST");
        }
        long id = nextMessageId;
        while (Files.exists(dataDir.resolve("messages").resolve(String.valueOf(id)))) id++; // keep earlier runs' files
        nextMessageId = id + 1;
        Path dir = dataDir.resolve("messages").resolve(String.valueOf(id));
        String text = null;
        List<File> files = new ArrayList<File>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // Prefixing CRLF lets the first delimiter match like the others.
        byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int lineEnd = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos + delimiter.length);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), Math.max(lineEnd, 0));
            if (lineEnd < 0 || headersEnd < 0 || data[pos + delimiter.length] == '-') break; // "--" ends the body
            int next = indexOf(data, delimiter, headersEnd + 4);
            if (next < 0) throw new ApiError("BAD_REQUEST");
            String partHeaders = new String(data, lineEnd + 2, Math.max(headersEnd - lineEnd - 2, 0), StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
            String disposition = null;
            for (String line : partHeaders.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line.substring(20);
            }
            String name = param(disposition, "name");
            String filename = param(disposition, "filename");
            if (filename != null) {
                files.add(saveFile(dir, name == null ? "file" + files.size() : name, filename, content));
            } else if ("message".equals(name)) {
                text = decodeMessage(new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        messages.add(new Message(id, user.email, text, files));
        return Collections.singletonMap("id", id);
    }

    private static File saveFile(Path dir, String partName, String filename, byte[] content) {
        String safe = filename.replace('\\', '/');
        safe = safe.substring(safe.lastIndexOf('/') + 1);
        if (safe.isEmpty() || safe.equals(".") || safe.equals("..")) safe = partName;
        Path target = dir.resolve(safe);
        if (Files.exists(target)) target = dir.resolve(partName + "-" + safe);
        try {
            Files.createDirectories(dir);
            Files.write(target, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return target.toFile();
    }

    /** Retrofit's Gson converter sends the text as a JSON string ("\"Szia\""); plain text is kept as sent. */
    private static String decodeMessage(String raw) {
        try {
            JsonElement e = new JsonParser().parse(raw);
            return e.isJsonNull() ? null : e.getAsString();
        } catch (RuntimeException notJsonString) {
            return raw;
        }
    }

    // ---- helpers ----

    private User findUser(String email) {
        if (email == null) return null;
        for (User u : seed.users) {
            if (u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private News findNews(long id) {
        for (News n : seed.news) {
            if (n.id == id) return n;
        }
        return null;
    }

    /** Absolute URL for a seed path; full URLs are kept. */
    private String url(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static JsonObject parseObject(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to BAD_REQUEST
        }
        throw new ApiError("BAD_REQUEST");
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject in, String key, long fallback) {
        JsonElement e = in.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsLong();
        } catch (RuntimeException notANumber) {
            return fallback;
        }
    }

    /** The app's versionCode; missing or unparsable counts as 0. */
    private static int appVersion(String header) {
        try {
            return header == null ? 0 : Integer.parseInt(header.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A parameter of a header value such as {@code form-data; name="file0"; filename="a.pdf"}. */
    private static String param(String header, String key) {
        if (header == null) return null;
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
