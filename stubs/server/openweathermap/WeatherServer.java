// Stand-in for the OpenWeatherMap server, which can't be reached here: a small local HTTP server,
// for runs and tests only, that answers the current weather request in OpenWeatherMap's JSON shape.
package openweathermap;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers every current weather request with the conditions it was started with, at the request's
 * lat and lon. While it runs it is the JVM's HTTP proxy, so the app keeps its real URL.
 */
public class WeatherServer {
    private final HttpServer mServer;

    /**
     * @param kelvin the temperature, in Kelvin as OpenWeatherMap gives it
     * @param main the weather group, such as "Clouds"
     * @param description the condition, such as "broken clouds"
     */
    public WeatherServer(double kelvin, String main, String description) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/data/2.5/weather", exchange -> {
            byte[] body;
            try {
                JSONObject coord = new JSONObject();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue[0].equals("lat") || keyValue[0].equals("lon")) {
                        coord.put(keyValue[0], Double.parseDouble(keyValue[1]));
                    }
                }
                body = new JSONObject()
                        .put("coord", coord)
                        .put("weather", new JSONArray().put(new JSONObject()
                                .put("main", main).put("description", description)))
                        .put("main", new JSONObject().put("temp", kelvin))
                        .put("cod", 200)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public void start() {
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    /**
     * The proxy setting stays, so later requests fail here rather than leave the machine.
     */
    public void stop() {
        mServer.stop(0);
    }
}
