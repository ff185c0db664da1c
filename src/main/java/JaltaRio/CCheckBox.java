package JaltaRio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * This is a check box implementing the ComponentInterface interface.
 * It is capable to both receiving and sending values.
 */

public class CCheckBox extends JCheckBox implements ActionListener,ComponentInterface
{
	private int myID;
	// Established upon registration with a AbstractCommunicator
	private AbstractCommunicator myCommunicator;
	private ComponentListener myListener;
	private boolean isReceiver;
	private boolean isSender;
	private int tag;

	public CCheckBox()
	{
		this.setIsReceiver(true);
		this.setIsSender(true);
		this.setTag(0);
		this.addActionListener(this);

	}

	/**
	 * Responds to an action event as the check box is activated/deactivated
	 * by presenting a signal to the communicator.  The check box's ID is
	 * passed as the last argument so that the signal is ignored by this
	 * check box should it be sent back.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if((myCommunicator != null)&&this.getIsSender())
		{
			if(this.isSelected())
			{
				// Selected state is sent as 1 and unselected as 0; receivers treat any nonzero
				// value as selected.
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
		// Fractions are truncated, so 0.4 arrives as 0 (deselect) and 1.7 as 1 (select).
		this.putValue((int)value,tag,timeStamp,sourceID);
	}

	public  void putValue(int value, int tag, double timeStamp, int sourceID)
	{
		// Values carrying this box's own ID are ignored, so an echoed value never sets it again.
		// The single & still evaluates the ID test, but it has no side effects.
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
		 // Sending the state again reuses actionPerformed, so it obeys the same sender and
		 // registration checks.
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
