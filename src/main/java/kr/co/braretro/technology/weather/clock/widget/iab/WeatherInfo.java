/*
 * Holds one parsed report as strings and converts temperatures on demand rather than at parse
 * time. The constructor fixes the current values, and addForecast attaches the forecast
 * afterwards. Every temperature getter goes through convert, which parses the stored text, so a
 * non-numeric temperature throws NumberFormatException.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

/**
 * One weather report as the parser read it. The temperature and the forecast's low and high are in
 * tempUnit ("C" or "F"); the int unit that callers pass is 1 for Celsius and 2 for Fahrenheit, and
 * values come back converted to it, in whole degrees.
 */
public class WeatherInfo {
    private final String city;
    private final String country;
    private final String temperature;
    private final String humidity;
    private final String text;
    private final String code;
    private final String date;
    private final String tempUnit;
    private final String visibility;
    /**
     * Stays null until addForecast runs, and getForecastTemperature reads its fields directly, so
     * calling it first throws NullPointerException.
     */
    private Forecast forecast = null;

    public WeatherInfo(String city, String country, String temperature, String humidity, String text,
                       String code, String date, String tempUnit, String visibility) {
        this.city = city;
        this.country = country;
        this.temperature = temperature;
        this.humidity = humidity;
        this.text = text;
        this.code = code;
        this.date = date;
        this.tempUnit = tempUnit;
        this.visibility = visibility;
    }

    public void addForecast(Forecast forecast) {
        this.forecast = forecast;
    }

    public Forecast getForecast() {
        return forecast;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getDate() {
        return date;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public String getCode() {
        return code;
    }

    public String getConditionCode() {
        return code;
    }

    public String getConditionText() {
        return text;
    }

    public String getDetail() {
        return "Humidity " + humidity + "%, Visibility " + visibility;
    }

    /**
     * The time of day that the condition date carries ("Wed, 16 Dec 2026 10:00 AM KST" gives
     * "10:00 AM"), or the whole date when it holds none.
     */
    public String getUpdateTime() {
        // The lazy .*? takes the shortest prefix, so the first h:mm in the text is kept with its
        // optional AM or PM; a text ending in "9:00 AM KST" gives "9:00 AM". When the pattern does
        // not match, replaceFirst returns the date unchanged.
        return date.replaceFirst("^.*?(\\d{1,2}:\\d{2}( [AP]M)?).*$", "$1");
    }

    public String getTemperature(int unit) {
        return convert(temperature, unit);
    }

    /**
     * Gives the same result as getTemperature and getFahrenheitTemperature: the unit argument, not
     * the method name, picks the scale.
     */
    public String getCelsiusTemperature(int unit) {
        return convert(temperature, unit);
    }

    public String getFahrenheitTemperature(int unit) {
        return convert(temperature, unit);
    }

    /**
     * lowHigh 0 gives the forecast's low, 1 its high.
     */
    public String getForecastTemperature(int unit, int lowHigh) {
        return convert(lowHigh == 0 ? forecast.low : forecast.high, unit);
    }

    public static String convertToFahrenheit(String celsius) {
        // Math.round rounds half up: 20 gives 20 * 9 / 5 + 32 = 68, and -3 gives 26.6, which
        // becomes 27.
        return String.valueOf(Math.round(Double.parseDouble(celsius) * 9 / 5 + 32));
    }

    /**
     * Only two pairings change the value: unit 2 with Celsius data goes through
     * convertToFahrenheit, and unit 1 with Fahrenheit data through (F - 32) * 5 / 9. Any other
     * pairing, including unit 0 or a tempUnit other than C or F, just rounds the stored number. 41
     * F with unit 1 gives 9 * 5 / 9 = 5, and a low of 23 F gives -5.
     */
    private String convert(String degrees, int unit) {
        if (unit == 2 && "C".equals(tempUnit)) {
            return convertToFahrenheit(degrees);
        }
        double value = Double.parseDouble(degrees);
        if (unit == 1 && "F".equals(tempUnit)) {
            value = (value - 32) * 5 / 9;
        }
        return String.valueOf(Math.round(value));
    }
}
