// Stand-in for Google Drive's upload endpoint (https://www.googleapis.com/upload/drive/v2/files):
// a small HTTPS server that takes the resumable upload of the Drive REST client's files().insert and
// stores each uploaded file, under its title, in the folder it is given.
package drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DriveUploadServer {
    private final HttpsServer server;
    private final File folder;
    private final Map<String, File> uploads = new HashMap<String, File>();

    public DriveUploadServer(File folder, int port, File keystore, String password) throws Exception {
        this.folder = folder;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/upload/drive/v2/files", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        byte[] content = body.readAllBytes();
        String query = exchange.getRequestURI().getQuery();
        Matcher id = Pattern.compile("upload_id=(\\d+)").matcher(query == null ? "" : query);
        if (!id.find()) {
            // the upload starts: its metadata names the file
            Matcher title = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]+)\"").matcher(new String(content, StandardCharsets.UTF_8));
            String uploadId = String.valueOf(uploads.size() + 1);
            uploads.put(uploadId, new File(folder, title.find() ? title.group(1) : "upload" + uploadId));
            exchange.getResponseHeaders().set("Location", "https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable&upload_id=" + uploadId);
            reply(exchange, 200, "");
            return;
        }
        File file = uploads.get(id.group(1));
        Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
        if (range.find()) {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(Long.parseLong(range.group(1)));
                out.write(content);
            }
        }
        long total = Long.parseLong(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")).replaceAll(".*/", ""));
        if (file.length() < total) {
            if (file.length() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (file.length() - 1));
            }
            reply(exchange, 308, "");
        } else {
            reply(exchange, 200, "{\"id\":\"" + id.group(1) + "\",\"title\":\"" + file.getName() + "\",\"fileSize\":\"" + total + "\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
