package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Base of the stand-in servers (stubs/ only): a TCP server that reads one length-prefixed packet
 * per connection and writes the answer, and an HTTP server for the files in stubs/data/www.
 */
public abstract class LoopbackServer {
    static final File DATA = new File("stubs/data");

    public final JSONObject data;
    public String httpBase;
    private ServerSocket server;

    LoopbackServer(String dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DATA, dataFile).toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    abstract byte[] answer(byte[] packet) throws Exception;

    void start(String host, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        http.createContext("/", exchange -> {
            File file = new File(DATA, "www" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        http.start();
        httpBase = "http://" + host + ":" + http.getAddress().getPort();
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] packet = new byte[in.readInt()];
            System.arraycopy(bytes(packet.length, 4), 0, packet, 0, 4);
            in.readFully(packet, 4, packet.length - 4);
            s.getOutputStream().write(answer(packet));
        } catch (java.io.EOFException e) {
            // the client closed without sending a packet
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void daemon(Runnable body) {
        Thread thread = new Thread(body, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    static byte[] bytes(int value, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (value >>> (8 * (len - 1 - i)));
        }
        return b;
    }

    static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    static int readInt(byte[] data, int start, int len) {
        int value = 0;
        for (int i = start; i < start + len; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    static String gunzip(byte[] data, int start, int len) throws IOException {
        return new String(new GZIPInputStream(new java.io.ByteArrayInputStream(data, start, len))
                .readAllBytes(), "UTF-8");
    }
}
