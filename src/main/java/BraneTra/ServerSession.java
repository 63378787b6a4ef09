package BraneTra;

/**
 * A session with the server, giving the channel and protocol that SqlTask runs on.
 */
interface ServerSession
{
    /**
     * SqlTask takes this channel together with the protocol from getProtocol.
     */
    ConnectionOptions getChannel();

    ConnectionSettings getProtocol();
}
