/*
 * Checks how Timer counts. It adds whole seconds only while started, formats time as hours :
 * minutes : seconds, and ignores a frame longer than a second. A new Timer set to 3599 starts
 * stopped, so the first two frames add nothing.
 */
package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimerTest {

    @Test
    public void countsWholeSecondsOnlyWhileStartedAndRollsOver() {
        Timer timer = new Timer(new TextureRegion(), null, 3599);
        assertEquals("0 : 59 : 59", timer.getTime());
        timer.act(0.6f);
        timer.act(0.6f);
        assertEquals(3599, timer.getTimerSeconds());

        timer.start();
        timer.act(0.6f);
        timer.act(0.6f);
        // Two 0.6 s frames make one whole second with 0.2 s left over, which takes 3599 to 3600.
        assertEquals("1 : 00 : 00", timer.getTime());
        // A stall longer than a second is not counted.
        timer.act(5f);
        timer.act(0.5f);
        assertEquals(3600, timer.getTimerSeconds());

        timer.stop();
        timer.act(0.9f);
        assertEquals(3600, timer.getTimerSeconds());
        timer.reset();
        assertEquals(0, timer.getTimerSeconds());
        // After reset this frame is counted, even though stop came before it.
        timer.act(0.9f);
        assertEquals(1, timer.getTimerSeconds());
    }
}
