/*
 * Stacks one CellRow per cell model of a MultiCellModel inside a white inner panel, over which
 * dashed vertical partition lines are painted. setModel must be called before the rows exist;
 * until then the lookups return null and the setters do nothing. Hit-test methods take points in
 * this panel's coordinates and shift them into each row's own space. The column count and
 * first-column width are stored here and handed to the rows when they are built, and colour, icon
 * and renderer changes are passed on to every row.
 */
package bribevik.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;

import bribevik.gui.model.Cell;
import bribevik.gui.model.CellModel;
import bribevik.gui.model.MultiCellModel;
import bribevik.gui.renderer.CellRenderer;

public class MultiCellRow extends JPanel
{
	private static final long serialVersionUID = 3461379757891990634L;
	
	int _columnCount = 1;
	MultiCellModel _model = null;
	CellRow[] _rows = null;
	/**
	 * Read only when rows are built and when partition lines are painted. The two-argument
	 * constructor sets it before any setModel call, so those rows get it.
	 */
	int _firstColumnWidth = 100;
	private JPanel _internalPanel = null;
	/**
	 * Column indices, not pixels. The inner panel's paint turns each one into an x position.
	 */
	int[] _partitionsPositions = null;
	
	public MultiCellRow(int pFirstColumnWidth, int pColumnCount)
	{
		this(pColumnCount);
		_firstColumnWidth = pFirstColumnWidth;
	}
	
