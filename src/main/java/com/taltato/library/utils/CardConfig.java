package com.taltato.library.utils;

/**
 * A quick-card request to the watch; its text (toString) is the hex body of the 906C command:
 * the operation byte (0 reads the cards, 1 sets one), then for a set the card type, 01/00 for
 * on/off and the message as UTF-8 hex (layout after the operation byte: guess).
 */
public class CardConfig {
    private final int operation;
    private int cardType;
    private boolean value;
    private String message;

    public CardConfig(int operation) {
        this.operation = operation;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        String body = BitStringUtils.padLeft(ByteUtils.intToHex(operation), 2);
        if (operation == 1) {
            body += BitStringUtils.padLeft(ByteUtils.intToHex(cardType), 2) + (value ? "01" : "00")
                    + (message == null ? "" : ByteUtils.stringToHex(message));
        }
        return body;
    }
}
