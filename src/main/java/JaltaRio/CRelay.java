/*
 * Relays typed values between a communicator and a RelayListener without drawing anything. Values
 * arriving through putValue from other originators are converted by the receive flags, stored in
 * intValue, doubleValue or stringValue, and announced by a relay event, whose listener reads them
 * back through the getters. Values given to the set methods are converted by the send flags,
 * stored in the same fields and sent to the communicator under the single tag with this relay's
 * id. typeLastSent records the type sent so that requestValues can repeat it. registerCommunicator
 * must be called before any set method sends anything.
 */
package JaltaRio;

import javax.swing.JComponent;

public class CRelay extends JComponent implements ComponentInterface {

    /**
     * Id given by registerCommunicator; it is stamped on outgoing values and used to drop incoming
     * values that this relay sent itself.
     */
    private int myID;
    private AbstractCommunicator myCommunicator;
    private ComponentListener myListener;
    private RelayListener myRelayListener;

    /**
     * Records which typed value was sent last, so that requestValues can send the same type again.
     * It stays NOTHING_SENT until a set method succeeds.
     */
    private int typeLastSent = NOTHING_SENT; //to save what type of data
                                                            //was last sent to the communicator
    private static final int NOTHING_SENT  = 0;
    private static final int INT_SENT      = 1;
    private static final int DOUBLE_SENT   = 2;
    private static final int STRING_SENT   = 3;

    private boolean isReceiver = true;
    private boolean isSender = true;

    /**
     * The receive pair decides which field and event an incoming number lands in, and the send
     * pair decides which type goes out; all four start false, so types pass through unchanged.
     */
    private boolean receiveDoubleAsInt;
    private boolean receiveIntAsDouble;
    private boolean sendDoubleAsInt;
    private boolean sendIntAsDouble;
    private int tag;
    private int intValue;
    private double doubleValue;
    private String stringValue;

    public CRelay() {
        sendIntAsDouble = false;
        sendDoubleAsInt = false;
        receiveIntAsDouble = false;
        receiveDoubleAsInt = false;
    }

    /**
     * Keeps only one listener, replacing any earlier one, and tells it only while no communicator
     * has been registered yet.
     */
    public void addComponentListener(ComponentListener compListener) {
        myListener = compListener;
        if (myListener != null && myCommunicator == null) {
            myListener.registerComponentEvent(new ComponentEvent(this));
        }
    }

