/*
 * Plots incoming numeric values as scrolling line curves, one ring buffer per configured tag, with
 * the time stamp on the x axis and the value on the y axis. Values arrive through putValue, which
 * appends to the curve whose tag matches and sets a dirty flag; a background thread started on the
 * first registration with a communicator checks that flag every refresh period and redraws. The
 * view spans the last xRange units of time up to the newest point of any curve, and yOffset to
 * yOffset plus yRange vertically, with optional axes and labelled tick marks. The plotter sends no
 * values and ignores strings.
 */
package JaltaRio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/** A simple plotter implementing the JaltaRio.ComponentInterface interface.
 *  It draws one curve per tag, repainted by its own thread.
 */

public class CPlotter extends JPanel implements ComponentInterface, Runnable
{
	/**
	 * Set once in registerCommunicator; run keeps looping only while this still names the running
	 * thread.
	 */
	private Thread plotterThread = null;
	/**
	 * Shared between value producers and the plotter thread: putValue sets it, paint and update
	 * clear it, and run redraws only while it is set.
	 */
	private boolean dirtyBit = true;
	private int myID;
	// Established upon registration with a AbstractCommunicator
	private AbstractCommunicator myCommunicator;
	private ComponentListener myListener;

	/**
	 * Parallel to tags: the curve at index i holds the points for tags[i]; rebuilt by every
	 * setTags call.
	 */
	private Curve[] Curves;
	private boolean drawAxis;
	private boolean drawTicks;
	private boolean isReceiver;
	private boolean isSender;
	/**
	 * Buffer size handed to each new Curve; it only affects curves built by a later setTags call.
	 */
	private int capacity;
	/**
	 * Milliseconds the plotter thread sleeps between checks of the dirty flag.
	 */
	private int refreshrate;
	private int[] tags;
	private double majorXTickSpacing;
	private double majorYTickSpacing;
	private double minorXTickSpacing;
	private double minorYTickSpacing;
	/**
	 * Width of the visible time window in x units; it also fixes the pixels per unit.
	 */
	private double xRange;
	private double yOffset;
	private double yRange;
	/**
	 * Curve colors by index, matching Curves; a missing or null entry draws in black.
	 */
	private Color[] Colors;

	/**
	 * Constructor
	 */
	public CPlotter()
	{
		this.setDrawAxis(true);
		this.setDrawTicks(true);
		this.setIsReceiver(true);
		this.setIsSender(false);
		// Capacity is set before setTags so the single default curve, for tag 0 from the
		// zero-filled array, gets a 50-slot buffer.
		this.setCapacity(50);
		this.setRefreshrate(1000);
		this.setTags(new int[1]);
		this.setMajorXTickSpacing(20);
		this.setMajorYTickSpacing(0.2);
		this.setMinorXTickSpacing(10);
		this.setMinorYTickSpacing(0.1);
		this.setXRange(100);
		this.setYOffset(-1);
		this.setYRange(2);
		this.setColors(new Color[] { Color.black});
		this.setBorder(new BevelBorder(BevelBorder.RAISED));
	}

	public void addComponentListener(ComponentListener listener)
	{
		myListener = listener;
		if (myListener != null  && myCommunicator == null)
		{
			myListener.registerComponentEvent(new ComponentEvent(this));
		}
	}

