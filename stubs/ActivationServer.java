// Stand-in for the activation server, a licence server: whatever it is sent, it refuses, with an
// errorCode other than 0 and an errorMsg. Run: java stubs/ActivationServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ActivationServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println("refused " + exchange.getRequestURI());
			byte[] body = "{\"errorCode\":1,\"errorMsg\":\"激活码无效\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("activation stand-in refusing on 127.0.0.1:" + args[0]);
	}
}
