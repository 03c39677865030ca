/*
 * Drives a BufferedTouch by playing the finger on the static TouchPanel. It reports two taps,
 * shows a buffer time over MAX_BUFFER_TIME refused, then lets a second thread tap four raw points
 * while calibrate() blocks the main thread, and maps one more tap to LCD coordinates.
 */
import velsato.io.BufferedTouch;
import velsato.io.TouchPanel;

/**
 * Plays both the application and the finger on the touch panel stand-in.
 * Run after the build: <code>java -cp target/classes examples/TouchDemo.java</code>
 */
public class TouchDemo
{
    public static void main( String[] args ) throws Exception
    {
        BufferedTouch touch = new BufferedTouch( 500 );
        tap( 120, 80 );
        // Two isPressed calls in a row show whether the tap is reported to the first call only.
        report( touch );
        tap( 300, 200 );
        report( touch );

        try
        {
            new BufferedTouch( BufferedTouch.MAX_BUFFER_TIME + 1 );
        }
        catch( IllegalArgumentException e )
        {
            System.out.println( "buffer time over MAX_BUFFER_TIME refused" );
        }

        // the finger taps raw = 2 * LCD + 100 on each target while calibrate() waits
        Thread finger = new Thread( () -> {
            try
            {
                tap( 120, 120 );
                tap( 720, 120 );
                tap( 120, 560 );
                tap( 720, 560 );
            }
            catch( InterruptedException e ) {}
        } );
        finger.start();
        // The LCD targets run from (10, 10) to (310, 230); with raw = 2 * LCD + 100 on both axes,
        // raw (420, 340) maps to ((420 - 100) / 2, (340 - 100) / 2) = (160, 120).
        touch.calibrate( 10, 10, 310, 10, 10, 230, 310, 230 );
        finger.join();
        tap( 420, 340 );
        System.out.println( "tap at raw (420, 340) is LCD (" + touch.getX() + ", " + touch.getY() + ")" );

        touch.dispose();
    }

    /**
     * Holds the press and then the release for 100 ms each, so a polling reader sees both edges.
     */
    static void tap( int rawX, int rawY ) throws InterruptedException
    {
        TouchPanel.touch( rawX, rawY );
        Thread.sleep( 100 );
        TouchPanel.release();
        Thread.sleep( 100 );
    }

    static void report( BufferedTouch touch )
    {
        System.out.println( "isPressed: " + touch.isPressed() + ", then " + touch.isPressed()
            + "; raw (" + touch.getRawX() + ", " + touch.getRawY() + ")" );
    }
}
