/*
 * Text field that sends its text to a communicator when the user presses Enter and shows values
 * received from other originators. actionPerformed tries the text as an int, then as a double, and
 * falls back to sending the raw string. Received values replace the text through setText, which
 * fires no action event, so they are not sent back. requestValues reruns the same parse-and-send
 * path.
 */
package JaltaRio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public class CTextField extends JTextField implements ActionListener, ComponentInterface {

    private int myID;
    private AbstractCommunicator myCommunicator;
    private ComponentListener myListener;

    private boolean isReceiver;
    private boolean isSender;

    private int tag;

    public CTextField() {
        setHorizontalAlignment(JTextField.RIGHT);
        setIsReceiver(true);
        setIsSender(true);

        setTag(0);

        addActionListener(this);
    }

    /**
     * "42" goes out as int 42, while "4.2" and "2147483648" (beyond the int range) go out as
     * doubles, and "abc" goes out as a String. Double.parseDouble trims surrounding spaces, so "
     * 42" is sent as 42.0.
     */
    public void actionPerformed (ActionEvent evt) {
        if(myCommunicator != null && getIsSender()) {
            String textString = getText();

            try {  //Attempt to convert to int
                myCommunicator.putValue(Integer.parseInt(textString), getTag(), AbstractCommunicator.CURRENT_TIME, myID);
            }
            catch (NumberFormatException E1) { //Real number encountered
                try {
                    myCommunicator.putValue(Double.parseDouble(textString), getTag(), AbstractCommunicator.CURRENT_TIME, myID);
                }
                catch (NumberFormatException E2) { //String encountered
                    myCommunicator.putValue(textString, getTag(), AbstractCommunicator.CURRENT_TIME, myID);
                }
            }
        }
    }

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
     * Double.toString shows 3.0 as "3.0", so an incoming double keeps its decimal point and is
     * resent as a double.
     */
    public void putValue(double data, int tag, double timeStamp, int originatorID) {
        if (originatorID != myID && getIsReceiver()) {
            setText(Double.toString(data));
        }
    }

    public void putValue(int data, int tag, double timeStamp, int originatorID) {
        if (originatorID != myID && getIsReceiver()) {
            setText(Integer.toString(data));
        }
    }

    public void putValue(String data, int tag, double timeStamp, int originatorID) {
        if (originatorID != myID && isReceiver) {
            setText(data);
        }
    }

    public void registerCommunicator(AbstractCommunicator communicator, int id) {
        myCommunicator = communicator;
        myID = id;
    }

    public void removeComponentListener(ComponentListener compListener) {
        myListener = null;
    }

    /**
     * Empty text is skipped here, although pressing Enter on an empty field would send an empty
     * String.
     */
    public void requestValues() {
        if (!getText().equals(""))
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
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
