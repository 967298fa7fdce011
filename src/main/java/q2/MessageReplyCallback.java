package q2;

import result.ResultCallback;

/**
 * A ResultCallback that answers a phone notification with the reply the watch sends; the manager
 * confirms such a reply to the watch ("00").
 */
public interface MessageReplyCallback extends ResultCallback {
}
