package JaltaRio;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is very simple- it defines a subclass of jpanel that puts any
 * JRadioButtons that are added to the component together into
 * a ButtonGroup.
 */

public class CRadioButtonPanel extends JPanel
{
	private ButtonGroup myGroup;

	/**
	 * Adding the component to the panel first, then to the group, makes added radio buttons
	 * mutually exclusive. Other components are only added to the panel.
	 */
	public Component add( Component c) 
	{
		super.add(c);
    
		if (c instanceof JRadioButton)
		{
			// The group is created lazily, on the first radio button added.
			if(myGroup==null)
				myGroup = new ButtonGroup();
			myGroup.add((JRadioButton) c);
		}
		return c;
	}
}
