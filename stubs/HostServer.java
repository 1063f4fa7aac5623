/*
 * STAND-IN for the office host, which can't be had here: a small HTTP server on loopback that
 * does the host's part of the app's sync from its own files. It serves each owner's work tasks
 * from worktasks.txt beside it, with each task's files from downloads/<TaskID>/, and keeps what
 * the app sends under a received folder: inspections/<TaskID>.json, maintenance/<TaskID>.json
 * and images/<name>. A task whose results it has accepted is no longer served.
 *
 *   java stubs/HostServer.java [port, default 18080] [received folder, default stubs/received]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostServer {

    private static final String[] KEYS = {"TaskID", "WorkType", "StoreNumber", "StoreName", "Address", "Phone", "DueDate", "Owner", "Description"};

    private final File data;
    private final File received;
    private final HttpServer server;

    public HostServer(int port, File data, File received) throws IOException {
        this.data = data;
        this.received = received;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/worktasks", exchange -> answer(exchange, 200, workTasks(query(exchange).get("owner")).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/download", exchange -> {
            Map<String, String> query = query(exchange);
            File file = new File(new File(data, "downloads/" + new File(query.get("taskid")).getName()), new File(query.get("name")).getName());
            answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.createContext("/inspections", exchange -> accept(exchange, "inspections", "Inspection"));
        server.createContext("/maintenance", exchange -> accept(exchange, "maintenance", "Maintenance"));
        server.createContext("/images", exchange -> {
            File image = new File(new File(received, "images"), new File(query(exchange).get("name")).getName());
            answer(exchange, save(exchange, image) ? 200 : 405, new byte[0]);
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HostServer host = new HostServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080, new File("stubs"),
                new File(args.length > 1 ? args[1] : "stubs/received"));
        host.start();
        System.out.println("Office host stand-in on " + host.server.getAddress());
    }

    /**
     * The owner's tasks that are still open, as a JSON array, each with its download file names.
     */
    private String workTasks(String owner) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String[] task : tasks().values()) {
            if (!task[7].equals(owner) || accepted(task[0]))
                continue;
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < KEYS.length; i++)
                json.append(quote(KEYS[i])).append(':').append(quote(task[i])).append(',');
            json.append(quote("Files")).append(":[");
            String[] files = new File(data, "downloads/" + task[0]).list();
            if (files == null)
                files = new String[0];
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++)
                json.append(i > 0 ? "," : "").append(quote(files[i]));
            json.append("]}");
        }
        return json.append(']').toString();
    }

    /**
     * Keeps one task's results when the task is open and of the kind posted; then the task is done.
     */
    private void accept(HttpExchange exchange, String kind, String workType) throws IOException {
        String taskID = query(exchange).get("taskid");
        String[] task = taskID == null ? null : tasks().get(taskID);
        boolean open = task != null && task[1].equals(workType) && !accepted(taskID);
        answer(exchange, open && save(exchange, new File(new File(received, kind), taskID + ".json")) ? 200 : 404, new byte[0]);
    }

    private boolean accepted(String taskID) {
        return new File(received, "inspections/" + taskID + ".json").exists()
                || new File(received, "maintenance/" + taskID + ".json").exists();
    }

    /**
     * worktasks.txt: one task a line, its fields in the order of KEYS split by '|'; # starts a comment.
     */
    private Map<String, String[]> tasks() throws IOException {
        Map<String, String[]> tasks = new LinkedHashMap<>();
        List<String> lines = Files.readAllLines(new File(data, "worktasks.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines)
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] task = line.split("\\|", -1);
                tasks.put(task[0], task);
            }
        return tasks;
    }

    private static boolean save(HttpExchange exchange, File file) throws IOException {
        if (!exchange.getRequestMethod().equals("POST"))
            return false;
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
        return true;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\')
                quoted.append('\\').append(c);
            else if (c < ' ')
                quoted.append(String.format("\\u%04x", (int) c));
            else
                quoted.append(c);
        }
        return quoted.append('"').toString();
    }
}
