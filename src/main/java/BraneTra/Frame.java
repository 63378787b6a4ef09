package BraneTra;

/**
 * One frame of a packet; the caller reads the type byte and picks the frame that reads the rest.
 */
abstract class Frame
{
    public int type;

    /**
     * The caller has already read the type byte; read takes the rest of the frame.
     */
    public abstract void read(final PacketBuffer buffer);

    public abstract void write(final PacketBuffer buffer);
}
