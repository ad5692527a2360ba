/*
 * Stand-in for the game's own login and order server (not part of this project): a small HTTP
 * server on 127.0.0.1, on the port of the url given (config.json's "url"). POST /login takes
 * {"gameName", "channel", "param": "{\"sid\": ...}"} and answers account data made from the sid;
 * POST /order takes Pay's fields and answers a new order id with the UC pay fields and their sign.
 * A request it cannot take gets 400.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONObject;

public class GameServer {
    private final HttpServer server;
    private final String url;

    public GameServer(String url) throws IOException {
        this.url = url;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(url).getPort()), 0);
        server.createContext("/login", new Handler() {
            JSONObject answer(JSONObject request) throws Exception {
                String sid = new JSONObject(request.getString("param")).getString("sid");
                JSONObject account = new JSONObject();
                account.put("uid", sid);
                account.put("chyoAccount", request.getString("channel") + "_" + sid);
                account.put("gameName", request.getString("gameName"));
                return account;
            }
        });
        server.createContext("/order", new Handler() {
            JSONObject answer(JSONObject request) throws Exception {
                String order = UUID.randomUUID().toString().replace("-", "");
                JSONObject pay = new JSONObject();
                pay.put("accountId", request.getString("uid"));
                pay.put("amount", String.format("%.2f", Double.parseDouble(request.getString("price"))));
                pay.put("roleId", request.getString("roleId"));
                pay.put("grade", request.getString("roleLv"));
                pay.put("roleName", request.getString("roleName"));
                pay.put("callbackInfo", request.getString("cpOrder"));
                pay.put("cpOrderId", order);
                pay.put("serverId", request.getString("logicId"));
                pay.put("notifyUrl", GameServer.this.url + "/notify");
                pay.put("signType", "MD5");
                pay.put("sign", sign(pay));
                pay.put("chyoOrder", order);
                return pay;
            }
        });
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** MD5 over the fields' key=value pairs in key order, signType left out. */
    private static String sign(JSONObject fields) throws Exception {
        TreeSet<String> keys = new TreeSet<String>();
        for (Iterator<String> i = fields.keys(); i.hasNext(); ) {
            keys.add(i.next());
        }
        keys.remove("signType");
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('=').append(fields.getString(key)).append('&');
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private abstract static class Handler implements HttpHandler {
        abstract JSONObject answer(JSONObject request) throws Exception;

        public void handle(HttpExchange exchange) throws IOException {
            byte[] body;
            int status = 200;
            try {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = answer(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                body = ("refused: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

    }
}
