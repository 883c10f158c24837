/*
 * Stand-in for the game's score server, for trying the game on this machine. It is not the real
 * server: it keeps each request it gets for /score.php, as it came (the parameter is not decoded),
 * and answers with how many it holds. The emulator reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the game's own address stays as it is.
 *
 * Run: java stubs/ScoreServer.java [port]   (default port 8089)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		List<String> received = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/score.php", exchange -> {
			String answer;
			synchronized (received) {
				received.add(exchange.getRequestURI().getRawQuery());
				answer = received.size() + " scores received";
			}
			System.out.println("GET " + exchange.getRequestURI());
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("score server stand-in listening on 127.0.0.1:" + port);
	}
}