	/**  Here is where most of the work is.
	 */
	public void drawCurves(Graphics g)
	{
		// Without a graphics context or any curve the method returns before even clearing the
		// panel.
		if(g == null || Curves == null || Curves.length == 0)
			return;

		int k, i;
		double xscale, yscale;
		int xbeginpts, ybeginpts;
		int xendpts, yendpts;

		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();
		// The width of a sample label reserves a column for the y axis labels at the left.
		int fieldWidth = fm.stringWidth("-8888.8");

		double xlimit = Double.POSITIVE_INFINITY;
		double xbeginpt = Double.NEGATIVE_INFINITY;

		Dimension d = this.getSize();
		Insets insets = this.getInsets();
		// The origin is the bottom-left corner of the plot area, leaving the label column plus 10
		// pixels on the left and one text line plus 10 pixels below for x labels.
		int basex = insets.left + fieldWidth + 10;
		int basey = d.height - insets.bottom - ascent - 10;
		Point origin = new Point(basex, basey);
		Dimension area = new Dimension(d.width - insets.left - insets.right - fieldWidth * 2,
			d.height - insets.top - insets.bottom - ascent * 2 - 20);
		double yoffset;
		double xfrompts;
		double yfrompts;
		double ytop;
		Curve curve;
		/*
		 * OK- first go through all the Curves and find the limit of the x-values-
		 */
		if( Curves != null)
		{
			// xlimit becomes the smallest xMin and xbeginpt the largest xMax over all curves, so
			// the window ends at the newest time stamp of any curve.
			for (i = 0; i < Curves.length; i++)
			{
				if(Curves[i] != null && xlimit > Curves[i].xMin )
					xlimit = Curves[i].xMin;
				if(Curves[i] != null && xbeginpt < Curves[i].xMax )
					xbeginpt = Curves[i].xMax;  // now we've got the limit of all the data!
			}
		}
		// With no data at all the window runs from 0 to xRange.
		if(xbeginpt == Double.NEGATIVE_INFINITY)
			xbeginpt = xRange;  // default
		yoffset = this.yOffset;
		// The window starts xRange before the newest point but not before the oldest point stored;
		// newest 350, xRange 100 and oldest 300 give a start of 300 rather than 250.
		xfrompts = xbeginpt - xRange;
		if(xlimit !=  Double.POSITIVE_INFINITY && xlimit > xfrompts )
			xfrompts = xlimit;
		yfrompts = yOffset;
		ytop = yOffset + yRange;

		// Pixels per unit: a 400 pixel wide area with xRange 100 gives 4 pixels per unit.
		xscale = area.width / xRange;
		yscale = area.height / yRange;

		g.clearRect(insets.left, insets.top, d.width - insets.left - insets.right,
			d.height - insets.top - insets.bottom);
		// Unless both scales come out positive, for instance when the panel is too small to leave
		// a plot area, drawing stops after the clear.
		if(!(xscale > 0 && yscale > 0))
			return;
		Color curveColor = null;
		if(Curves != null)
		{
			for (i = 0; i < Curves.length; i++)
			{
				curve = Curves[i];
				if( curve != null && !curve.isEmpty())
				{
					// Colors are matched by curve index, and an index past the array or a null
					// entry falls back to black.
					if(Colors != null)
					{
						if(Colors.length <= i)
							curveColor = Color.black;
						else
							curveColor = Colors[i];
					}
					else
					{
						curveColor = Color.black;
					}
					if(curveColor == null)
						curveColor = Color.black;
					g.setColor(curveColor);
					// Clipping to the plot area cuts segments that run outside the window,
					// including the one crossing the left edge.
					g.setClip(origin.x, origin.y - area.height, area.width, area.height);  // clipping!
					// walk backwards from the newest point while it is still inside the plot
					k = curve.inputIndex;
					// inputIndex holds the newest point, so drawing starts at the right end of the
					// curve.
					xbeginpts = (int)((curve.xVector[k] - xfrompts) * xscale);
					// A value equal to yOffset sits on the x axis; with yOffset -1 and yRange 2, a
					// value of 0 lands halfway up.
					ybeginpts = (int)((curve.yVector[k] - yoffset) * yscale);
					// Walks from newest to oldest, one segment per step, stopping once the last
					// drawn point is at or left of the window start or the oldest stored point is
					// passed; the segment crossing the left edge is still drawn and clipped.
					while(k!=curve.outputIndex && xbeginpts > 0)
					{
						k--;
						if(k < 0)
							k = curve.capacity - 1;
						// The slot at outputIndex holds no point of the curve.
						if(k == curve.outputIndex)
							break;
						xendpts = (int)((curve.xVector[k] - xfrompts) * xscale);
						yendpts = (int)((curve.yVector[k] - yoffset) * yscale);
						// Screen y grows downward, so pixel heights are subtracted from the
						// origin.
						g.drawLine(origin.x + xbeginpts, origin.y - ybeginpts,origin.x + xendpts, origin.y - yendpts);
						xbeginpts = xendpts;  // move endpoints into startpoints
						ybeginpts = yendpts;
					}
				}
			}
		}
		// Widens the clip to the whole panel again so axes and labels outside the plot area are
		// visible.
		g.setClip(0, 0, d.width, d.height);
		if(this.getDrawAxis() == true)
		{
			g.setColor(Color.black);
			g.drawLine(origin.x, origin.y, origin.x, origin.y - area.height);
			g.drawLine(origin.x, origin.y, origin.x + area.width, origin.y);
		}
		if(this.getDrawTicks() == true)
		{
			int iloop;
			double t;
			// tick marks-  x-axis
			iloop = (int)(xfrompts/this.majorXTickSpacing - 2 );
			t = this.majorXTickSpacing*iloop - xfrompts;
			while(t <= xRange )
			{
				int xcoord = (int) (xscale * t + origin.x);
				int ycoord = origin.y;
				// t is the offset from the window start; ticks before it are skipped.
				if(t >= 0)
				{
					g.drawLine(xcoord,ycoord,xcoord , ycoord+5);

					String indication = Float.toString((float) (t+xfrompts));
					g.drawString(indication, xcoord - fm.stringWidth(indication)/2 ,ycoord+ascent+7);
				}
				iloop ++;
				t =this.majorXTickSpacing*iloop - xfrompts;
			}

			// Minor ticks follow the same stepping with a shorter mark and no label.
			iloop = (int)(xfrompts/minorXTickSpacing - 2 );
			t = minorXTickSpacing*iloop - xfrompts;
			while(t <= xRange )
			{
				int xcoord = (int) (xscale * t + origin.x);
				int ycoord = origin.y;
				if(t >=0)
					g.drawLine(xcoord,ycoord,xcoord ,  ycoord+3);
				iloop ++;
				t =minorXTickSpacing*iloop - xfrompts;
			}

			// tick marks-  y-axis
			iloop = (int)(yfrompts/this.majorYTickSpacing - 2);
			// Same stepping for y: yOffset -1 and spacing 0.2 give iloop -7 and t about -0.4,
			// reaching the bottom tick after two steps.
			t =this.majorYTickSpacing*iloop - yfrompts;
			while(t <= yRange )
			{
				int xcoord = origin.x;
				int ycoord = (int) (origin.y + ( -1 * t * yscale));  // negative, because we go down for positive
				if(t >=0)
				{
					g.drawLine(xcoord,ycoord,xcoord + ( -5 ),  ycoord);
					String indication = Float.toString((float) (t+yfrompts));
					// Labels sit left of the axis, shifted down half a text height to centre them
					// on the tick.
					g.drawString(indication,xcoord - fm.stringWidth(indication) - 7 ,ycoord + ascent / 2);
				}
				iloop ++;
				t =this.majorYTickSpacing*iloop - yfrompts;
			}
			iloop = (int)(yfrompts/minorYTickSpacing - 2 );
			t =minorYTickSpacing*iloop - yfrompts;
			while(t <= yRange )
			{
				int xcoord = origin.x;
				int ycoord = (int) (origin.y + -1 * t * yscale);
				if(t >=0)
					g.drawLine(xcoord,ycoord,xcoord + ( -3 ),  ycoord);
				iloop ++;
				t =minorYTickSpacing*iloop - yfrompts;
			}
		}
	}
	/**
	 * @return the length of the FIFO buffer
	 */
	public int getCapacity()
	{
		return capacity;
	}

