package velsato.io;

import java.io.IOException;
import velsato.lang.ThreadExt;

/**
 * Implements a BufferedTouch interface.
 * <p>This class listens in a background thread for Touch events.<br>
 * It prolongs the << down pressed >> state of the touch channel.
 * The value is cleared after asking for the value, so that the state is only
 * reported one time. After that, the buffer is empty.</p>
 */
public class BufferedTouch implements IPointingDevice
{
    // private constants
    private static final int SLEEPSTEP = 10;
    // public constants
    /** Default buffering time value (ms). */
    public static final int DEFAULT_BUFFER_TIME = 3000;
    /** Maximum value for the buffering time (ms). */
    public static final int MAX_BUFFER_TIME = 32757;

    // class/object variables
    Touch     m_parent;                     // parent to get the events from
    volatile boolean m_alive          = true;      // some thread stop flag
    volatile boolean m_pressed        = false;     // intermediate pressed flag
    volatile boolean m_bufferedPressed= false;     // buffered pressed flag

    /**
     * Creates a new I/O buffered channel for a touch sensor.
     * The touch will be monitored until the <code>dispose()</code>
     * destructor is called.
     * The default buffering time will be used.
     * @see #dispose()
     * @see velsato.io.BufferedTouch#BufferedTouch(int)
     *
     * @exception IOException
     *          if the underlying Touch cannot be created.
     *
     */
    public BufferedTouch() throws IOException
    {
        this( DEFAULT_BUFFER_TIME );
    }

    /**
     * Creates a new I/O buffered channel for a touch sensor.
     * The touch will be monitored until the <code>dispose()</code>
     * destructor is called.
     * The <code>isPressed()</code> state will be kept the specified time after
     * the sensor has last been seen pressed.
     *
     * @param maxBufferTime
     *          Maximum time for which the buffering should be held.
     * @exception IOException
     *          if the underlying Touch cannot be created.
     * @throws IllegalArgumentException
     *          if the maxBufferTime argument is greater than the maximum
     *          value of <code>MAX_BUFFER_TIME</code>. That is 32757ms.
     * @see #MAX_BUFFER_TIME
     * @see #DEFAULT_BUFFER_TIME
     * @see #dispose()
     *
     */
    public BufferedTouch( final int maxBufferTime ) throws IOException
    {
        // Only the upper bound is checked; zero and negative values are accepted.
        if( maxBufferTime > MAX_BUFFER_TIME )
            throw new IllegalArgumentException();

        // create the parent class
        m_parent  = new Touch();

        // create the monitor thread
        new Thread()
        {
            // No reference to this thread is kept, so dispose() is the only way to stop it.
            public void run()
            {
                setName( "BufferedTouch" );
                int counter = 0;
                while( m_alive )
                {
                    if( m_parent.isPressed() )
                    {
                        // put the touch as << really pressed >> and via
                        // the virtual << buffered >> variable
                        m_pressed        = true;
                        // Set together with m_pressed so that a tap shorter than the gap between
                        // isPressed() calls is still reported once.
                        // Locked, so it cannot fall between the read and the clear in isPressed().
                        synchronized( BufferedTouch.this )
                        {
                            m_bufferedPressed= true;
                        }
                        // Restart the hold time on every pressed sample, so the buffer time counts
                        // from the last moment the sensor was seen pressed.
                        counter          = 0;
                    }
                    else
                    {
                        // The live flag follows the sensor directly; only m_bufferedPressed
                        // outlives a release.
                        m_pressed        = false;
                        if( m_bufferedPressed )
                        {
                            // Counter advances SLEEPSTEP per idle pass, so with the default 3000
                            // the buffered press clears on the idle pass after counter reaches
                            // 3010, about 3 s after release. With 0 it clears on the second idle
                            // pass, and with a negative value on the first.
                            if( counter > maxBufferTime )
                                m_bufferedPressed = false;
                            else
                                counter     += SLEEPSTEP;
                        }
                    }
                    // be nice and slow!
                    try
                    {
                        // This sleep sets both the polling rate and the counter step. The counter
                        // counts loop passes, not measured time, so the real hold runs somewhat
                        // longer than maxBufferTime.
                        ThreadExt.sleep( SLEEPSTEP );
                    }
                    catch(InterruptedException ie) {}
                }
            }
        }.start();
    }

    /**
     * Stops the thread monitoring the physical device.
     * There can be some time taken, until the thread actually ends.
     */
    public void dispose()
    {
        // The loop sees this on its next pass, up to SLEEPSTEP ms later. The underlying Touch is
        // left as is.
        m_alive = false;
    }

    /**
     * Returns the actual state of the touch device.
     * @return true, if the device is currently pressed.
     */
    public synchronized boolean isPressed()
    {
        // get the value
        boolean retValue  = m_pressed | m_bufferedPressed;
        // this read operation clears the buffer
        m_bufferedPressed = false;
        // return the actual buffered data
        return retValue;
    }

    //---------------------------------------------------------- Touchscreen

    /**
     * Returns the current X-coordinate of the pen.
     * The coordinate is the same as the x-coordinates used by the LCD class.
     *
     * @return the actual X position.
     */
    public int getX()
    {
        // Coordinates are read live from the Touch and are not buffered like the pressed state.
        return m_parent.getX();
    }

    /**
     * Returns the current Y-coordinate of the pen.
     * The coordinate is the same as the y-coordinates used by the LCD class.
     *
     * @return the actual Y position.
     */
    public int getY()
    {
        return m_parent.getY();
    }

    /**
     * Determines the transformation parameters from the device coordinates to
     * the LCD ones using four reference points.
     * The call is passed on to the underlying Touch.
     *
     * @param x0
     *          First point's index or position along the LCD x-axis.
     * @param y0
     *          First point's index or position along the LCD y-axis.
     * @param x1
     *          Second point's index or position along the LCD x-axis.
     * @param y1
     *          Second point's index or position along the LCD y-axis.
     * @param x2
     *          Third point's index or position along the LCD x-axis.
     * @param y2
     *          Third point's index or position along the LCD y-axis.
     * @param x3
     *          Fourth point's index or position along the LCD x-axis.
     * @param y3
     *          Fourth point's index or position along the LCD y-axis.
     */
    public void calibrate(int x0, int y0, int x1, int y1,
                                 int x2, int y2, int x3, int y3)
    {
        m_parent.calibrate(x0, y0, x1, y1, x2, y2, x3, y3);
    }

    /**
     * Returns the current non transformed X-coordinate of the pen.
     *
     * @return the raw X-coordinate.
     * @see velsato.io.Touch#getX
     */
    public int getRawX()
    {
        return m_parent.getRawX();
    }

    /**
     * Returns the current non transformed Y-coordinate of the pen.
     *
     * @return the raw Y-coordinate.
     * @see velsato.io.Touch#getY
     */
    public int getRawY()
    {
        return m_parent.getRawY();
    }
}
