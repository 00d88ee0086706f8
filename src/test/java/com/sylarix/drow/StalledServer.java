package com.sylarix.drow;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appplatform.AppPlatformServer;

/**
 * A slow server on the stand-in's port: it takes each request and answers none. Its connections
 * close without an answer when it is closed, or after five seconds.
 */
public class StalledServer implements AutoCloseable {

    private final ServerSocket serverSocket = new ServerSocket();
    private final CountDownLatch closed = new CountDownLatch(1);

    public StalledServer() throws IOException {
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress("127.0.0.1", AppPlatformServer.PORT));
        new Thread(() -> {
            try {
                while (true) {
                    Socket connection = serverSocket.accept();
                    new Thread(() -> hold(connection)).start();
                }
            } catch (IOException serverClosed) {
                // closed
            }
        }).start();
    }

    private void hold(Socket connection) {
        try (connection) {
            closed.await(5, TimeUnit.SECONDS);
        } catch (IOException | InterruptedException e) {
            // the connection ends either way
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        closed.countDown();
    }
}