	public Color[] getColors()
	{
		return Colors;
	}

	public boolean getDrawAxis()
	{
		return drawAxis;
	}

	public boolean getDrawTicks()
	{
		return drawTicks;
	}

	public boolean getIsReceiver()
	{
		return isReceiver;
	}

	/**
	 * @return false
	 */
	public boolean getIsSender()
	{
		// Returns false whatever setIsSender stored, so the plotter always reports itself as not
		// sending.
		return false;
	}

	public double getMajorXTickSpacing()
	{
		return majorXTickSpacing;
	}

	public double getMajorYTickSpacing()
	{
		return majorYTickSpacing;
	}

	public double getMinorXTickSpacing()
	{
		return minorXTickSpacing;
	}

	public double getMinorYTickSpacing()
	{
		return minorYTickSpacing;
	}

	public int getRefreshrate()
	{
		return refreshrate;
	}

	public int[] getTags()
	{
		// Returns the stored array itself, so changing its entries changes which tag each curve
		// answers to.
		return tags;
	}

	public double getXRange()
	{
		return xRange;
	}

	public double getYOffset()
	{
		return yOffset;
	}

	public double getYRange()
	{
		return yRange;
	}

	public void paint(Graphics g)
	{
		// Clears the flag before drawing so values arriving during the redraw set it again and
		// trigger the next pass.
		this.dirtyBit = false;
		update(g);
	}

