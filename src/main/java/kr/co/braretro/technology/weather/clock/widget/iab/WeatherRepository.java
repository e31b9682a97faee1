/*
 * Fetches one weather report over HTTP and passes the body through XmlHelper to
 * YahooWeatherParser, returning the parsed WeatherInfo. A single shared instance is reached
 * through getInstance. The base URL is read from a system property on every call, so setting the
 * property before a request sends that request to another server.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks the weather service for the forecast of a place found by WeatherRequestTask.
 */
public class WeatherRepository {
    private static final WeatherRepository instance = new WeatherRepository();

    static WeatherRepository getInstance() {
        return instance;
    }

    /**
     * The weather service's query URL, to which the URL-encoded query is appended. The system
     * property "weather.service.url" points it at another server.
     */
    static String serviceUrl() {
        return System.getProperty("weather.service.url", "http://query.yahooapis.com/v1/public/yql?q=");
    }

    /**
     * The woeid is bound to the query's @woeid variable by a URL parameter of the same name.
     * Returns null when the request fails or the answer lacks any part of the weather.
     */
    WeatherInfo getWeatherInfo(String woeid) {
        try {
            // The query text asks for Celsius with u='c' and is URL-encoded once; the woeid is
            // encoded separately as its own parameter.
            String query = URLEncoder.encode("select * from weather.forecast where woeid=@woeid and u='c'", "UTF-8");
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(serviceUrl() + query + "&woeid=" + URLEncoder.encode(woeid, "UTF-8"));
            // Blocks the calling thread until the whole response body has been read into a string.
            String xml = EntityUtils.toString(client.execute(get).getEntity());
            return YahooWeatherParser.parseWeather(new XmlHelper().parseXml(xml));
        } catch (Exception e) {
            Log.e("WeatherRepository", "Can not get weather for woeid " + woeid, e);
            return null;
        }
    }
}
