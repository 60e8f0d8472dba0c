// Stand-in for the app's backend at https://api.example: replies computed from stubs/backend/data.txt and the request.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Run from the project's root as {@code java stubs/backend/BackendServer.java PORT}; tests start it
 * in-process on port 0 (a free one).
 */
public class BackendServer {

    private final Map<String, String[]> customers = new HashMap<String, String[]>();
    private final Map<String, String[]> orders = new HashMap<String, String[]>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]));
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.getPort());
    }

    public BackendServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/backend/data.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].equals("customer")) {
                customers.put(fields[1], fields);
            } else if (fields[0].equals("order")) {
                orders.put(fields[1], fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/customer/api/getCustomerBankInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] customer = customers.get(form(exchange).get("customerId"));
                if (customer == null) {
                    reply(exchange, "{\"code\":404,\"msg\":\"您还没有绑定银行卡\"}");
                } else {
                    reply(exchange, "{\"code\":200,\"msg\":\"成功\",\"data\":{\"bankName\":" + quote(customer[2])
                            + ",\"bankNumber\":" + quote(customer[3]) + "}}");
                }
            }
        });
        server.createContext("/alipay/api/repayment/createOrder", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = form(exchange);
                String[] order = orders.get(params.get("orderId"));
                if (order == null || !order[2].equals(params.get("customerId"))) {
                    reply(exchange, "{\"code\":404,\"msg\":\"未找到您的这笔订单\"}");
                } else {
                    reply(exchange, "{\"code\":200,\"msg\":\"成功\",\"data\":" + quote(alipayOrder(order)) + "}");
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The Alipay app-pay order string for repaying the order, unsigned: there is no key.
     */
    private static String alipayOrder(String[] order) throws IOException {
        String bizContent = "{\"out_trade_no\":\"" + order[1] + "\",\"total_amount\":\"" + order[3]
                + "\",\"subject\":\"订单" + order[1] + "还款\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Unlike the order string Alipay's app-pay interface takes, this one carries no app_id,
        // sign_type or sign parameter, so it names no merchant app.
        return "biz_content=" + URLEncoder.encode(bizContent, "UTF-8") + "&charset=utf-8&format=json"
                + "&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(timestamp, "UTF-8") + "&version=1.0";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                        URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
