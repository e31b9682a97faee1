/*
 * Runs a location lookup off the main thread and turns it into weather data. Each string passed to
 * execute is URL-encoded onto the service URL, fetched over HTTP and parsed as XML; the woeid,
 * city and country of a matching item are saved to the "Clock" preferences. The woeid is then
 * passed to WeatherRepository, and the resulting WeatherInfo is posted to the given Handler as
 * what 100, where ProviderHandler picks it up. The task returns the raw response text, or null
 * when no weather info could be obtained.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WeatherRequestTask extends AsyncTask<String, Void, String> {

    /**
     * Base service URL from WeatherRepository; fetchUrl appends the encoded query to it.
     */
    String baseUrl = WeatherRepository.serviceUrl();
    Context context;
    Handler handler;

    WeatherRequestTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private String fetchUrl(String urlParam) {
        String tmpData = "";

        try {
            // The whole query, quotes and spaces included, is percent-encoded as UTF-8 so it can
            // sit in the URL as one value.
            String query = URLEncoder.encode(urlParam, "UTF-8");
            baseUrl += query;

            Log.d("RequestTask", baseUrl);
            HttpClient myClient = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            request.setURI(new URI(baseUrl));
            HttpResponse response = myClient.execute(request);
            HttpEntity resEntity = response.getEntity();
            tmpData = EntityUtils.toString(resEntity);

        } catch (Throwable t) {
            // Any Throwable, checked or not, propagates unchanged; doInBackground catches
            // Exception, so an Error still escapes the task.
            throw sneakyThrow(t);
        }
        return tmpData;
    }

    String fetchWeather(String location) {
        String tempData = fetchUrl(location);
        Log.d("RequestTask", tempData);

        XmlHelper helper = new XmlHelper();
        Document doc = helper.parseXml(tempData);
        // The helper's tag names decide which elements count; each item with a child node named
        // matchTag has its woeid, city and country read from the item and saved.
        NodeList nl = doc.getElementsByTagName(helper.itemTag);
        String woeid = null;

        for (int i = 0; i < nl.getLength(); i++) {

            Log.d("RequestTask", "i = " + i + ", NodeList nl getLength() = " + nl.getLength());

            Element e = (Element) nl.item(i);
            Log.d("RequestTask", "Element e.getNodeName()=" + e.getNodeName());

            NodeList cnl = e.getChildNodes();

            for (int j = 0; j < cnl.getLength(); j++) {

                Log.d("RequestTask", "cnl.item(i).getNodeName()=" + cnl.item(j).getNodeName());

                if (cnl.item(j).getNodeName().equals(helper.matchTag)) {

                    Log.d("RequestTask", "i = " + i + ", NodeList cnl getLength() = " + cnl.getLength());

                    // If several items match, each overwrites the saved values and woeid ends up
                    // as the last match's.
                    woeid = helper.getChildText(e, helper.woeidTag);
                    String city = helper.getChildText(e, helper.cityTag);
                    String country = helper.getChildText(e, helper.countryTag);

                    PrefsStore preferences = new PrefsStore(context);
                    preferences.putString("Clock", helper.woeidTag, woeid);
                    preferences.putString("Clock", helper.cityTag, city);
                    preferences.putString("Clock", helper.countryTag, country);

                    Log.d("RequestTask", "woeid=" + woeid);
                }
            }
        }

        // With no matching item woeid stays null, no message is sent and the raw text is returned.
        if (woeid != null) {

            WeatherInfo info = WeatherRepository.getInstance().getWeatherInfo(woeid);
            if (info != null) {
                Log.d("getWeatherData", "WeatherInfo getCode=" + info.getCode());
                Log.d("getWeatherData", "WeatherInfo getCity=" + info.getCity());
                Log.d("getWeatherData", "WeatherInfo getCountry=" + info.getCountry());
                Log.d("getWeatherData", "WeatherInfo getHumidity=" + info.getHumidity());
                Log.d("getWeatherData", "WeatherInfo getTempUnit=" + info.getTempUnit());
                Log.d("getWeatherData", "WeatherInfo getTemperature C=" + info.getTemperature(1));
                Log.d("getWeatherData", "WeatherInfo FAHRENHEIT F=" + WeatherInfo.convertToFahrenheit(info.getTemperature(1)));
                Log.d("getWeatherData", "WeatherInfo getDate=" + info.getDate());
                Log.d("getWeatherData", "WeatherInfo getVisibility=" + info.getVisibility());

                // what = 100 is the code ProviderHandler dispatches to updateWeather.
                Message msg = new Message();
                msg.what = 100;
                msg.obj = info;
                handler.sendMessage(msg);

            } else {
                Log.e("getWeatherData", "Can not get weather info");
                // Null signals that the lookup worked but the repository gave no weather data.
                tempData = null;
            }
        }
        return tempData;
    }

    @Override
    protected String doInBackground(String... location) {
        String xmlData = "";
        int len = location.length;
        for (int i = 0; i < len; i++) {
            try {
                xmlData = fetchWeather(location[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return xmlData;
    }

    @Override
    protected void onPostExecute(String result) {
        // Only the superclass behaviour runs; the result reaches the widget through the Handler
        // message, not here.
        super.onPostExecute(result);
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
