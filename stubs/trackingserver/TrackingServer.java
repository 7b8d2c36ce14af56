// Stand-in for the tracking server ("recordLog" service) that TrackingLogger posts to at the saved
// coverUrl; it can't be had here. A small HTTP server on 127.0.0.1 for the tests and the start:
//   POST /recordLog/recordLoginData  form loginData=<json>   stores the login record, answers a new log id
//   POST /recordLog/clickBQ          form recordClick=<json array>  stores the entries under their logId,
//                                    answers {"state":true} when they parse, else {"state":false}
//   GET  ?logData=<json>             records the logout
// Other requests answer an empty HTML page, so that it can also stand for the web server.
// The request line is read leniently: the app sends the logout JSON in the query unencoded.
package trackingserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackingServer implements AutoCloseable {
    public static final String EMPTY_PAGE = "<html><body></body></html>";

    private final ServerSocket socket;
    private final List<JSONObject> logins = new ArrayList<>();
    private final Map<String, List<JSONObject>> clicks = new LinkedHashMap<>();
    private final List<JSONObject> logouts = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextLogId = 1;

    public TrackingServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "tracking-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public synchronized List<JSONObject> logins() {
        return new ArrayList<>(logins);
    }

    public synchronized List<JSONObject> clicks(String logId) {
        List<JSONObject> list = clicks.get(logId);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public synchronized List<JSONObject> logouts() {
        return new ArrayList<>(logouts);
    }

    /** Request lines received, "METHOD target", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException e) {
                // closed, or a client went away
            }
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        int contentLength = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[contentLength];
        for (int read = 0; read < contentLength; ) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        String answer = handle(method, target, new String(body, StandardCharsets.UTF_8));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    synchronized String handle(String method, String target, String body) {
        requests.add(method + " " + target);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q + 1);
        try {
            if ("POST".equals(method) && path.endsWith("/recordLog/recordLoginData")) {
                logins.add(new JSONObject(formValue(body, "loginData")));
                return String.valueOf(nextLogId++);
            }
            if ("POST".equals(method) && path.endsWith("/recordLog/clickBQ")) {
                JSONArray entries = new JSONArray(formValue(body, "recordClick"));
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    String logId = entry.getString("logId");
                    if (!clicks.containsKey(logId)) {
                        clicks.put(logId, new ArrayList<JSONObject>());
                    }
                    clicks.get(logId).add(entry);
                }
                return "{\"state\":true}";
            }
            if ("GET".equals(method) && query.startsWith("logData=")) {
                logouts.add(new JSONObject(formValue(query, "logData")));
                return "";
            }
        } catch (JSONException | RuntimeException e) {
            return path.endsWith("/recordLog/clickBQ") ? "{\"state\":false}" : "";
        }
        return EMPTY_PAGE;
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no " + name);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
