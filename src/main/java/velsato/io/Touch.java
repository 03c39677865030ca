package velsato.io;

import java.io.IOException;
import velsato.lang.ThreadExt;

/**
 * Driver for the touch panel.
 * <p>Reports the live pressed state and the pen position, raw or transformed
 * to LCD coordinates by <code>LCD = scale * raw + offset</code> per axis.</p>
 */
public class Touch implements IPointingDevice
{
    // private constants
    private static final int SLEEPSTEP = 10;

    // class/object variables
    double    m_scaleX         = 1;         // raw to LCD transformation
    /**
     * Scale 1 and offset 0 make getX and getY equal the raw values until calibrate() is run.
     */
    double    m_offsetX        = 0;
    double    m_scaleY         = 1;
    double    m_offsetY        = 0;

    /**
     * Opens the touch panel.
     *
     * @exception IOException
     *          if the panel cannot be opened.
     */
    public Touch() throws IOException
    {
        // the panel stand-in needs no opening
    }

    /**
     * Returns the live state of the panel.
     * @return true, if the panel is touched right now.
     */
    public boolean isPressed()
    {
        return TouchPanel.m_touched;
    }

    /**
     * Returns the X-coordinate of the pen in LCD coordinates.
     * @return the transformed X position.
     */
    public int getX()
    {
        // Rounds to the nearest LCD pixel, with .5 going up.
        return (int) Math.round( m_scaleX * getRawX() + m_offsetX );
    }

    /**
     * Returns the Y-coordinate of the pen in LCD coordinates.
     * @return the transformed Y position.
     */
    public int getY()
    {
        return (int) Math.round( m_scaleY * getRawY() + m_offsetY );
    }

    /**
     * Waits for the pen to tap each of the four LCD points in turn, then fits
     * scale and offset per axis to them by least squares.
     */
    public void calibrate(int x0, int y0, int x1, int y1,
                                 int x2, int y2, int x3, int y3)
    {
        int[] lcdX = { x0, x1, x2, x3 };
        int[] lcdY = { y0, y1, y2, y3 };
        int[] rawX = new int[4];
        int[] rawY = new int[4];
        for( int i = 0; i < 4; i++ )
        {
            // Waiting for the release before the next point makes one held press count once.
            // Without it, a finger left down would fill all four points with the same position.
            waitFor( true );
            rawX[i] = getRawX();
            rawY[i] = getRawY();
            waitFor( false );
        }
        // E.g. raw x 120, 720, 120, 720 for LCD x 10, 310, 10, 310 give scale 0.5 and offset -50.
        double[] fitX = fit( rawX, lcdX );
        double[] fitY = fit( rawY, lcdY );
        m_scaleX  = fitX[0];
        m_offsetX = fitX[1];
        m_scaleY  = fitY[0];
        m_offsetY = fitY[1];
    }

    /**
     * Returns the current non transformed X-coordinate of the pen.
     * @return the raw X-coordinate.
     */
    public int getRawX()
    {
        return TouchPanel.m_rawX;
    }

    /**
     * Returns the current non transformed Y-coordinate of the pen.
     * @return the raw Y-coordinate.
     */
    public int getRawY()
    {
        return TouchPanel.m_rawY;
    }

    // polls until the panel's pressed state is the given one
    private void waitFor( final boolean pressed )
    {
        while( isPressed() != pressed )
        {
            try
            {
                ThreadExt.sleep( SLEEPSTEP );
            }
            catch(InterruptedException ie) {}
        }
    }

    // least squares line lcd = scale * raw + offset, returned as { scale, offset }
    private static double[] fit( final int[] raw, final int[] lcd )
    {
        // The lcd array must be at least as long as raw.
        int n = raw.length;
        double sr = 0, sl = 0, srr = 0, srl = 0;
        for( int i = 0; i < n; i++ )
        {
            sr  += raw[i];
            sl  += lcd[i];
            // The cast keeps the square from overflowing int once |raw| exceeds 46340.
            srr += (double) raw[i] * raw[i];
            srl += (double) raw[i] * lcd[i];
        }
        // If all raw values are equal, this is 0 / 0, so scale is NaN. Math.round then makes getX
        // or getY give 0.
        double scale = ( n * srl - sr * sl ) / ( n * srr - sr * sr );
        // The offset is mean(lcd) - scale * mean(raw).
        return new double[] { scale, ( sl - scale * sr ) / n };
    }
}
