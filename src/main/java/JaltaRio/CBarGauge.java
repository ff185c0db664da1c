/*
 * Shows incoming numeric values as a vertical progress bar that only receives. Adding a listener
 * before any communicator is known asks that listener to register the gauge, which hands back the
 * communicator and an ID; double values are cast to int and string values are dropped.
 */
package JaltaRio;

import javax.swing.JProgressBar;

/** A BarGauge implementing the ComponentInterface interface
 */

public class CBarGauge extends JProgressBar implements ComponentInterface
{
	private int myID;
	// Established upon registration with a AbstractCommunicator
	private AbstractCommunicator myCommunicator;
	private ComponentListener myListener;
	private boolean isReceiver;
	private boolean isSender;
	private int tag;

	public CBarGauge()
	{
		this.setOrientation(JProgressBar.VERTICAL);
		this.setIsSender(false);
		this.setIsReceiver(true);
	}
	/**  Adds a ComponentListener
	 */
	public void addComponentListener(ComponentListener listener)
	{
		myListener = listener;
		// A gauge already holding a communicator is not registered again when a new listener is
		// added.
		if (myListener != null  && myCommunicator == null)
		{
			myListener.registerComponentEvent(new ComponentEvent(this));
		}
	}

	public boolean getIsReceiver() { return isReceiver; }

	public boolean getIsSender() { return isSender; }

	public int getTag() { return tag; }

	public int[] getTags() { int[] tags = new int[1]; tags[0] = tag; return tags; }

	/**
	 * The cast truncates toward zero, so 3.9 shows as 3 and -0.5 as 0.
	 */
	public  void putValue(double value, int tag, double timeStamp, int sourceID)
	{
		this.setValue((int)value);
	}

	public  void putValue(int value, int tag, double timeStamp, int sourceID)
	{
		this.setValue(value);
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
		this.isReceiver = receiver;
	}

	public void setIsSender(boolean sender)
	{
		this.isSender = false;
	}

	public void setTag(int tag)
	{
		this.tag = tag;
	}
}
