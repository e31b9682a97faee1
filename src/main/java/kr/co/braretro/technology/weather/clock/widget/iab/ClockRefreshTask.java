/*
 * Timer task that posts empty message code 1 to the clock's handler, so the message is handled on
 * that handler's thread rather than on the timer thread.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import java.util.TimerTask;

class ClockRefreshTask extends TimerTask
{
    final Clock clock;

    ClockRefreshTask(Clock clock)
    {
        this.clock = clock;
    }

    @Override
    public void run()
    {
        clock.handler.sendEmptyMessage(1);
    }
}
