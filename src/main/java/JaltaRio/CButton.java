package JaltaRio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button implementing the ComponentInterface interface.  It is 
 * capable to sending a integer value of "1" to a communicator whenever 
 * pressed.  A CButton cannot receive value events.
 */

public class CButton extends JButton implements ActionListener, ComponentInterface
{
	private int myID;
	// Established upon registration with a AbstractCommunicator
	private AbstractCommunicator myCommunicator;
	private ComponentListener myListener;
	private boolean isSender;
	private boolean isReceiver;
	private int tag;

	public CButton()
	{
		this.setIsReceiver(false);
		this.setIsSender(true);
		// Tag 0 is used until setTag is called.
		this.setTag(0);
		this.addActionListener(this);
	}

	/**
	 * Responds to an action event as a button is pressed by presenting a signal
	 * to the communicator.  The button's ID is passed as the last argument so
	 * that the signal can be recognized as local should it be sent back.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Presses made before registration or with sending turned off are dropped quietly.
		if((myCommunicator != null) && isSender)
		{
			// Always sends the integer 1, so the receiving end sees each press as a pulse, not as
			// a state.
			myCommunicator.putValue(1,this.getTag(),AbstractCommunicator.CURRENT_TIME,myID);
		}
	}

	/**  Adds a ComponentListener
	 */
	public void addComponentListener(ComponentListener listener)
	{
		myListener = listener;
		// Registration is triggered only while no communicator is set, so a second listener does
		// not register the button again.
		if (myListener != null  && myCommunicator == null)
		{
			myListener.registerComponentEvent(new ComponentEvent(this));
		}
	}

	public boolean getIsReceiver() { return isReceiver; }

	public boolean getIsSender() { return isSender; }

	public int getTag() { return tag; }

	public int[] getTags() { int[] tags = new int[1]; tags[0] = tag; return tags; }

	public  void putValue(double value, int tag, double timeStamp, int sourceID)
	{
		return;
	}

	public  void putValue(int value, int tag, double timeStamp, int sourceID)
	{
		return;
	}

	public  void putValue(String value, int tag, double timeStamp, int sourceID)
	{
		return;
	}

	public  void registerCommunicator(AbstractCommunicator communicator, int id)
	{
		myCommunicator = communicator;
		myID = id;
	}

	public void removeComponentListener(ComponentListener listener)
	{
		myListener = null;
	}

	/**
	 * Does not send a request event.
	 */
	public void requestValues()
	{
	}

	public void setIsReceiver(boolean receiver)
	{
		// The argument is ignored; a button can never become a receiver.
		this.isReceiver = false;
	}

	public void setIsSender(boolean sender)
	{
		this.isSender = sender;
	}

	public void setTag(int tag)
	{
		this.tag = tag;
	}
}
