/*
 * Builds a WeatherInfo from a weather XML document by reading attributes of the first
 * yweather:location, units, atmosphere, condition, wind and forecast elements. Any missing element
 * or attribute ends parsing with null, so a WeatherInfo is created only when every read succeeds.
 * Only the first forecast element is used, giving the result exactly one Forecast.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class YahooWeatherParser {

    public static WeatherInfo parseWeather(Document doc) {
        WeatherInfo info = null;

        // A null document is logged and gives null.
        if (doc != null) {
            String city = null;
            String country = null;
            String temp = null;
            String chill = null;
            String code = null;
            String humidity = null;
            String text = null;
            String date = null;
            String visibility = null;
            String day = null;
            String forecastDate = null;
            String low = null;
            String high = null;
            String forecastText = null;
            String forecastCode = null;

            try {
                Element root = doc.getDocumentElement();
                // normalize merges adjacent text nodes and drops empty ones below the root before
                // the lookups.
                root.normalize();

                // item(0) is null when the tag is absent, and the chained getAttributes then
                // throws; the catch below turns that into a null result.
                NamedNodeMap attrBlock = root.getElementsByTagName(
                        "yweather:location").item(0).getAttributes();
                if (attrBlock != null) {
                    // getNamedItem returns null for a missing attribute, so e.g. a location
                    // element without a country makes getNodeValue throw and the whole parse
                    // return null.
                    city = attrBlock.getNamedItem("city").getNodeValue();
                    country = attrBlock.getNamedItem("country").getNodeValue();
                }
                attrBlock = root.getElementsByTagName("yweather:units").item(0).getAttributes();
                if (attrBlock != null) {
                    // temp comes from the units element, not from a reading in condition.
                    temp = attrBlock.getNamedItem("temperature").getNodeValue();
                }
                attrBlock = root.getElementsByTagName("yweather:atmosphere").item(0).getAttributes();
                if (attrBlock != null) {
                    humidity = attrBlock.getNamedItem("humidity").getNodeValue();
                    visibility = attrBlock.getNamedItem("visibility").getNodeValue();
                }
                attrBlock = root.getElementsByTagName("yweather:condition").item(0).getAttributes();
                if (attrBlock != null) {
                    text = attrBlock.getNamedItem("text").getNodeValue();
                    code = attrBlock.getNamedItem("code").getNodeValue();
                    date = attrBlock.getNamedItem("date").getNodeValue();
                }
                attrBlock = root.getElementsByTagName("yweather:wind").item(0).getAttributes();
                if (attrBlock != null) {
                    chill = attrBlock.getNamedItem("chill").getNodeValue();
                }
                attrBlock = root.getElementsByTagName("yweather:forecast").item(0).getAttributes();
                if (attrBlock != null) {
                    day = attrBlock.getNamedItem("day").getNodeValue();
                    forecastDate = attrBlock.getNamedItem("date").getNodeValue();
                    low = attrBlock.getNamedItem("low").getNodeValue();
                    high = attrBlock.getNamedItem("high").getNodeValue();
                    forecastText = attrBlock.getNamedItem("text").getNodeValue();
                    forecastCode = attrBlock.getNamedItem("code").getNodeValue();
                }
            } catch (Exception e) {
                Log.e("YahooWeatherHelper", "Something wroing with parser data");
                return null;
            }
            // Argument order follows the WeatherInfo constructor: chill goes third and temp
            // eighth, and since all are strings, swapping variables here would mix up fields
            // without a compile error.
            info = new WeatherInfo(city, country, chill, humidity, text, code, date,
                    temp, visibility);
            // Later forecast elements in the document are ignored.
            info.addForecast(new Forecast(day, forecastDate, low, high, forecastText,
                    forecastCode));
        } else {
            Log.e("YahooWeatherHelper", "Invalid doc weatehr");
        }
        return info;
    }


}
