// Stand-in for the media server at http://media.example/videos (not to be had here). It serves a
// folder: GET /videos?dir=NAME answers a page whose span id="count" holds the number of .mp4 files
// in FOLDER/NAME, and GET /videos/NAME/FILE answers that file. Start: java VideoServer.java PORT FOLDER
package example.media;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class VideoServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/videos", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            byte[] body = null;
            if (path.equals("/videos") && query != null && query.startsWith("dir=")) {
                File[] videos = new File(folder, query.substring(4)).listFiles((dir, name) -> name.endsWith(".mp4"));
                int count = videos == null ? 0 : videos.length;
                body = ("<html><body><span id=\"count\">" + count + "</span></body></html>").getBytes("UTF-8");
            } else if (path.startsWith("/videos/")) {
                File file = new File(folder, path.substring("/videos/".length()));
                if (file.isFile())
                    body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on 127.0.0.1:" + args[0]);
    }
}
