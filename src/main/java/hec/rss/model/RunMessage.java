/*
 * Immutable pair of the text and type of one run message. Only code in the same package can create
 * one.
 */
package hec.rss.model;

/**
 * Simple data structure for storing the message text and type of a
 * simulation run message.
 *
 */
public final class RunMessage {

    private String text;
    private RssRun.MsgType type;

    /**
     * Constructor
     *
     * @param _text Message text
     * @param _type Message type
     */
    RunMessage(String _text, RssRun.MsgType _type) {
        text = _text;
        type = _type;
    }

    /**
     * @return message type
     */
    public final RssRun.MsgType getType() {
        return type;
    }

    /**
     * @return message text
     */
    public final String getText() {
        return text;
    }
}
