// Replacement for the app's backend server, which can't be had: the HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1.
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's `action` POSTs (form url-encoded or multipart, on any path) with JSON computed
 * from the in-memory state seeded from stubs/seed.json (system property replacement.seed overrides).
 * Actions are looked up in a map of handlers; each *Actions class registers its own. Requests to
 * the paths sms/send, sms/verify, sms/call go to the stand-in for the third-party SMS verification
 * service (SmsVerificationService) instead; requests under /s3/ go to the replacement for Amazon
 * S3 (S3Replacement), where the s3_endpoint setting points the app's S3 clients.
 */
public final class ReplacementServer {

    public static final String DEFAULT_SEED = "stubs/seed.json";
    public static final int DEFAULT_PORT = 8765;
    /** Path under which uploaded files kept in the state are served (GET uploads/NAME). */
    static final String UPLOADS = "uploads/";

    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Handlers chosen by the request path (the SMS stand-in), looked up before the action. */
    private final Map<String, Handler> pathHandlers = new HashMap<>();
    private final SmsVerificationService sms = new SmsVerificationService();
    private final S3Replacement s3;
    private final NotesActions notes;
    private final NewsToonActions newsToon;
    private final StoreActions store;
    private final List<String> actions = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;
    private final TestPaperActions papers;
    private PaperAutosaveSocket autosave;

    private ReplacementServer(State state) {
        this.state = state;
        Views views = new Views(state);
        new SessionActions(state, views, sms).register(handlers);
        new ProfileActions(state, views).register(handlers);
        new SignUpActions(state, views, sms).register(handlers);
        new FeedbackActions(state).register(handlers);
        new ScheduleActions(state, views).register(handlers);
        new StudentActions(state, views).register(handlers);
        new StudentsActions(state, views).register(handlers);
        new ChatActions(state).register(handlers);
        new EnquiryActions(state).register(handlers);
        new EventActions(state).register(handlers);
        new InstituteSearchActions(state).register(handlers);
        new TutorProfileActions(state, views).register(handlers);
        new AttendanceActions(state).register(handlers);
        new ClassActions(state, views).register(handlers);
        new VirtualClassActions(state).register(handlers);
        newsToon = new NewsToonActions(state);
        newsToon.register(handlers);
        new HomeworkActions(state).register(handlers);
        s3 = new S3Replacement(state);
        s3.register(handlers);
        new ELibraryActions(state, views, s3).register(handlers);
        papers = new TestPaperActions(state);
        papers.register(handlers);
        new StudentMarksActions(state).register(handlers);
        new BranchActions(state).register(handlers);
        store = new StoreActions(state, views, s3);
        store.register(handlers);
        notes = new NotesActions(state, store);
        notes.register(handlers);
        new FeeActions(state).register(handlers);
        new AlbumActions(state).register(handlers);
        sms.register(pathHandlers);
    }

    public static ReplacementServer start(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("replacement.seed", DEFAULT_SEED));
        ReplacementServer replacement = new ReplacementServer(State.load(seed));
        replacement.listen(port);
        return replacement;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ReplacementServer replacement = start(port);
        System.out.println("Replacement server on http://127.0.0.1:" + replacement.port() + "/");
        new CountDownLatch(1).await();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            autosave.stop(1000);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** Confirms the payment of a paper order, as the payment gateway would; only a test calls this (no payment is made here). */
    public boolean markPaperOrderPaid(int orderId) {
        synchronized (state) {
            return papers.markPaid(orderId);
        }
    }

    /** The action names received so far, in order (unknown ones included). */
    public List<String> actions() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }

    /**
     * The last verification code the app asked the SMS stand-in to send (sms/send or sms/call) to
     * the phone, or null if none; the phone as the app sends it (dialing code without "+", then
     * the mobile, e.g. "919812345678"; non-digits are ignored). Nothing is really sent: this is
     * how a test reads the code that the user would receive.
     */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return sms.lastCode(phone);
        }
    }

    /**
     * For tests only: gives the student one of the institute's licence seats (license_status), which
     * the attendance roster asks for. The replacement itself never grants a licence.
     */
    public void grantStudentLicenceSeat(int studentId) {
        synchronized (state) {
            state.user(studentId).addProperty("license_status", true);
        }
    }

    /** For tests only: gives the student a virtual-class licence (vc_license_status); the replacement itself never grants one. */
    public void grantStudentVirtualClassLicence(int studentId) {
        synchronized (state) {
            state.user(studentId).addProperty("vc_license_status", true);
        }
    }

    /**
     * Marks a notes order (getorderid) paid, as the payment gateway would confirm it; the Paynimo
     * stand-in never pays, so this is the only way notes are bought. False for an unknown order.
     */
    public boolean markNotesOrderPaid(int orderId) {
        synchronized (state) {
            return notes.markPaid(orderId);
        }
    }

    /** For tests: the date NewsToon's get_today_news answers for (a Sunday brings the quiz); null for today. */
    public void setNewsToonDate(LocalDate day) {
        synchronized (state) {
            newsToon.setToday(day);
        }
    }

    /**
     * Marks an e-course order (getorderid with ecourse_id) paid, as the payment gateway would confirm
     * it; the Paynimo stand-in never pays, so this is the only way a course is bought. False for an unknown order.
     */
    public boolean markCourseOrderPaid(int orderId) {
        synchronized (state) {
            return store.markPaid(orderId);
        }
    }

    /** Copies of the feedback entries stored by help / report_bug / add_feedback, in order. */
    public List<JsonObject> feedback() {
        synchronized (state) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject f : state.feedback) {
                copies.add(f.deepCopy());
            }
            return copies;
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.createContext(S3Replacement.PATH, s3::serve);
        server.start();
        state.baseUrl = "http://127.0.0.1:" + port() + "/";
        // the test-attempt screen's autosave WebSocket (setting save_tmp_papers_url), on the next port
        autosave = new PaperAutosaveSocket(port + 1, state, papers);
        autosave.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (serveUpload(exchange)) {
            return;
        }
        JsonObject answer;
        try {
            answer = answer(Request.parse(exchange));
        } catch (RuntimeException | IOException ex) {
            answer = Json.fail("Server error: " + ex);
        }
        int status = answer.has(Json.HTTP_STATUS) ? answer.remove(Json.HTTP_STATUS).getAsInt() : 200;
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET uploads/NAME: the bytes of a file kept in the state (false when there is none). */
    private boolean serveUpload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/" + UPLOADS);
        UploadedFile found = null;
        synchronized (state) {
            for (UploadedFile file : state.uploadedFiles) {
                if (at >= 0 && file.fileName.equals(path.substring(at + 1 + UPLOADS.length()))) {
                    found = file;
                }
            }
        }
        if (found == null) {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", found.contentType);
        exchange.sendResponseHeaders(200, found.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(found.data);
        }
        return true;
    }

    private JsonObject answer(Request request) {
        String path = pathHandlerFor(request.path());
        String action = path != null ? path : request.action();
        synchronized (actions) {
            actions.add(action);
        }
        synchronized (state) {
            // uploaded file parts stay in memory
            state.uploadedFiles.addAll(request.files());
            Handler handler = path != null ? pathHandlers.get(path) : handlers.get(action);
            if (handler == null) {
                return Json.fail("Unknown action: " + action);
            }
            return handler.handle(request);
        }
    }

    /** The path handler's key the request path ends with ("sms/send" for "/api/sms/send"), or null. */
    private String pathHandlerFor(String requestPath) {
        for (String key : pathHandlers.keySet()) {
            if (requestPath.equals(key) || requestPath.endsWith("/" + key)) {
                return key;
            }
        }
        return null;
    }
}
