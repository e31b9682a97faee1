/*
 * Timer task that, each time its Timer runs it, sends an empty message with code 1 to the clock's
 * handler.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import java.util.TimerTask;

class ClockMessageTask extends TimerTask
{
    final Clock clock;

    ClockMessageTask(Clock clock)
    {
        this.clock = clock;
    }

    @Override
    public void run()
    {        
        clock.handler.sendEmptyMessage(1);
    }
}
