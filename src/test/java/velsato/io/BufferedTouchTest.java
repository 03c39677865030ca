/*
 * Checks BufferedTouch against the static TouchPanel: a held press reads true on every call, a tap
 * reads true once, a buffered press lapses after the buffer time, an oversized buffer time is
 * refused, raw coordinates follow the pen, calibration fits raw to LCD, and a disposed instance
 * reports no new press. Waits poll BufferedTouch's m_pressed and m_bufferedPressed through
 * within() rather than sleeping a fixed time.
 */
package velsato.io;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class BufferedTouchTest
{
    BufferedTouch m_touch;

    /**
     * TouchPanel state is static, so a finger left down would carry into the next test.
     */
    @After
    public void tearDown()
    {
        TouchPanel.release();
        if( m_touch != null )
            m_touch.dispose();
    }

    // polls until the condition holds or a second has passed
    static boolean within( final BooleanSupplier condition ) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 1000;
        while( !condition.getAsBoolean() && System.currentTimeMillis() < deadline )
            Thread.sleep( 5 );
        // The last check decides the result, so a condition that turns true right at the deadline
        // still passes.
        return condition.getAsBoolean();
    }

    void tap( final int rawX, final int rawY ) throws InterruptedException
    {
        TouchPanel.touch( rawX, rawY );
        // Releasing only after m_pressed follows ensures the press was seen before the release.
        assertTrue( within( () -> m_touch.m_pressed ) );
        TouchPanel.release();
        assertTrue( within( () -> !m_touch.m_pressed ) );
    }

    @Test
    public void heldPressIsLiveAndTapIsReportedOnce() throws Exception
    {
        m_touch = new BufferedTouch();
        tap( 1, 1 );
        assertTrue( m_touch.isPressed() );
        // A tap is reported to one call only; the second call sees the panel released.
        assertFalse( m_touch.isPressed() );

        TouchPanel.touch( 1, 1 );
        assertTrue( within( () -> m_touch.m_pressed ) );
        // While the finger stays down, every call reads true.
        assertTrue( m_touch.isPressed() );
        assertTrue( m_touch.isPressed() );
    }

    @Test
    public void pressIsDroppedAfterBufferTime() throws Exception
    {
        m_touch = new BufferedTouch( 200 );
        tap( 1, 1 );
        long released = System.currentTimeMillis();
        assertTrue( m_touch.m_bufferedPressed );
        assertTrue( within( () -> !m_touch.m_bufferedPressed ) );
        // The press must outlast the release by at least 150 ms, with a buffer time of 200 ms.
        assertTrue( System.currentTimeMillis() - released >= 150 );
        assertFalse( m_touch.isPressed() );
    }

    @Test(expected = IllegalArgumentException.class)
    public void bufferTimeOverMaximumIsRefused() throws Exception
    {
        new BufferedTouch( BufferedTouch.MAX_BUFFER_TIME + 1 );
    }

    @Test
    public void rawCoordinatesFollowThePen() throws Exception
    {
        m_touch = new BufferedTouch();
        TouchPanel.touch( 5, 7 );
        assertEquals( 5, m_touch.getRawX() );
        assertEquals( 7, m_touch.getRawY() );
        // Uncalibrated, the LCD position equals the raw one.
        assertEquals( 5, m_touch.getX() );
        TouchPanel.touch( 40, 60 );
        assertEquals( 40, m_touch.getRawX() );
        assertEquals( 60, m_touch.getRawY() );
    }

    @Test(timeout = 10000)
    public void calibrateMapsRawToLcd() throws Exception
    {
        m_touch = new BufferedTouch();
        // raw x = 2 * lcd + 100, raw y = 3 * lcd - 20; each tap is held for calibrate() to see
        final int[][] taps = { { 120, 10 }, { 720, 10 }, { 120, 670 }, { 720, 670 } };
        Thread finger = new Thread( () -> {
            try
            {
                for( int[] raw : taps )
                {
                    TouchPanel.touch( raw[0], raw[1] );
                    Thread.sleep( 100 );
                    TouchPanel.release();
                    Thread.sleep( 100 );
                }
            }
            catch( InterruptedException e ) {}
        } );
        finger.start();
        m_touch.calibrate( 10, 10, 310, 10, 10, 230, 310, 230 );
        finger.join();
        TouchPanel.touch( 420, 340 );
        // Raw (420, 340) maps to ((420 - 100) / 2, (340 + 20) / 3) = (160, 120).
        assertEquals( 160, m_touch.getX() );
        assertEquals( 120, m_touch.getY() );
    }

    @Test
    public void disposedChannelReportsNoNewPress() throws Exception
    {
        m_touch = new BufferedTouch();
        m_touch.dispose();
        Thread.sleep( 100 );
        // A press made after dispose must still read false 100 ms later.
        TouchPanel.touch( 1, 1 );
        Thread.sleep( 100 );
        assertFalse( m_touch.isPressed() );
    }
}
