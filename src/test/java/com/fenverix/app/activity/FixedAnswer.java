package com.fenverix.app.activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A server on this machine that gives every request the same answer (its header lines and body), for the answers the backend stand-in never gives. */
final class FixedAnswer implements Closeable {

    private final ServerSocket socket;

    FixedAnswer(String headers, String body) throws IOException {
        // Port 0 picks any free port. The server binds to loopback only, with a backlog of 50.
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    // ISO-8859-1 maps each byte to one char, so skipping length chars skips
                    // exactly length body bytes.
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    int length = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        // 15 is the length of "content-length:". Header names are matched without
                        // regard to case.
                        if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    in.skip(length);
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    // Each caller header must end in "\r\n". Connection: close means one request
                    // per connection.
                    out.write(("HTTP/1.1 200 OK\r\n" + headers + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                } catch (IOException e) {
                    // accept throws once close() shuts the socket, and that ends the thread. Any
                    // other I/O error ends it too.
                    return;
                }
            }
        });
        // As a daemon, the thread never keeps the JVM alive after the tests finish.
        thread.setDaemon(true);
        thread.start();
    }

    String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
