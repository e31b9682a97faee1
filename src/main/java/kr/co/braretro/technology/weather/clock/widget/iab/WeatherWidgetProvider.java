/*
 * Runs home-screen widgets that show a clock, the current weather or a one-day forecast, and keeps
 * them refreshing. initWidget creates the shared Clock, hands it updateHandler and starts its
 * location timer; it runs on enable, or on an update broadcast while clock is null. Locations pass
 * through selectLastLocation and updateLocation into lastLocation, and updateWeather turns the
 * static weatherInfo into the strings and icons that updateWidgetViews draws. Each update
 * broadcast redraws every instance and re-arms a one-second alarm that resends it. disableWidget
 * clears the static state, so the next update initializes again.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class WeatherWidgetProvider extends AppWidgetProvider {
	/**
	 * Static so the values outlive a single provider instance: initWidget sets them during one
	 * broadcast, and later update, click and disable broadcasts read them.
	 */
	private static LocationManager locationManager = null;
	static Location lastLocation = null;
	/**
	 * Read by updateWeather and updateWidgetViews; while it is null, updateWidgetViews draws only
	 * the time and date.
	 */
	static WeatherInfo weatherInfo = null;
	/**
	 * Hold the pending one-second repeat set in onReceive, so removePreviousAlarm and
	 * disableWidget can cancel it.
	 */
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;
	/**
	 * Null means not initialized: an update broadcast then runs initWidget, and updateWidgetViews
	 * shows only an unavailable message.
	 */
	public static Clock clock;
	/**
	 * Same object as clock.getSettings() after initWidget; cleared together with clock in
	 * disableWidget.
	 */
	public static WidgetSettings settings;

	/**
	 * Current and forecast icons from updateWeather. initWidget preloads the code-3200 image, and
	 * updateWidgetViews picks one of the two by the widget's forecastView.
	 */
	static Bitmap conditionBitmap = null;
	static Bitmap forecastBitmap = null;
	/**
	 * Display text written by updateWeather. updateWidgetViews rewrites temperature, lowTemp and
	 * highTemp with each widget's own unit setting before drawing.
	 */
	static String country = "";
	static String city = "";
	static String condition = "";
	static String detail = "";
	static String temperature = "";
	static String updateTime = "";
	static String forecastDay = "";
	static String forecastDate = "";
	static String lowTemp = "";
	static String highTemp = "";
	static String forecastCondition = "";
	static String forecastCode = "";
    /**
     * Toggled between 0 and 1 by the premium click broadcast and saved as every widget's
     * forecastView, where 1 shows the forecast and 0 the current conditions.
     */
    static int clickState=0;

	WeatherRequestTask requestTask = null;

	boolean ready = false;
	/**
	 * Condition codes 0 to 47 index this table directly; code 3200 has its own drawable and is
	 * handled separately in updateWeather.
	 */
	private Integer conditionIcons[] = {
			R.drawable.ic_condition00, R.drawable.ic_condition01,
			R.drawable.ic_condition02, R.drawable.ic_condition03,
			R.drawable.ic_condition04, R.drawable.ic_condition05,
			R.drawable.ic_condition06, R.drawable.ic_condition07,
			R.drawable.ic_condition08, R.drawable.ic_condition09,
			R.drawable.ic_condition10, R.drawable.ic_condition11,
			R.drawable.ic_condition12, R.drawable.ic_condition13,
			R.drawable.ic_condition14, R.drawable.ic_condition15,
			R.drawable.ic_condition16, R.drawable.ic_condition17,
			R.drawable.ic_condition18, R.drawable.ic_condition19,
			R.drawable.ic_condition20, R.drawable.ic_condition21,
			R.drawable.ic_condition22, R.drawable.ic_condition23,
			R.drawable.ic_condition24, R.drawable.ic_condition25,
			R.drawable.ic_condition26, R.drawable.ic_condition27,
			R.drawable.ic_condition28, R.drawable.ic_condition29,
			R.drawable.ic_condition30, R.drawable.ic_condition31,
			R.drawable.ic_condition32, R.drawable.ic_condition33,
			R.drawable.ic_condition34, R.drawable.ic_condition35,
			R.drawable.ic_condition36, R.drawable.ic_condition37,
			R.drawable.ic_condition38, R.drawable.ic_condition39,
			R.drawable.ic_condition40, R.drawable.ic_condition41,
			R.drawable.ic_condition42, R.drawable.ic_condition43,
			R.drawable.ic_condition44, R.drawable.ic_condition45,
			R.drawable.ic_condition46, R.drawable.ic_condition47 };

	/**
	 * Receives message 2 from updateLocation; initWidget also gives it to the Clock as that
	 * object's handler.
	 */
	Handler updateHandler = new ProviderHandler(this);
	/**
	 * One listener object, registered with each enabled provider in getProviderLocation and
	 * unregistered by selectLastLocation and removeLocationUpdates.
	 */
	private final LocationListener locationListener = new LocationUpdateListener(this);
	/**
	 * Set by initWidget and nulled by disableWidget. updateWeather needs it for preferences and
	 * resources, so it must not run before initWidget.
	 */
	static Context context;

    /**
     * For an enabled provider, registers locationListener with no minimum interval and a
     * 1000-meter minimum distance, then returns the last known location, which may be null; a
     * disabled provider yields null.
     */
    private Location getProviderLocation(String provider, int resId) {
        Location location = null;
        if (locationManager.isProviderEnabled(provider)) {
            locationManager.requestLocationUpdates(provider, 0, 1000, locationListener);
            location = locationManager.getLastKnownLocation(provider);
        }
        return location;
    }

	/**
	 * Has no effect until initWidget has set settings. When a clock exists, its option timer is
	 * stopped and restarted so the new update time applies at once.
	 */
	static void updateWidgetSettings(
			final Context context,
			final AppWidgetManager appWidgetManager,
			int appWidgetId,
			int hoursUnit,
			int tempUnit,
			int textColor,
			int updateTime) {

		Log.d("WeatherWidgetProvider", "updateAppWidget" +
				" appWidgetId=" + appWidgetId +
				" hoursUnit=" + hoursUnit +
				" temperatureUnit=" + tempUnit +
				" textColor=" + textColor +
				" updateTime=" + updateTime);

        if (settings != null) {
            settings.setHoursUnit(hoursUnit);
            settings.setTemperatureUnit(tempUnit);
            settings.setTextColor(textColor);
            settings.setUpdateTime(updateTime);
            if (clock != null) {
                clock.stopTimer();
                clock.startOptionTimer(updateTime);
            }
        }
	}

    private boolean isSameString(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * Unregisters the listener before getProviderLocation registers it again, then passes the best
     * available location to updateLocation; when neither provider has one, nothing is updated.
     */
    final void selectLastLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        Location locGps = getProviderLocation(LocationManager.GPS_PROVIDER, R.string.not_support_gps);
        Location locNetwork = getProviderLocation(LocationManager.NETWORK_PROVIDER, R.string.not_support_network);

        // GPS is passed as newLocation and network as cachedLocation; with equal times and
        // accuracies the network reading wins, since no rule prefers newLocation then.
        if (locGps != null && locNetwork != null) {
            updateLocation(chooseBetterLocation(locGps, locNetwork));
        } else if (locGps != null) {
            updateLocation(locGps);
        } else if (locNetwork != null) {
            updateLocation(locNetwork);
        }
    }

    /**
     * Chooses between two readings: a gap of more than two minutes (120000 ms) decides by time
     * alone, otherwise accuracy, recency and provider decide. A null cachedLocation returns
     * newLocation.
     */
    protected Location chooseBetterLocation(Location newLocation,
                                          Location cachedLocation) {
    Location betterLocation = newLocation;
    if (cachedLocation != null) {
        final int TWO_MINUTES = 1000 * 60 * 2;

        long timeDelta = newLocation.getTime() - cachedLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            betterLocation = newLocation;
        } else if (isSignificantlyOlder) {
            betterLocation = cachedLocation;
        } else {
            // getAccuracy is a radius in meters, so a positive delta means newLocation is less
            // accurate; the int cast truncates, so differences under one meter either way count as
            // equal.
            int accuracyDelta = (int) (newLocation.getAccuracy() - cachedLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            boolean isFromSameProvider = isSameString(newLocation
                    .getProvider(), cachedLocation.getProvider());

            // Example: newLocation 30 s newer at 50 m against 20 m gives delta 30, less accurate
            // but not significantly; it wins only if both share a provider, otherwise
            // cachedLocation is kept.
            if (isMoreAccurate) {
                betterLocation = newLocation;
            } else if (isNewer && !isLessAccurate) {
                betterLocation = newLocation;
            } else if (isNewer && !isSignificantlyLessAccurate
                    && isFromSameProvider) {
                betterLocation = newLocation;
            } else {
                betterLocation = cachedLocation;
            }
        }
    }
    return betterLocation;
    }

	/**
	 * Copies weatherInfo into the static display strings and decodes the two icons. Condition
	 * codes index conditionIcons, with an empty code treated as 0. City and country come from the
	 * Clock preferences, not from weatherInfo.
	 */
	void updateWeather() {
		Log.d("WeatherWidgetProvider", "updateWeather()");
		int iconCode = 0;
		int iconCodeF = 0;
		if (weatherInfo != null) {
			if (weatherInfo.getConditionCode().compareTo("") != 0) {
                iconCode = Integer.parseInt(weatherInfo.getConditionCode());
			} else {
				iconCode = 0;
			}

			PrefsStore preference = new PrefsStore(context);
			city = preference.getString("Clock", "city", "");
			country = preference.getString("Clock", "country", "");

            condition = weatherInfo.getConditionText();
			detail = weatherInfo.getDetail();
			temperature = "";
			Forecast forecastObj = weatherInfo.getForecast();
			if (forecastObj != null) {
				forecastDay = forecastObj.day;
				forecastDate = forecastObj.date;
				lowTemp = forecastObj.low;
				highTemp = forecastObj.high;
				forecastCondition = forecastObj.text;
				forecastCode = forecastObj.code;
				// An empty forecast code leaves iconCodeF at 0.
				if (forecastObj.code.compareTo("") != 0) {
					iconCodeF = Integer.parseInt(forecastObj.code);
				}
			}

			int iTempUnit = clock.getSettings().getTemperatureUnit();
			// 0 shows Fahrenheit, any other unit Celsius
			switch (iTempUnit) {
			case 0:
				temperature = weatherInfo.getFahrenheitTemperature(2);
				temperature = temperature + "ºF";
				// Replaces the low and high copied from forecastObj with values for the chosen
				// unit, prefixed L and H: a returned 12 becomes L12º.
				lowTemp = weatherInfo.getForecastTemperature(2, 0);
				highTemp = weatherInfo.getForecastTemperature(2, 1);
				lowTemp = "L" + lowTemp + "º";
				highTemp = "H" + highTemp + "º";
				break;
			default:
				temperature = weatherInfo.getCelsiusTemperature(1);
				temperature = temperature + "ºC";
				lowTemp = weatherInfo.getForecastTemperature(1, 0);
				highTemp = weatherInfo.getForecastTemperature(1, 1);
				lowTemp = "L" + lowTemp + "º";
				highTemp = "H" + highTemp + "º";
				break;
			}

			updateTime = weatherInfo.getUpdateTime();
		} else {
			Log.e("Clock", "mWeatherInfo == null");
		}

		// Runs even when weatherInfo is null; both codes are then still 0, and the first table
		// entry is decoded for each icon.
		if (iconCode == 3200) {
			conditionBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_condition3200);
		} else {
			conditionBitmap = BitmapFactory.decodeResource(
					context.getResources(), conditionIcons[iconCode]);
		}
		forecastBitmap = BitmapFactory.decodeResource(context.getResources(),
				iconCodeF == 3200 ? R.drawable.ic_condition3200 : conditionIcons[iconCodeF]);

	}

	/**
	 * Must run before anything reads context or clock. It stores the given context statically,
	 * preloads the default condition icon, enables the provider component, obtains the
	 * LocationManager, and creates and starts the Clock.
	 */
	public void initWidget(final Context context) {
		Log.d("WeatherWidgetProvider", "initWidget()");
		WeatherWidgetProvider.context = context;

		conditionBitmap = BitmapFactory.decodeResource(
				WeatherWidgetProvider.context.getResources(),
				R.drawable.ic_condition3200);
		// enable
		ComponentName compName = new ComponentName(
				"kr.co.braretro.technology.weather.clock.widget.iab",
				"kr.co.braretro.technology.weather.clock.widget.iab.WeatherWidgetProvider");
		context.getPackageManager().setComponentEnabledSetting(compName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
        locationManager = (LocationManager) WeatherWidgetProvider.context
                .getSystemService(Context.LOCATION_SERVICE);

		// setHandler comes before startLocationTimer, so the handler is already set when this code
		// starts the timer.
		clock = new Clock();
		clock.setHandler(updateHandler);
		// Starts Clock as a service with an explicit intent; disableWidget stops it with a
		// matching intent.
		WeatherWidgetProvider.context.startService(new Intent( WeatherWidgetProvider.context, Clock.class));
		clock.startLocationTimer();
		// settings keeps the object returned here, and updateWidgetSettings writes into that
		// object.
		settings = clock.getSettings();
	}
	
	
	/**
	 * Rebuilds the whole widget from the layout and pushes it for one id, so every branch must set
	 * everything it needs. Per-widget options come from WeatherWidgetConfigure: time format,
	 * temperature unit, text color and whether the forecast is shown.
	 */
	public void updateWidgetViews(Context context,AppWidgetManager appWidgetManager,int appWidgetId ) {
        RemoteViews view = new RemoteViews(context.getPackageName(),
				R.layout.weather_widget);

		if (view != null && clock != null) {
			int timeUnit = WeatherWidgetConfigure.getTimeFormat(context, appWidgetId);
			int tempUnit = WeatherWidgetConfigure.getTempUnit(context, appWidgetId);
			int viewColor = WeatherWidgetConfigure.getTextColor(context, appWidgetId);
			int forecastView = WeatherWidgetConfigure.getForecastView(context, appWidgetId);
			// Time format 0 calls formatTime(0) and any other value formatTime(1); the AM/PM view
			// is filled either way.
			if (timeUnit == 0) {
				view.setTextViewText(R.id.time_view, clock.formatTime(0));
				view.setTextColor(R.id.time_view, viewColor);
				view.setTextViewText(R.id.am_pm, clock.getAmPm());
				view.setTextColor(R.id.am_pm, viewColor);
			} else {
				view.setTextViewText(R.id.time_view, clock.formatTime(1));
				
				view.setTextColor(R.id.time_view, viewColor);
				view.setTextViewText(R.id.am_pm, clock.getAmPm());
				view.setTextColor(R.id.am_pm, viewColor);
			}
			view.setTextViewText(R.id.date_view, clock.getDateText());
			view.setTextColor(R.id.date_view, viewColor);
			
			// Weather views keep their layout defaults until weatherInfo is set.
			if( weatherInfo != null ) {
				view.setTextViewText(R.id.location_view, city + ", "+ country);
				view.setTextColor(R.id.location_view, viewColor);

				// 0 shows Fahrenheit, any other unit Celsius
				if (tempUnit == 0) {
					temperature = weatherInfo.getFahrenheitTemperature(2);
					temperature = temperature + "ºF";
					lowTemp = weatherInfo.getForecastTemperature(2, 0);
					highTemp = weatherInfo.getForecastTemperature(2, 1);
					lowTemp = "L" + lowTemp + "º";
					highTemp = "H" + highTemp + "º";
				} else {
					temperature = weatherInfo.getCelsiusTemperature(1);
					temperature = temperature + "ºC";
					lowTemp = weatherInfo.getForecastTemperature(1, 0);
					highTemp = weatherInfo.getForecastTemperature(1, 1);
					lowTemp = "L" + lowTemp + "º";
					highTemp = "H" + highTemp + "º";
				}
				view.setTextViewText(R.id.temp_view, temperature);
				view.setTextColor(R.id.temp_view, viewColor);

                // forecastView 1 shows the forecast high, low, condition text and icon; 0 hides
                // the forecast frames and shows the current text and icon; any other value leaves
                // these views unchanged.
                if (forecastView == 1) {
                    view.setTextViewText(R.id.temp_hi_view, highTemp);
					view.setTextViewText(R.id.temp_low_view, lowTemp);
                    view.setViewVisibility(R.id.forecast_view, View.VISIBLE);
                    view.setViewVisibility(R.id.ftemp_frame, View.VISIBLE);
                    view.setTextViewText(R.id.condition_view, forecastCondition);
                    if (forecastBitmap != null) {
                        view.setBitmap(R.id.weather_view, "setImageBitmap", forecastBitmap);
                    }
                } else if (forecastView == 0) {
                    view.setTextViewText(R.id.temp_hi_view, "");
					view.setTextViewText(R.id.temp_low_view, "");
                    view.setViewVisibility(R.id.forecast_view, View.INVISIBLE);
                    view.setViewVisibility(R.id.ftemp_frame, View.INVISIBLE);
                    view.setTextViewText(R.id.condition_view, condition);
                    if (conditionBitmap != null) {
                        view.setBitmap(R.id.weather_view, "setImageBitmap", conditionBitmap);
                    }
                }
                view.setTextColor(R.id.condition_view, viewColor);

				view.setTextViewText(R.id.update_view, updateTime);
				Intent active = new Intent();
                PrefsStore prefs = new PrefsStore(context);
                boolean bPremium = prefs.getBoolean("Clock", "premium", false);
                // Premium users get a click that broadcasts the CLICK action handled in onReceive;
                // other users get a click that opens a market details page.
                if (bPremium) {
                    active.setAction("kr.co.braretro.technology.weather.clock.widget" +
                            ".iab.CLICK");
                    PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT);
                    view.setOnClickPendingIntent(R.id.weather_view, actionPendingIntent);
                } else {
                    Intent googlePlay = new Intent(Intent.ACTION_VIEW, Uri.parse
                            ("market://details?id=com.example.premiumapp"));
                    PendingIntent pendingGooglePlay = PendingIntent.getActivity(context, 0, googlePlay, 0);
                    view.setOnClickPendingIntent(R.id.weather_view, pendingGooglePlay);
                }
			} else {
				Log.e("WeatherWidgetProvider", "mWeatherInfo == null");
			}
		} 
		// Without a clock no time or weather is drawn, only this message; the update is still
		// pushed below.
		if (view != null && clock == null) {
			view.setTextViewText(R.id.condition_view,"Sorry, service is currently not available. Please remove and relaunch.");
			Log.e("WeatherWidgetProvider", "mClock == null");
		}
		appWidgetManager.updateAppWidget(appWidgetId, view);
	}

	/**
	 * Stores the new location and posts message 2 to updateHandler, whose handling lives in
	 * ProviderHandler.
	 */
	public void updateLocation(Location location) {
		Log.d("WeatherWidgetProvider", "updateLocation location Latitude="
				+ location.getLatitude() + ", Longitude="
				+ location.getLongitude());

		if (location != null) {
			lastLocation = location;
		}
		updateHandler.sendEmptyMessage(2);
	}

	public void removeLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Tears down what initWidget and onReceive set up: location updates, the last location, the
	 * repeat alarm and, when a clock exists, the Clock service and the static clock, settings and
	 * context. With clock null afterwards, the next update broadcast runs initWidget again.
	 */
	public void disableWidget(final Context context) {
		Log.d("WeatherWidgetProvider", "disableWidget()");
		ComponentName compName = new ComponentName(
				"kr.co.braretro.technology.weather.clock.widget.iab",
				"kr.co.braretro.technology.weather.clock.widget.iab.WeatherWidgetProvider");
		context.getPackageManager().setComponentEnabledSetting(compName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		if (locationManager != null) {
			removeLocationUpdates();
			locationManager = null;
			Log.d("WeatherWidgetProvider", "LocationManager disabled");
		}

		if (lastLocation != null) {
			lastLocation = null;
			Log.d("WeatherWidgetProvider", "Location disabled");
		}

		if (alarmManager != null && alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
			alarmManager = null;
			alarmIntent = null;
			Log.d("WeatherWidgetProvider", "AlarmManager disabled");
		}

		if (clock != null) {
            // stopService returns false when no matching service was running; either way the
            // statics below are cleared.
            boolean stopService = context.stopService(new Intent(context, Clock.class));
            if (stopService) {
                Log.w("WeatherWidgetProvider", "stopService complete");
            } else {
                Log.w("WeatherWidgetProvider", "stopService not complete, boolean is " + stopService);
            }
			clock = null;
			settings = null;
			WeatherWidgetProvider.context = null;
			Log.d("WeatherWidgetProvider", "Clock disabled");
		}
	}

	/**
	 * Cancels the alarm stored by the last update broadcast; when none has been set, it only logs.
	 */
	public void removePreviousAlarm() {
		if (alarmManager == null || alarmIntent == null) {
			Log.d("WeatherWidgetProvider", "removePreviousAlarm");
		} else {
			alarmManager.cancel(alarmIntent);
		}
	}

	/**
	 * For each removed widget, clears its stored options and frees its id through an AppWidgetHost
	 * with host id 0; an empty array does nothing.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d("WeatherWidgetProvider", "onDeleted()");
		AppWidgetHost host = new AppWidgetHost(context, 0);

		int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
            WeatherWidgetConfigure.clearAppWidgetId(context, appWidgetIds[i]);
			host.deleteAppWidgetId(appWidgetIds[i]);

			Log.e("WeatherWidgetProvider", "onDeleted(), deleteAppWidgetId id is : " + appWidgetIds[i]);
		}
	}

	/**
	 * Runs the full teardown, then kills this process, which also discards all static state.
	 */
	@Override                                                                                                                                             
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("WeatherWidgetProvider", "onDisabled()");
		disableWidget(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override                                                                              
	public void onEnabled(Context context) {
		Log.d("WeatherWidgetProvider", "onEnabled");
		
		// Initializes when the first widget instance is added.
		initWidget(context);
	}

	/**
	 * super.onReceive runs first and dispatches the standard widget broadcasts to onUpdate,
	 * onDeleted, onEnabled and onDisabled; the branches below add handling after that.
	 */
	@Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
		final String action = intent.getAction();
		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			if( clock == null ) {
				initWidget(context);
			}

			removePreviousAlarm();

			// send this update broadcast again one second from now
			long triggerTime = System.currentTimeMillis() + 1 * 1000;
			// Wraps the received intent itself, so the repeat carries the same action and extras
			// and lands back in this branch, about once per second.
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake a sleeping device.
			alarmManager.set(AlarmManager.RTC, triggerTime, alarmIntent);
		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			removePreviousAlarm();
		} else if (action.equals("kr.co.braretro.technology.weather.clock.widget.iab.CLICK")) {
            PrefsStore prefs = new PrefsStore(context);
            boolean bPremium = prefs.getBoolean("Clock", "premium", false);
            // Only premium users toggle clickState, but the state is saved to every widget and all
            // widgets are redrawn in every case; for example, 0 becomes 1 and each widget then
            // shows the forecast.
            if (bPremium) {
                if (clickState == 0) {
                    clickState = 1;
                } else {
                    clickState = 0;
                }
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            for(int appWidgetId : appWidgetIds) {
                WeatherWidgetConfigure.saveForecastView(context, appWidgetId, clickState);
                updateWidgetViews(context , appWidgetManager , appWidgetId);
            }
        }
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Ignores the ids passed in and redraws every instance of this provider.
		appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
        for(int appWidgetId : appWidgetIds) {
			updateWidgetViews(context, appWidgetManager , appWidgetId );
        }
    }
}