    public void addRelayListener(RelayListener relayListener) {
        myRelayListener = relayListener;
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public boolean getIsReceiver() {
        return isReceiver;
    }

    public boolean getIsSender() {
        return isSender;
    }

    public boolean getReceiveDoubleAsInt() {
        return receiveDoubleAsInt;
    }

    public boolean getReceiveIntAsDouble() {
        return receiveIntAsDouble;
    }

    public boolean getSendDoubleAsInt() {
        return sendDoubleAsInt;
    }

    public boolean getSendIntAsDouble() {
        return sendIntAsDouble;
    }

    public String getStringValue() {
        return stringValue;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Each call builds a fresh one-element array, so a relay is grouped under exactly one tag.
     */
    public int[] getTags() {
       int[] myTags = new int[1];
       myTags[0] = tag;
       return myTags;
    }

    /**
     * The tag and timeStamp arguments are not checked, so any value not sent by this relay is
     * taken. With receiveDoubleAsInt set, 7.9 becomes intValue 7 and -7.9 becomes -7, because the
     * cast truncates toward zero, and the int event fires instead of the double one.
     */
    public void putValue(double data, int tag, double timeStamp, int originatorId) {
        if (getIsReceiver() && myRelayListener != null && originatorId != myID ) {

            if(getReceiveDoubleAsInt()) {
                intValue = (int)data;
                myRelayListener.relayIntEvent(new RelayEvent(this));
            }
            else {
                doubleValue = data;
                myRelayListener.relayDoubleEvent(new RelayEvent(this));
            }
        }
    }

    /**
     * An int widens exactly to a double, so with receiveIntAsDouble set, 5 arrives as doubleValue
     * 5.0 through the double event.
     */
    public void putValue(int data, int tag, double timeStamp, int originatorId) {
        if(getIsReceiver() && myRelayListener != null && originatorId != myID ) {

            if(getReceiveIntAsDouble()) {
                doubleValue = data;
                myRelayListener.relayDoubleEvent(new RelayEvent(this));
            }
            else {
                intValue = data;
                myRelayListener.relayIntEvent(new RelayEvent(this));
            }
        }
    }

    /**
     * Null data is stored as null and still fires the string event.
     */
    public void putValue(String data, int tag, double timeStamp, int originatorId) {
        if (getIsReceiver() && myRelayListener != null && originatorId != myID ) {
            stringValue = data;
            myRelayListener.relayStringEvent(new RelayEvent(this));
        }
    }

    public void registerCommunicator(AbstractCommunicator communicator, int id) {
        myCommunicator = communicator;
        myID = id;
    }

    /**
     * Clears the stored listener whatever argument is passed.
     */
    public void removeComponentListener(ComponentListener compListener) {
        myListener = null;
    }

    public void removeRelayListener(RelayListener relayListener) {
      myRelayListener = null;
    }

    /**
     * Re-sends the stored field of the type last sent. The send flags are read again, so a flag
     * changed since then can alter the type that goes out.
     */
    public void requestValues() {
        switch (typeLastSent) {
            case NOTHING_SENT:
                break;
            case INT_SENT: setIntValue(getIntValue());
                break;
            case DOUBLE_SENT: setDoubleValue(getDoubleValue());
                break;
            case STRING_SENT: setStringValue(getStringValue());
                break;
        }
    }

    public void setDoubleValue(double value) {

        // When the relay is not a sender or has no communicator, the value is discarded and
        // typeLastSent is left unchanged.
        if(getIsSender() && myCommunicator != null) {

            // With sendDoubleAsInt set, 3.7 is sent as int 3 and typeLastSent becomes INT_SENT, so
            // requestValues later resends the int.
            if(getSendDoubleAsInt()) {
                intValue = (int) value;
                myCommunicator.putValue(intValue, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
                typeLastSent = INT_SENT;
            }
            else {
                doubleValue = value;
                myCommunicator.putValue(doubleValue, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
                typeLastSent = DOUBLE_SENT;
            }
        }
    }

    public void setIntValue(int value) {

        if(getIsSender() && myCommunicator != null) {

            // With sendIntAsDouble set, 4 goes out as 4.0 and is remembered as a double send.
            if(getSendIntAsDouble()) {
                doubleValue = value;
                myCommunicator.putValue(doubleValue, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
                typeLastSent = DOUBLE_SENT;
            }
            else {
                intValue = value;
                myCommunicator.putValue(intValue, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
                typeLastSent = INT_SENT;
            }
        }
    }

    public void setIsReceiver(boolean isReceiver) {
        this.isReceiver = isReceiver;
    }

    public void setIsSender(boolean isSender) {
       this.isSender = isSender;
    }

    public void setReceiveDoubleAsInt(boolean receiveDoubleAsInt) {
       this.receiveDoubleAsInt = receiveDoubleAsInt;
    }

    public void setReceiveIntAsDouble(boolean receiveIntAsDouble) {
        this.receiveIntAsDouble = receiveIntAsDouble;
    }

    public void setSendDoubleAsInt(boolean sendDoubleAsInt) {
        this.sendDoubleAsInt = sendDoubleAsInt;
    }

    public void setSendIntAsDouble(boolean sendIntAsDouble) {
       this.sendIntAsDouble = sendIntAsDouble;
    }

    /**
     * As in the other set methods, nothing is stored unless the value is actually sent.
     */
    public void setStringValue(String value) {
        if (getIsSender() && myCommunicator != null) {
            stringValue = value;
            myCommunicator.putValue(stringValue, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
            typeLastSent = STRING_SENT;
        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
