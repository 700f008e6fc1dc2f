package com.privaria.project.browser.download;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.http.FileServerStandIn;

/**
 * A stalled network for the game downloads, so a test can act while a download is under way: port 80
 * takes the downloads' connections and answers none of them until released. Also the download
 * folder the tests write into (a host path here).
 */
public final class StalledNetwork {

    public static final File DOWNLOADS = new File("/sdcard/17VEEBrowser/download");

    private static ServerSocket socket;
    private final List<Socket> requests = new ArrayList<>();

    public StalledNetwork() throws IOException {
        FileServerStandIn.stop();
        socket = new ServerSocket(80, 10, InetAddress.getLoopbackAddress());
        socket.setSoTimeout(10000);
    }

    /** Waits until one more download has sent its request (it gets no answer yet). */
    public void awaitRequest() throws IOException {
        requests.add(socket.accept());
    }

    /** The network is back: the stalled requests fail with 503 and the file server answers again. */
    public void release() throws IOException {
        for (Socket request : requests) {
            request.getOutputStream().write("HTTP/1.1 503 Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            request.close();
        }
        socket.close();
        FileServerStandIn.start(new File("stubs/www"), 80);
    }

    /** The file a download of this id writes. */
    public static File file(int id) {
        return new File(DOWNLOADS, String.valueOf(id));
    }

    /**
     * Frees port 80 of a stall a failed test left, and removes what the game downloads of the tests
     * wrote (files named by their ids), and the folders if empty.
     */
    public static void clean() throws IOException {
        if (socket != null) {
            socket.close();
        }
        File[] files = DOWNLOADS.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().matches("[1-7][0-9]{3}")) {
                files[i].delete();
            }
        }
        for (File dir = DOWNLOADS; dir != null && dir.delete(); dir = dir.getParentFile()) {
        }
    }
}
