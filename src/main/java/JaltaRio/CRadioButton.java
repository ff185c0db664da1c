package JaltaRio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

/**
 * This is a radio button implementing the ComponentInterface interface.
 * It is capable to both receiving and sending values.
 */
public class CRadioButton extends JRadioButton implements ActionListener,ComponentInterface
{
	private int myID;
	// Established upon registration with a AbstractCommunicator
	private AbstractCommunicator myCommunicator;
	private ComponentListener myListener;
	private boolean isReceiver;
	private boolean isSender;
	private int tag;

	public CRadioButton()
	{
		// No tag is set here, so the field default 0 applies.
		this.setIsSender(true);
		this.setIsReceiver(true);
		this.addActionListener(this);
	}

	/**
	 * Responds to an action event as the radio button is activated/deactivated
	 * by presenting a signal to the communicator.  The radio button's ID is
	 * passed as the last argument so that the signal is ignored by this
	 * radio button should it be sent back.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if((myCommunicator != null) && isSender)
		{
			if(this.isSelected())
			{
				myCommunicator.putValue(1,this.getTag(),AbstractCommunicator.CURRENT_TIME,myID);
			}
			else
			{
				myCommunicator.putValue(0,this.getTag(),AbstractCommunicator.CURRENT_TIME,myID);
			}
		}
	}

	/**  Adds a ComponentListener
	 */
	public void addComponentListener(ComponentListener listener)
	{
		myListener = listener;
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
		// Truncation maps 0.9 to 0 (deselect) and any value of 1 or more to select.
		this.putValue((int)value,tag,timeStamp,sourceID);
	}

	public  void putValue(int value, int tag, double timeStamp, int sourceID)
	{
		// Echoes that carry this button's own ID are ignored, which prevents re-selection
		// feedback.
		if(this.getIsReceiver() && (value!=0)& (sourceID != myID))
		{
			this.setSelected(true);
		}
		else if(this.getIsReceiver() && (value==0) && (sourceID != myID))
		{
			this.setSelected(false);
		}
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
	 * Sends the current state to the communicator again.
	 */
	public void requestValues()
	{
		 // Sending the current state again goes through actionPerformed, so it respects isSender
		 // and registration.
		this.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}

	public void setIsReceiver(boolean receiver)
	{
		this.isReceiver = receiver;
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
