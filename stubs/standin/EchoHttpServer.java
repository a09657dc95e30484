/*
 * Stand-in for the remote HTTP server that the pages post their forms to (c:form:send:http,
 * c:sendpost, c:sendget): a small server on this machine that answers each request with what it
 * received (the body of a POST, the query of a GET) and prints it on the console.
 * Start: java -cp target/classes standin.EchoHttpServer [port]   (port 8088 if none given)
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class EchoHttpServer implements HttpHandler {

    public static final int PORT = 8088;

    /** Starts the server on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new EchoHttpServer());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0)
            body.write(buffer, 0, n);
        byte[] answer = body.toByteArray();
        String query = exchange.getRequestURI().getRawQuery();
        if (answer.length == 0 && query != null)
            answer = query.getBytes("UTF-8");
        System.out.println("HTTP " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + ": " + new String(answer, "UTF-8"));
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Echo HTTP server on http://127.0.0.1:" + port + "/");
    }
}
