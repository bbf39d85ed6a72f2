// Stand-in for the studio's web server, which can't be had here: it serves the files under FOLDER
// by the request's URL path and answers 404 for what the folder lacks. The app reaches it as an
// HTTP proxy (http.proxyHost / http.proxyPort), so requests carry the whole URL.
// Run: java stubs/StudioServer.java PORT FOLDER (port 0 takes a free one; the first line printed
// says which).
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StudioServer {
	public static void main(String[] args) throws Exception {
		Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve("." + exchange.getRequestURI().getPath()).normalize();
			byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			exchange.close();
		});
		server.start();
		System.out.println("port " + server.getAddress().getPort());
	}
}