	public MultiCellRow(int pColumnCount)
	{
		
		// A count of zero or less leaves the default of 1.
		if(pColumnCount > 0)
		{
			_columnCount = pColumnCount;
		}
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
	
	public void setIconsAt(Icon[] pIcons, int pIndex)
	{
		if(_rows == null)
		{
			return;
		}
		if(pIndex >= 0 && pIndex < _rows.length)
		{
			_rows[pIndex].setIcons(pIcons);
		}
	}
	
	public Rectangle getInteractiveBounds()
	{
		Rectangle lReturnValue = null;
		if(_model != null)
		{

			lReturnValue = _rows[0].getInteractiveBounds();
			for(int lI=1; lI<_rows.length; lI++)
			{
				lReturnValue.add(_rows[lI].getInteractiveBounds());
			}
		}
		
		// With no model this is an empty rectangle at the origin. In both cases it is shifted from
		// inner-panel coordinates into this panel's.
		lReturnValue = (lReturnValue == null ? new Rectangle(0, 0, 0, 0) : lReturnValue);
		if(_internalPanel != null)
		{
			Point lInternalLocation = _internalPanel.getLocation();
			lReturnValue.translate(lInternalLocation.x, lInternalLocation.y);
		}
		return lReturnValue;
	}
	
	public synchronized void setBackgroundColorAt(Color pColor, int pPosition)
	{
		if(_rows == null)
		{
			return;
		}
		
		for(int lI=0; lI<_rows.length; lI++)
		{
			if(_rows[lI] != null)
			{
				_rows[lI].setBackgroundColorAt(pColor, pPosition);
			}
		}
		
		repaint();
	}
	
	public void clearPartitionLines()
	{
		_partitionsPositions = null;
		repaint();
	}
	
	public void addPartitionLine(int pPosition)
	{
		if(_partitionsPositions == null)
		{
			_partitionsPositions = new int[1];
		}
		else
		{
			// Grows the array by one slot for each call. Duplicates are kept and drawn again on
			// the same spot.
			int[] lNewPartitionLines = new int[_partitionsPositions.length + 1];
			System.arraycopy(_partitionsPositions, 0, lNewPartitionLines, 0, _partitionsPositions.length);
			_partitionsPositions = lNewPartitionLines;
		}
		_partitionsPositions[_partitionsPositions.length - 1] = pPosition;
		repaint();
	}
	
	public void setModel(MultiCellModel pModel)
	{
		if(pModel == null)
		{
			throw new IllegalArgumentException("model shall not be null");
		}
		if(_model != null && _internalPanel != null)
		{
			// Takes the old model's rows and struts off the inner panel. The panel itself is kept
			// and refilled by _buildGUI.
			_internalPanel.removeAll();
		}
		_model = pModel;
		int lRowCount = _model.getCellModelCount();
		_rows = new CellRow[lRowCount];
		_buildGUI();
	}

	public MultiCellModel getModel()
	{
		return _model;
	}
	
	public CellRow getCellRowAt(int pIndex)
	{
		return _rows[pIndex];
	}

    public CellModel getCellModelFor(int pX, int pY)
    {
    	CellModel lReturnValue = null;
    	CellRow lRow = getCellRowFor(pX, pY);
    	if(lRow != null)
    	{
    		lReturnValue = lRow.getModel();
    	}
        return lReturnValue;
    }
    
	public CellRow getCellRowFor(int pX, int pY)
	{
		CellRow lReturnValue = null;
		if(_rows != null)
		{
			Point lPoint = null;
			Point lLocation = null;
			Point lInternalLocation = _internalPanel.getLocation();
			for(int lI=0; lI<_rows.length; lI++)
			{
				lPoint = new Point(pX, pY);
				lLocation = _rows[lI].getLocation();
				// A row's location is relative to the inner panel, so the inner panel's offset is
				// added first. Example: inner panel at (0,0) and row at (0,8) turn the point
				// (50,20) into (50,12) in row space.
				lLocation.translate(lInternalLocation.x, lInternalLocation.y);
				lPoint.translate(-lLocation.x, -lLocation.y);
				// The loop has no break, so if rows overlap the last match wins. getCellFor and
				// overName return the first match instead.
				if(_rows[lI].contains(lPoint))
				{
					lReturnValue = _rows[lI];
				}
			}
			return lReturnValue;
		}
		else
		{
			return lReturnValue;
		}
	}
	
	public Cell getCellFor(int pX, int pY)
	{
		Cell lReturnValue = null;
		if(_rows != null)
		{
			Point lPoint = null;
			Point lLocation = null;
			Point lInternalLocation = _internalPanel.getLocation();
			for(int lI=0; lI<_rows.length; lI++)
			{
				lPoint = new Point(pX, pY);
				lLocation = _rows[lI].getLocation();
				lLocation.translate(lInternalLocation.x, lInternalLocation.y);
				lPoint.translate(-lLocation.x, -lLocation.y);
				lReturnValue = _rows[lI].getCellFor(lPoint.x, lPoint.y);
				if(lReturnValue != null)
				{
					return lReturnValue;
				}
			}
			return lReturnValue;
		}
		else
		{
			return lReturnValue;
		}
	}
	

	protected CellModel overName(int pX, int pY)
	{
		CellModel lReturnValue = null;
		if(_rows != null)
		{
			Point lPoint = null;
			Point lLocation = null;
			Point lInternalLocation = _internalPanel.getLocation();
			for(int lI=0; lI<_rows.length; lI++)
			{
				lPoint = new Point(pX, pY);
				lLocation = _rows[lI].getLocation();
				lLocation.translate(lInternalLocation.x, lInternalLocation.y);
				lPoint.translate(-lLocation.x, -lLocation.y);
				if(_rows[lI].overName(lPoint.x, lPoint.y))
				{
					lReturnValue = _rows[lI].getModel();
					return lReturnValue;
				}
			}
			return lReturnValue;
		}
		else
		{
			return lReturnValue;
		}
	}
	
	
	public synchronized void setRenderer(CellRenderer pRenderer) 
	{
		if(_rows != null)
		{
			for(int lI=0; lI<_rows.length; lI++)
			{
				if(_rows[lI] != null)
				{
					_rows[lI].setRenderer(pRenderer);
				}
			}
		}
		else
		{
			return;
		}
	}

	public void setColumnCount(int pCount)
	{
		_columnCount = pCount;
		if(_rows != null)
		{
			for(int lI=0; lI<_rows.length; lI++)
			{
				if(_rows[lI] != null)
				{
					_rows[lI].setColumnCount(pCount);
				}
			}
		}
		else
		{
			return;
		}
	}
	
	protected void _buildGUI() 
	{
		if(_internalPanel == null)
		{
			_internalPanel = new JPanel()
			{
				private static final long serialVersionUID = 6461379757891990634L;

				public void paint(Graphics pGraphics)
				{
					super.paint(pGraphics);
					// Draw dashed vertical partition lines over the rows
					if(_rows != null && _rows.length > 0)
					{
						// setModel allocates the array before _buildGUI fills it, so a paint in
						// between can find the first slot still empty.
						if(_rows[0] == null)
						{
							return;
						}
						Dimension lSize = _rows[0].getDefinedSize();
						int lWidthColumn = lSize.width;
						int lHeight = getHeight();
						if(lSize.width > 0 && lSize.height > 0 && lHeight > 0)
						{
				            // Dashes of 20 and 10 pixels with 5-pixel gaps. The stroke is set on a
				            // copy of the Graphics, which is disposed afterwards, so the caller's
				            // stroke is left alone.
				            Stroke lStroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.0f,  new float[] {20f, 5f, 10f, 5f}, 0.0f);
							Graphics2D lGraphics = (Graphics2D)pGraphics.create();
							lGraphics.setStroke(lStroke);
				            if(_partitionsPositions != null)
				            {
				            	int lColumnLocation = 0;
					            lGraphics.setColor(Color.BLACK);
					            for(int lI=0; lI<_partitionsPositions.length; lI++)
					            {
					            	// Every column is taken to be as wide as the first row's.
					            	// Example: a first column of 100, columns 30 wide and position
					            	// 2 give x = 160.
					            	lColumnLocation = _firstColumnWidth + (lWidthColumn * _partitionsPositions[lI]);
					            	// Runs from 5 pixels below the top to 6 above the bottom,
					            	// inside the panel's edge.
					            	lGraphics.drawLine(lColumnLocation, 
					            					  5, 
					            					  lColumnLocation, 
					            					  lHeight - 6);
					            }
				            }
				            lGraphics.dispose();
				    	}
					}
				}
			};		
			_internalPanel.setLayout(new BoxLayout(_internalPanel, BoxLayout.Y_AXIS));
			this.add(_internalPanel);
		}
		_internalPanel.setOpaque(true);
		_internalPanel.setBackground(Color.WHITE);

		Component lStrut;
		for(int lI=0; lI<_rows.length; lI++)
		{
			if(lI == 0)
			{
				// 5 pixels of space above the first row and 3 between each later pair.
				lStrut = Box.createVerticalStrut(5);
			}
			else
			{
				lStrut = Box.createVerticalStrut(3);
			}
			_internalPanel.add(lStrut);
			// New rows use the width and column count in effect now; later changes to the column
			// count reach them through setColumnCount.
			_rows[lI] = new CellRow(_firstColumnWidth, _columnCount);
			_rows[lI].setModel(_model.getCellModelAt(lI));
			_internalPanel.add(_rows[lI]);
		}
		if(_rows != null && _rows.length > 0)
		{
			Dimension lSize = _rows[0].getPreferredSize();
			// The first row's preferred size times the row count gives the inner panel its
			// preferred size.
			_internalPanel.setPreferredSize(new Dimension(lSize.width, lSize.height * _rows.length));
		}
	}
}
