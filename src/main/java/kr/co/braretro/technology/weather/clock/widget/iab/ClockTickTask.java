/*
 * Timer task that calls clock.updateTime directly, so that method runs on the Timer's background
 * thread.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import java.util.TimerTask;

class ClockTickTask extends TimerTask
{
    final Clock clock;

    ClockTickTask(Clock clock)
    {
        this.clock = clock;
    }

    @Override
    public void run()
    {
    	clock.updateTime();
    }
}
