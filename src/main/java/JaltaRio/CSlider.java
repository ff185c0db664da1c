/*
 * Slider that sends its value, divided by divisor, to a communicator when the user settles it, and
 * takes values from other originators multiplied by divisor. The constructor adds the slider as
 * its own change listener, so every value change reaches stateChanged. stateChanged compares
 * against lastReceived so that a value that just came in is not sent back.
 */
package JaltaRio;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CSlider extends JSlider implements ChangeListener,ComponentInterface {

    private int myID;
    private AbstractCommunicator myCommunicator;
    private ComponentListener myListener;

    private boolean isReceiver;
    private boolean isSender;

    private int tag;
    private double divisor;
    /**
     * Integer.MIN_VALUE lies outside the default range of 0 to 100, so before the first receive no
     * settled value is mistaken for an echo. Afterwards, a user return to the last received value
     * is not sent.
     */
    private int lastReceived = Integer.MIN_VALUE;

    public CSlider() {
        setIsReceiver(true);
        setIsSender(true);

        setTag(0);
        setDivisor(1.0);

        addChangeListener(this);
    }

    public void addComponentListener(ComponentListener compListener) {
         myListener = compListener;
         if (myListener != null && myCommunicator == null) {
             myListener.registerComponentEvent(new ComponentEvent(this));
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
            // The result is truncated and clamped to the slider's range, as setValue clamps it.
            // setValue also fires stateChanged, which the lastReceived check keeps from being sent back.
            lastReceived = Math.min(Math.max((int) (data * getDivisor()), getMinimum()), getMaximum() - getExtent());
            setValue(lastReceived);
        }
    }

    /**
     * With divisor 2.0, 30 sets the value 60; 80 would give 160 and is clamped to the maximum
     * minus the extent.
     */
    public void putValue(int data, int tag, double timeStamp, int originatorID) {
        if (originatorID != myID && getIsReceiver()) {
            lastReceived = Math.min(Math.max((int) (data * getDivisor()), getMinimum()), getMaximum() - getExtent());
            setValue(lastReceived);
        }
    }

    public void putValue(String data, int tag, double timeStamp, int originatorID) {
        //Does not support String values
    }

    public void registerCommunicator(AbstractCommunicator communicator, int id) {
        myCommunicator = communicator;
        myID = id;
    }

    public void removeComponentListener(ComponentListener compListener) {
        myListener = null;
    }

    /**
     * Sends the current value regardless of lastReceived, so a value just received can be sent
     * again here.
     */
    public void requestValues() {
        if(getIsSender() && myCommunicator != null)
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

    /**
     * getValueIsAdjusting is true during a drag, so intermediate values are skipped; value 25 with
     * divisor 100.0 goes out as 0.25.
     */
    public void stateChanged (ChangeEvent evt) {
         if(getIsSender() && myCommunicator != null && !getValueIsAdjusting() && getValue() != lastReceived)
             myCommunicator.putValue(getValue() / divisor, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
    }
}