	/**
	 * Adds a point to the curve of the matching tag, using the time stamp
	 * as the x value and the value as the y value.
	 */
	public void putValue(double value, int tag, double timeStamp, int sourceID)
	{
		int index=0;
		boolean found = false;

		// Linear search for the first tags entry equal to tag; tags {5, 7} and tag 7 give index 1.
		// An unmatched tag adds no point but still marks the plot for redraw.
		for(int i=0; i<this.tags.length&&!found;i++)
		{
			index = i;
			if(this.tags[i]==tag)
				found=true;
		}
		if(found && Curves[index]!=null)
		{
			// The time stamp becomes the x coordinate, so curves scroll as time advances.
			Curves[index].putXY(timeStamp,value);
		}
		this.dirtyBit = true;
	}

	public void putValue(int value, int tag, double timeStamp, int sourceID)
	{
		int index=0;
		boolean found = false;
		// Same lookup as the double version; the int value is widened when stored.
		for(int i=0; i<this.tags.length&&!found;i++)
		{
			index = i;
			if(this.tags[i]==tag)
				found=true;
		}
		if(found && Curves[index]!=null)
		{
			Curves[index].putXY(timeStamp,value);
		}
		this.dirtyBit = true;
	}

	public void putValue(String value, int tag, double timeStamp, int sourceID)
	{
		return;
	}
	public void registerCommunicator(AbstractCommunicator communicator, int id)
	{
		myCommunicator = communicator;
		myID = id;
		// Only the first registration starts the thread; later ones just replace the communicator
		// and ID.
		if (plotterThread == null)
		{
			this.plotterThread = new Thread(this, "plotter" + myID);
			plotterThread.start();

		}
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

	/**
	 * Repaints whenever new data arrived, then sleeps for the refresh rate.
	 */
	public void run()
	{
		Thread thisThread = Thread.currentThread();
		// Repeats only while plotterThread still refers to this thread.
		while ( thisThread == plotterThread)
		{
			if( this.dirtyBit == true)
			{
				// getGraphics gives null while the panel is not displayable; update then draws
				// nothing, yet paint still clears the flag, so the plot waits for the next value.
				Graphics g = this.getGraphics();
				this.paint(g);
				if(g != null)
					g.dispose();
			}
			try
			{
				// The rate is read on every pass, so a new refresh rate applies from the next
				// cycle; an interrupt only cuts the sleep short.
				Thread.sleep(this.getRefreshrate());
			}
			catch (InterruptedException ie) { }
		}
	}

	public void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}

	public void setColors(Color[] colors)
	{
		Colors = colors;
	}

	public void setDrawAxis(boolean drawAxis)
	{
		this.drawAxis = drawAxis;
	}

	public void setDrawTicks(boolean drawTicks)
	{
		this.drawTicks = drawTicks;
	}

	public void setIsReceiver(boolean isReceiver)
	{
		this.isReceiver = isReceiver;
	}

	public void setIsSender(boolean isSender)
	{
		this.isSender = isSender;
	}

