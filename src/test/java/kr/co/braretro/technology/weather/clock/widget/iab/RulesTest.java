/*
 * Checks rules that need no screen: which of two locations the provider keeps, how the parser
 * handles complete and incomplete answers, a weather request whose place lookup finds nothing, and
 * unit conversion in WeatherInfo. Each test builds its own inputs. The request test points the
 * service URL at a local WeatherServiceStub through the system property that WeatherRepository
 * reads.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules and error paths that the widget and its configure screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Sets only the provider, the time in ms and the accuracy radius in metres; latitude and
     * longitude stay at 0.
     */
    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void chooseBetterLocationWeighsAgeThenAccuracyThenProvider() {
        WeatherWidgetProvider provider = new WeatherWidgetProvider();
        // The cached location is at 1,000,000 ms with 30 m accuracy, and each case below differs
        // from it in age, accuracy or provider.
        Location cached = fix("gps", 1_000_000, 30);
        // 150,000 ms newer wins even at 900 m accuracy, and 150,000 ms older loses even at 5 m, so
        // a gap that large outweighs accuracy.
        Location newer = fix("gps", 1_150_000, 900);
        assertSame("significantly newer", newer, provider.chooseBetterLocation(newer, cached));
        assertSame("significantly older", cached, provider.chooseBetterLocation(fix("gps", 850_000, 5), cached));
        // 10,000 ms older but 20 m more accurate, so it wins on accuracy despite coming from
        // another provider.
        Location moreAccurate = fix("network", 990_000, 10);
        assertSame("more accurate", moreAccurate, provider.chooseBetterLocation(moreAccurate, cached));
        // 10,000 ms newer from the same provider and 170 m less accurate is within 200 m, so it
        // wins; at 250 m it is 220 m worse and the cached location stays.
        Location slightlyWorse = fix("gps", 1_010_000, 200);
        assertSame("newer, same provider, within 200 m", slightlyWorse, provider.chooseBetterLocation(slightlyWorse, cached));
        assertSame("newer but 220 m less accurate", cached, provider.chooseBetterLocation(fix("gps", 1_010_000, 250), cached));
        // Newer and only 20 m less accurate, but from another provider, so the cached location
        // stays.
        assertSame("newer, less accurate, other provider", cached, provider.chooseBetterLocation(fix("network", 1_010_000, 50), cached));
    }

    @Test
    public void parserGivesNullWhenAnElementIsMissing() {
        // A complete channel: the wind chill, not the condition, supplies the current temperature
        // -8, and the condition date supplies the update time.
        String channel = "<channel><yweather:location city=\"Seoul\" country=\"South Korea\"/>"
                + "<yweather:units temperature=\"C\"/><yweather:atmosphere humidity=\"41\" visibility=\"16\"/>"
                + "<yweather:condition text=\"Sunny\" code=\"32\" date=\"Wed, 16 Dec 2026 9:00 AM KST\"/>"
                + "<yweather:wind chill=\"-8\"/>"
                + "<yweather:forecast day=\"Thu\" date=\"17 Dec 2026\" low=\"-7\" high=\"2\" text=\"Fair\" code=\"34\"/></channel>";
        XmlHelper xml = new XmlHelper();
        WeatherInfo info = YahooWeatherParser.parseWeather(xml.parseXml(channel));
        assertEquals("-8", info.getCelsiusTemperature(1));
        assertEquals("9:00 AM", info.getUpdateTime());
        // Removing only the wind element, or sending an empty channel, makes parseWeather return
        // null.
        assertNull(YahooWeatherParser.parseWeather(xml.parseXml(channel.replace("<yweather:wind chill=\"-8\"/>", ""))));
        assertNull(YahooWeatherParser.parseWeather(xml.parseXml("<channel>")));
    }

    @Test
    public void requestWithNoPlaceFoundSendsNoWeather() throws Exception {
        WeatherServiceStub service = new WeatherServiceStub(0);
        System.setProperty("weather.service.url", service.url());
        Handler handler = new Handler(Looper.getMainLooper());
        new WeatherRequestTask(RuntimeEnvironment.getApplication(), handler)
                .fetchWeather("select * from geo.placefinder where text='30.0,150.0' and gflags='R'");
        service.stop();
        // 100 is the what of the weather message, the same one WidgetTest hands to ProviderHandler
        // with a WeatherInfo.
        assertFalse(handler.hasMessages(100));
    }

    @Test
    public void weatherInfoConvertsBetweenUnits() {
        // 20 C asked in Fahrenheit gives 20 * 9 / 5 + 32 = 68; asked in Celsius it stays 20.
        WeatherInfo celsius = new WeatherInfo("c", "k", "20", "", "", "", "", "C", "");
        assertEquals("68", celsius.getFahrenheitTemperature(2));
        assertEquals("20", celsius.getCelsiusTemperature(1));
        WeatherInfo fahrenheit = new WeatherInfo("c", "k", "41", "", "", "", "", "F", "");
        fahrenheit.addForecast(new Forecast("Thu", "", "23", "50", "", "34"));
        // 41 F gives (41 - 32) * 5 / 9 = 5 in Celsius; the forecast low 23 gives -5 and the high
        // 50 gives 10.
        assertEquals("5", fahrenheit.getCelsiusTemperature(1));
        assertEquals("41", fahrenheit.getFahrenheitTemperature(2));
        assertEquals("-5", fahrenheit.getForecastTemperature(1, 0));
        assertEquals("10", fahrenheit.getForecastTemperature(1, 1));
    }
}
