/*
 * Read-only display for values routed to its tag. While isReceiver holds, each putValue appends
 * text no matter which tag or originator comes with it. The sender flag is forced false, and
 * requestValues has nothing to resend.
 */
package JaltaRio;

import javax.swing.JTextArea;

/**
 * This class extends the JTextArea.
 * It cannot be used for input by the user.
 * It accepts String, int, and double values and
 * appends the String representation of the data.
 */
public class CTextArea extends JTextArea implements ComponentInterface {

    private int myID;
    private AbstractCommunicator myCommunicator;
    private ComponentListener myListener;

    private boolean isReceiver;
    private boolean isSender;

    private int tag;

    public CTextArea() {
        setEditable(false);
        setIsReceiver(true);
        setIsSender(false);
        setTag(0);
    }

    /**
     * The listener is notified only while no communicator has been registered.
     */
    public void addComponentListener(ComponentListener compListener) {
        myListener = compListener;
        if (myListener != null && myCommunicator == null) {
            myListener.registerComponentEvent(new ComponentEvent(this));
         }
    }

    public boolean getIsReceiver() {
       return isReceiver;
    }

    public boolean getIsSender() {
      return isSender;
    }

    public int getTag() {
        return tag;
    }

    public int[] getTags() {
       int[] myTags = new int[1];
       myTags[0] = tag;
       return myTags;
    }

    /**
     * String.valueOf renders 2.5 as "2.5" and 1e10 as "1.0E10".
     */
    public void putValue(double data, int tag, double timeStamp, int originatorID) {
        if (getIsReceiver()) {
            append(String.valueOf(data) + "\n");
        }
    }

    public void putValue(int data, int tag, double timeStamp, int originatorID) {
        if (getIsReceiver()) {
            append(String.valueOf(data) + "\n");
        }
    }

    /**
     * A null String is appended as the text "null", because string concatenation converts it that
     * way.
     */
    public void putValue(String data, int tag, double timeStamp, int originatorID) {
        if (getIsReceiver()) {
            append(data + "\n");
        }
    }

    public void registerCommunicator(AbstractCommunicator communicator, int id) {
        myCommunicator = communicator;
        myID = id;
    }

    public void removeComponentListener(ComponentListener compListener) {
        myListener = null;
    }

    public void requestValues() {
        //no actions taken for this component.
    }

    public void setIsReceiver(boolean isReceiver) {
        this.isReceiver = isReceiver;
    }

    /**
     * The argument is ignored, so getIsSender stays false.
     */
    public void setIsSender(boolean isSender) {
        //this component never sends
        this.isSender = false;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


}
