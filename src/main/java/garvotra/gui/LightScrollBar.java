/*
 * Draws a thin AWT scroll bar, a line with a rounded slider on it, and moves its value with the
 * mouse. The two listeners and paint share the drag flag and the slider geometry: each recomputes
 * the slider length and start from value, range, pageSize and the component's length along the
 * bar. A click beside the slider steps the value by blockSize; pressing on the slider and dragging
 * maps the pointer back to a value. Horizontal bars reuse the vertical drawing by rotating the
 * graphics, while the listeners read x instead of y.
 */
package garvotra.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class LightScrollBar extends Component
{
	private static final long serialVersionUID = -4300140975112877575L;
	/**
	 * Set when a press lands on the slider and cleared on release; dragging changes the value only
	 * while it is set.
	 */
	private boolean drag = false;
	private int distToCentre = 0;

	private class LSBMouseListener extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			System.out.println("Pressed X="+e.getX()+" Y="+e.getY());
			int h;
			int p;

			if(orientation == VERTICAL)
			{
				h = getHeight();
				p = e.getY();
			}
			else
			{
				h = getWidth();
				p = e.getX();
			}

			// Same geometry as paint: the slider is pageSize/range of the length, at least
			// MIN_SLIDER_LENGTH, placed within the length less a 2-pixel margin at each end.
			// Example: h 200, pageSize 20, range 100 and value 50 from 0 give size 40, before 80
			// and after 120.
			int sliderSize = (int)Math.max(pageSize / ((double)range) * h,MIN_SLIDER_LENGTH);
			int before = (int)(((double)(value - minValue)) / range * (h-sliderSize-4))+2;
			int after = before+sliderSize;

			if(p >= before && p <= after)
			{
				drag = true;
				distToCentre = 0;
				System.out.println("Drag = "+drag);
				repaint();
				return;
			}
		}

		public void mouseReleased(MouseEvent e)
		{
			System.out.println("Released X="+e.getX()+" Y="+e.getY());
			drag = false;
		}

		public void mouseClicked(MouseEvent e)
		{
			int h;
			int p;

			if(orientation == VERTICAL)
			{
				h = getHeight();
				p = e.getY();
			}
			else
			{
				h = getWidth();
				p = e.getX();
			}

			int sliderSize = (int)Math.max(pageSize / ((double)range) * h,MIN_SLIDER_LENGTH);
			int before = (int)(((double)(value - minValue)) / range * (h-sliderSize-4))+2;
			int after = before+sliderSize;

			// A click before the slider steps back toward minValue and one after it steps toward
			// maxValue; a click on the slider itself changes nothing here.
			if(p < before)
			{
				blockUp();
				System.out.println("Value = "+value);
				repaint();				
			}
			else
			if(p > after)
			{
				blockDown();
				System.out.println("Value = "+value);				
				repaint();				
			}
		}
	}

	private class LSBMouseMotionListener extends MouseMotionAdapter
	{
		public void mouseDragged(MouseEvent e)
		{
			System.out.println("Drag X="+e.getX()+" Y="+e.getY());

			if(drag)
			{
				int h;
				int p;

				if(orientation == VERTICAL)
				{
					h = getHeight();
					p = e.getY();
				}
				else
				{
					h = getWidth();
					p = e.getX();
				}

				int sliderSize = (int)Math.max(pageSize / ((double)range) * h,MIN_SLIDER_LENGTH);

				p += distToCentre;

				// A pointer within half a slider of either end pins the value to that bound, which
				// also keeps the fraction in the formula below between 0 and 1.
				if(p <= sliderSize/2 +2)
				{
					setValue(minValue);
				}
				else
				if(p >= h - sliderSize/2 - 2)
				{
					setValue(maxValue);
				}
				else
				{
					// The inverse of the slider position that paint draws. Example: h 200, slider
					// 40, p 100, range 100: (100-22)/156*100 truncates to 50.
					setValue((int)(((double)(p - (sliderSize/2+2)) / (h-sliderSize-4)) * range) + minValue);
				}

				repaint();
				return;
			}
		}
	}

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	int orientation;
	int minValue;
	int maxValue;
	int value;
	int pageSize;
	int blockSize;
	int range;
	int sliderWidth = 6;
	private static final int MIN_SLIDER_LENGTH = 10;

	/**
	 * Throws IllegalArgumentException unless orientation is one of the two constants, minValue is
	 * at most maxValue, pageSize and blockSize lie in 0 to maxValue-minValue, and initialValue
	 * lies in minValue to maxValue.
	 */
	public LightScrollBar(int orientation, int minValue, int maxValue, int initialValue, int pageSize, int blockSize)
	{
		if(orientation == HORIZONTAL || orientation == VERTICAL)
		{
			this.orientation = orientation;
		}
		else
		{
			throw new IllegalArgumentException("Invalid orientation.");
		}

		if(minValue <= maxValue)
		{
			this.minValue = minValue;
			this.maxValue = maxValue;
			range = maxValue - minValue;
		}
		else
		{
			throw new IllegalArgumentException("Mininum value must be inferior to maximum value.");
		}

		if(pageSize >= 0 && pageSize <= maxValue-minValue)
		{
			this.pageSize = pageSize;
		}
		else
		{
			throw new IllegalArgumentException("Invalid page size.");
		}

		if(blockSize >= 0 && blockSize <= maxValue - minValue)
		{
			this.blockSize = blockSize;
		}
		else
		{
			throw new IllegalArgumentException("Invalid block size.");
		}

		if(initialValue >= minValue && initialValue <= maxValue)
		{
			value = initialValue;
		}
		else
		{
			throw new IllegalArgumentException("Invalid initial value.");
		}

		addMouseListener(new LSBMouseListener());
		addMouseMotionListener(new LSBMouseMotionListener());
	}

	/**
	 * Steps forward by blockSize, clamped at maxValue; blockUp mirrors it, clamped at minValue.
	 */
	private void blockDown()
	{
		value = Math.min(maxValue, value+blockSize);
	}

	private void blockUp()
	{
		value = Math.max(minValue, value - blockSize);
	}

	/**
	 * Stores the value without clamping; the drag handler keeps its values within minValue and
	 * maxValue.
	 */
	private void setValue(int value)
	{
		this.value = value;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		Graphics2D g2d = (Graphics2D)g;
		int px;
		int py;
		int w;
		int h;

		if(orientation == VERTICAL)
		{
			w = getWidth();
			h = getHeight();
		}
		else
		{
			w = getHeight();
			h = getWidth();
			// For horizontal bars w and h swap, and the translate followed by the rotate turns
			// drawing y into screen x, so the code below always draws along y.
			g2d.translate(0, w);
			g2d.rotate(-Math.PI/2);
		}

		g2d.setColor(Color.GRAY);
		px = w / 2;
		py = 0;
		g2d.drawLine(px, py, px, py+h);
		int sliderSize = (int)Math.max(pageSize / ((double)range) * h,MIN_SLIDER_LENGTH);
		// The slider spans the thickness less one pixel, so its shadow, drawn one pixel right and
		// down, still fits.
		int sliderWidth = w-1;
		px = (w-sliderWidth)/2;
		py = (int)(((double)(value - minValue)) / range * (h-sliderSize-4))+2;
		g2d.setColor(Color.GRAY);
		g2d.fillRoundRect(px+1, py+1, sliderWidth, sliderSize, 6, 6);
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.fillRoundRect(px, py, sliderWidth, sliderSize, 6, 6);
		g2d.setColor(Color.GRAY);
		g2d.fillOval(w/2-3, py+sliderSize/2-3, 4, 4);
		g2d.setColor(Color.WHITE);
		g2d.fillOval(w/2-2, py+sliderSize/2-2, 4, 4);
	}

	/**
	 * Room for a slider and its shadow across the bar, and the minimum length along it.
	 * Component's own answer would ask getMinimumSize, which asks this, before the bar has a peer.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		if(orientation == VERTICAL)
		{
			return new Dimension(sliderWidth + 2, 14);
		}

		return new Dimension(14, sliderWidth + 2);
	}

	@Override
	public Dimension getMinimumSize()
	{
		Dimension pref = getPreferredSize();

		if(orientation == VERTICAL)
		{
			return new Dimension(pref.width, 14);
		}

		return new Dimension(14, pref.height);
	}

	/**
	 * The thickness stays at the preferred value while the length may grow to Short.MAX_VALUE, so
	 * layouts stretch the bar only along its axis.
	 */
	@Override
	public Dimension getMaximumSize()
	{
		Dimension pref = getPreferredSize();

		if(orientation == VERTICAL)
		{
			return new Dimension(pref.width, Short.MAX_VALUE);
		}
		
		return new Dimension(Short.MAX_VALUE, pref.height);
	}

	@Override
	public void setEnabled(boolean x)
	{
		super.setEnabled(x);
	}
}
