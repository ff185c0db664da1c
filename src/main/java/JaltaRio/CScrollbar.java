/*
 * Scrollbar that sends its position, divided by divisor, to a communicator when the user settles
 * it, and moves itself to values from other originators multiplied by divisor. The constructor
 * registers the bar as its own adjustment listener, so every position change reaches
 * adjustmentValueChanged. lastReceived holds the position last set from outside, so that change is
 * not sent back.
 */
package JaltaRio;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class CScrollbar extends JScrollBar implements AdjustmentListener, ComponentInterface {

    private int myID;
    private AbstractCommunicator myCommunicator;
    private ComponentListener myListener;

    private boolean isReceiver;
    private boolean isSender;

    private int tag;
    private double divisor;
    /**
     * Starts at 0, so until a value is received, a user adjustment landing on 0 is not sent.
     * Afterwards, a return to the last received position is not sent either.
     */
    private int lastReceived;

    public CScrollbar() {
        setMaximum(100);
        setMinimum(0);
        setUnitIncrement(1);
        setValue(0);

        setIsReceiver(true);
        setIsSender(true);

        setTag(0);
        setDivisor(1.0);

        addAdjustmentListener(this);
    }

    public void addComponentListener(ComponentListener compListener) {
         myListener = compListener;
         if (myListener != null && myCommunicator == null) {
             myListener.registerComponentEvent(new ComponentEvent(this));
         }
     }

    /**
     * getValueIsAdjusting is true while the thumb is dragged, so only the settled position goes
     * out; with divisor 10.0, position 50 is sent as 5.0.
     */
    public void adjustmentValueChanged (AdjustmentEvent evt) {
        if(getIsSender() && myCommunicator != null && !getValueIsAdjusting() && getValue() != lastReceived) {
            myCommunicator.putValue(getValue() / divisor, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
        }
    }

    public double getDivisor() {
        return divisor;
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

    public void putValue(double data, int tag, double timeStamp, int originatorID) {
        if (originatorID != myID && getIsReceiver()) {
            // The cast truncates, so 0.37 with divisor 10.0 gives position 3. The result is clamped
            // to the reachable range, as setValue clamps it.
            lastReceived = Math.min(Math.max((int) (data * getDivisor()), getMinimum()), getMaximum() - getVisibleAmount());
            setValue(lastReceived);
        }
    }

    /**
     * The int is multiplied as a double, so 7 with divisor 10.0 sets position 70.
     */
    public void putValue(int data, int tag, double timeStamp, int originatorID) {
        if (originatorID != myID && getIsReceiver()) {
            lastReceived = Math.min(Math.max((int) (data * getDivisor()), getMinimum()), getMaximum() - getVisibleAmount());
            setValue(lastReceived);
        }
    }

    public void putValue(String data, int tag, double timeStamp, int originatorID) {
        //Action not supported on this component
    }

    public void registerCommunicator(AbstractCommunicator communicator, int id) {
        myCommunicator = communicator;
        myID = id;
    }

    public void removeComponentListener(ComponentListener compListener) {
        myListener = null;
    }

    /**
     * Sends the current position even when it equals lastReceived.
     */
    public void requestValues() {
       if (getIsSender() && myCommunicator != null)
           myCommunicator.putValue(getValue() / divisor, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
    }

    public void setDivisor(double divisor) {
        this.divisor = divisor;
    }

    public void setIsReceiver(boolean isReceiver) {
        this.isReceiver = isReceiver;
    }

    public void setIsSender(boolean isSender) {
        this.isSender = isSender;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
