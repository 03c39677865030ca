package velsato.io;

/**
 * A pointing device such as a touch screen.
 */
public interface IPointingDevice
{
    /** @return true, if the device is pressed. */
    boolean isPressed();

    /** @return the X position in LCD coordinates. */
    int getX();

    /** @return the Y position in LCD coordinates. */
    int getY();

    /**
     * Fits the device to LCD transformation to four reference points,
     * given as LCD positions.
     */
    void calibrate(int x0, int y0, int x1, int y1,
                   int x2, int y2, int x3, int y3);

    /** @return the X position in device coordinates. */
    int getRawX();

    /** @return the Y position in device coordinates. */
    int getRawY();
}
