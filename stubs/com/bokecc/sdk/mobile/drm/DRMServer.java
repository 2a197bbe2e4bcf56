/*
 * Stand-in for the bokecc (CC video) SDK's local DRM server, com.bokecc.sdk.mobile.drm.DRMServer.
 * The SDK is not public and no package registry serves it, so this plain class takes its place.
 * start() opens a real server socket on 127.0.0.1 and getPort() reports its port; stop() closes
 * it. There are no encrypted videos to serve here, so every request gets 404 Not Found.
 */
package com.bokecc.sdk.mobile.drm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DRMServer {

    private ServerSocket serverSocket;
    private int requestRetryCount;

    public void setRequestRetryCount(int count) {
        this.requestRetryCount = count;
    }

    /**
     * Opens the socket and starts answering on a background thread. A running server is left as
     * it is.
     */
    public synchronized void start() throws IOException {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket = socket;
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(socket);
            }
        }, "DRMServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * The local port, or 0 when the server is not running.
     */
    public synchronized int getPort() {
        return serverSocket == null || serverSocket.isClosed() ? 0 : serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // Closing is all that is asked; a failure leaves nothing to do.
            }
            serverSocket = null;
        }
    }

    private static void serve(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                // Reads the request line and headers up to the blank line.
                String line;
                while ((line = reader.readLine()) != null && !line.isEmpty()) {
                }
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                // A closed server socket ends the loop; a failed client is dropped.
            }
        }
    }
}
