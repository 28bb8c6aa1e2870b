/*
 * Every reply carries code 200 and message ok, even for paths the server does not know. Its only
 * failure is a bare 500 with no body when handling throws, so it never gives the error answers a
 * real server can. Device ids count up from device-1 for the life of the server, and reset does
 * not restart them.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server (ADSDK.getURL()) and the billing server (URLS): one HTTP server on
 * 127.0.0.1 that the JVM's http.proxyHost/http.proxyPort point every request at. It serves the ads
 * of stubs/ads.json, gives each new device an id, serves each ad's image as a solid placeholder
 * PNG, answers every report with success, and keeps the requests that reached it.
 */
public class StandInServer implements HttpHandler {

    private final HttpServer server;
    private final JSONObject data;
    private final List<String> requests = new ArrayList<String>();
    private String pushTimeList;
    private int devices;

    private StandInServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/ads.json").toPath()), "UTF-8"));
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What reached the server, each as its path and then its form parameters. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    public synchronized void reset() {
        requests.clear();
        pushTimeList = data.optString("push_time_list");
    }

    public synchronized void setPushTimeList(String pushTimeList) {
        this.pushTimeList = pushTimeList;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                requests.add(body.length() > 0 ? path + "?" + body : path);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/img/")) {
                reply = image(Integer.parseInt(name.replace(".png", "")));
                type = "image/png";
            } else {
                reply = answer(name, body).toString().getBytes("UTF-8");
            }
        } catch (Exception ex) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private synchronized JSONObject answer(String name, String body) throws Exception {
        JSONObject reply = new JSONObject().put("code", 200).put("message", "ok");
        if (name.equals("init")) {
            reply.put("device_id", "device-" + (++devices))
                    .put("banner_interval", data.getInt("banner_interval"))
                    .put("push_time_list", pushTimeList);
        } else if (name.equals("push")) {
            int lastId = Integer.parseInt(param(body, "last_push_id"));
            JSONArray items = new JSONArray();
            for (JSONObject item : items("push")) {
                if (item.getInt("id") > lastId) {
                    items.put(item);
                    break;
                }
            }
            reply.put("advertises", items);
        } else if (data.getJSONObject("lists").has(name)) {
            reply.put("advertises", new JSONArray(items(name)));
        }
        return reply;
    }

    private List<JSONObject> items(String list) throws Exception {
        JSONArray ids = data.getJSONObject("lists").getJSONArray(list);
        JSONArray all = data.getJSONArray("items");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).getInt("id") == ids.getInt(i)) {
                    items.add(all.getJSONObject(j));
                }
            }
        }
        return items;
    }

    private static String param(String body, String name) throws Exception {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "0";
    }

    /** A 48x48 PNG of one solid colour, a different hue for each ad. */
    private static byte[] image(int id) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.27f, 0.7f, 0.9f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