	public void setMajorXTickSpacing(double majorXTickSpacing)
	{
		this.majorXTickSpacing = majorXTickSpacing;
	}

	public void setMajorYTickSpacing(double majorYTickSpacing)
	{
		this.majorYTickSpacing = majorYTickSpacing;
	}

	public void setMinorXTickSpacing(double minorXTickSpacing)
	{
		this.minorXTickSpacing = minorXTickSpacing;
	}

	public void setMinorYTickSpacing(double minorYTickSpacing)
	{
		this.minorYTickSpacing = minorYTickSpacing;
	}

	public void setRefreshrate(int refreshrate)
	{
		this.refreshrate = refreshrate;
	}

	/**
	 * Sets the tags and creates an empty curve for each of them.
	 */
	public void setTags(int[] tags)
	{
		// Replaces every curve with an empty one sized by the current capacity, discarding plotted
		// data; a null array fails at the length lookup.
		this.tags = tags;
		Curves = new Curve[this.tags.length];
		for(int i = 0; i< this.tags.length;i++)
		{
			Curves[i] = new Curve(capacity);
		}
	}

	public void setXRange(double xRange)
	{
		this.xRange = xRange;
	}

	public void setYOffset(double yOffset)
	{
		this.yOffset = yOffset;
	}

	public void setYRange(double yRange)
	{
		this.yRange = yRange;
	}

	public void update(Graphics g)
	{
		// Cleared here too, because Swing may call update directly without going through paint.
		this.dirtyBit = false;
		if(g!=null)
		{
			drawCurves(g);
			Border b = this.getBorder();
			if(b!=null) b.paintBorder(this, g, 0, 0, this.getSize().width,
				this.getSize().height);
		}
	}

	/**
	 * A ring buffer of x/y points.  Two recognized constructors- one with a
	 * capacity argument, one without.
	 */
	private class Curve
	{
		public int capacity;
		/**
		 * Slot of the newest point; putXY advances it before writing, so slot 0 stays unused until
		 * the buffer wraps.
		 */
		public int inputIndex;
		/**
		 * The slot at this index holds no point of the curve, so at most capacity minus one points
		 * are kept, 49 with the plotter's default of 50.
		 */
		public int outputIndex;
		/**
		 * These extremes cover every point ever stored; dropping old points never lowers or raises
		 * them.
		 */
		public double xMax;
		public double yMax;
		public double xMin;
		public double yMin;

		public double[] xVector;
		public double[] yVector;

		public Curve()
		{
			// default capacity
			super();
			capacity = 20;
			this.init();
		}

		public Curve(int n)
		{
			super();
			capacity = n;
			this.init();
		}

		private void init()
		{
			inputIndex = 0;
			outputIndex = 0;
			xMax = Double.NEGATIVE_INFINITY;
			yMax = Double.NEGATIVE_INFINITY;
			xMin = Double.POSITIVE_INFINITY;
			yMin = Double.POSITIVE_INFINITY;

			xVector = new double[capacity];
			yVector = new double[capacity];
		}

		public boolean isEmpty()
		{
			// The second case is the state right after the first putXY: one point gives no segment
			// to draw.
			return (inputIndex == outputIndex) ||
				( inputIndex == 1 && outputIndex==0);
		}
		/**
		 * Enters x and y values into the curve, dropping the oldest point when full
		 */
		public void putXY(double x, double y)
		{
			inputIndex ++;
			if(inputIndex >= capacity)
				inputIndex = 0;
			// When the newest slot reaches outputIndex the buffer is full, so outputIndex moves on
			// and the oldest point is dropped; with capacity 3 the third put writes slot 0 and
			// moves outputIndex to 1, leaving points in slots 2 and 0.
			if(inputIndex == outputIndex)
			{
				outputIndex ++;
				if(outputIndex >= capacity)
					outputIndex = 0;
			}
			xVector[inputIndex] = x;
			if(x > xMax)
				xMax=x;
			if(x < xMin)
				xMin=x;
			yVector[inputIndex] = y;
			if(y > yMax)
				yMax=y;
			if(y < yMin)
				yMin=y;
		}
	}
}
