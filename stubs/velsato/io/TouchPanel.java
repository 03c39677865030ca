package velsato.io;

/**
 * Stand-in for the touch panel hardware: a test or an example puts a
 * finger on it, and Touch reads it.
 */
public class TouchPanel
{
    static volatile boolean m_touched = false;  // finger on the panel
    static volatile int     m_rawX    = 0;      // raw position of the finger
    static volatile int     m_rawY    = 0;

    /**
     * Puts a finger down at the given raw position, or moves it there.
     *
     * @param rawX
     *          Raw X position.
     * @param rawY
     *          Raw Y position.
     */
    public static void touch( final int rawX, final int rawY )
    {
        m_rawX    = rawX;
        m_rawY    = rawY;
        m_touched = true;
    }

    /**
     * Lifts the finger.
     */
    public static void release()
    {
        m_touched = false;
    }
}
