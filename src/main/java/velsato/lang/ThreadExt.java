package velsato.lang;

/**
 * Thread helpers.
 */
public class ThreadExt
{
    /**
     * Sleeps the current thread for the given time.
     *
     * @param ms
     *          Time to sleep (ms).
     * @exception InterruptedException
     *          if the thread is interrupted while sleeping.
     */
    public static void sleep( final int ms ) throws InterruptedException
    {
        // A negative ms makes Thread.sleep throw IllegalArgumentException.
        Thread.sleep( ms );
    }
}
