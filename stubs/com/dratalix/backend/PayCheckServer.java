/*
 * Stand-in of the SDK's backend: a small HTTP server on this machine that checks the purchase
 * POSTed by SqRequest.paySuccess. A purchase whose data is a JSON object in the paid state
 * (purchaseState 0) is accepted with HTTP 200; a missing or unpaid one is refused with its reason.
 */
package com.dratalix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckServer {

    /** How many checks it was sent. */
    public static final AtomicInteger requests = new AtomicInteger();

    /** Serves on the loopback port given (0: a free one) until stopped. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", PayCheckServer::check);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("pay-check backend: http://127.0.0.1:" + server.getAddress().getPort() + "/pay/check");
    }

    private static void check(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String refusal;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject purchase = new JSONObject(body).optJSONObject("purchaseToken");
            refusal = purchase == null ? "purchase missing"
                    : purchase.optInt("purchaseState", -1) != 0 ? "purchase not paid" : null;
        } catch (JSONException e) {
            refusal = "bad request: " + e.getMessage();
        }
        byte[] answer = (refusal == null ? "ok" : refusal).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(refusal == null ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
