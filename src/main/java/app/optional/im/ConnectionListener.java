package app.optional.im;

/**
 * The type of ChannelOptions.listener.
 */
public interface ConnectionListener {
}
