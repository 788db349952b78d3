// Stand-in for the ad server, which is not rebuilt here. It serves the ad list (data/ads.json,
// with a request id and time of its own) and the images beside it, and prints each report.
// Start it from the project's folder: java stubs/adserver/stub/AdServer.java [port] [data folder]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
	/** The reports received, as their form bodies. */
	public final List<String> reports = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	private AdServer(int port, File data) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ads", exchange -> {
			String ads = Files.readString(new File(data, "ads.json").toPath()).trim();
			send(exchange, 200, ("{\"rid\":\"" + UUID.randomUUID() + "\",\"reqdt\":\""
					+ System.currentTimeMillis() + "\"," + ads.substring(1)).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/report", exchange -> {
			String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("report: " + report);
			reports.add(report);
			send(exchange, 200, new byte[0]);
		});
		server.createContext("/", exchange -> {
			File file = new File(data, exchange.getRequestURI().getPath().substring(1));
			if (file.isFile()) {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
	}

	public static AdServer start(int port, File data) throws IOException {
		return new AdServer(port, data);
	}

	public void stop() {
		server.stop(0);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port, new File(args.length > 1 ? args[1] : "stubs/adserver/data"));
		System.out.println("ad server on http://localhost:" + port + "/");
	}
}
