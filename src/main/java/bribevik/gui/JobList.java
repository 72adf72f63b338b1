/*
 * Shows jobs in a Swing list kept in sorted order, each drawn as a 40-pixel cell with the job's
 * name on top and its id below. Callers add and remove jobs through the list's own methods, which
 * pass them to a private sorted model; the model re-sorts on each add and fires the matching add
 * or remove event. A single shared renderer takes each cell's job and selection state, then paints
 * it.
 */
package bribevik.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import bribevik.gui.model.impl.Job;

public class JobList extends JList
{
	private static final long serialVersionUID = 8461379757891990634L;
	private SortedListModel _model = new SortedListModel();
    
	public JobList()
    {
        // The model is private, so jobs can only be changed through add, remove and removeJobAt,
        // which keep the list sorted and fire the events.
        setModel(_model);

        setCellRenderer(new JobRenderer());
        // Matches the 40-pixel height the renderer gives itself. A fixed height also stops JList
        // from asking the renderer for each cell's size.
        setFixedCellHeight(40);
    }
    
    public void add(Job pWorkSite)
    {
        _model.add(pWorkSite);
    }
    
    public void remove(Job pWorkSite)
    {
    	_model.remove(pWorkSite);
    }
    
    /**
     * Not remove(int): Swing calls that one to take child components, such as the list's renderer
     * pane, off the list.
     */
    public void removeJobAt(int pIndex)
    {
    	_model.remove(pIndex);
    }
    
    private static class SortedListModel extends AbstractListModel
    {      
		private static final long serialVersionUID = 2161379757891990634L;
		List _list = null;
        
        public SortedListModel() 
        {
            _list = new ArrayList();
        }
        
        public void add(Job pWorkSite) 
        {
        	_list.add(pWorkSite);
            // Job must be Comparable. The whole list is re-sorted on each add, which keeps it
            // ordered without working out where to insert.
            Collections.sort(_list);
            // indexOf matches by equals and returns the first match. If an equal job is already
            // present, the event reports the earlier slot. Example: [A, C] plus B sorts to [A, B,
            // C], so the event covers 1..1.
            int lIndex = _list.indexOf(pWorkSite);
            fireIntervalAdded(this, lIndex, lIndex);
        }
        
        public void remove(Job pWorkSite)
        {
        	// The index must be read before removal, because afterwards indexOf can no longer find
        	// the job. For an absent job the list is unchanged and no event is fired.
        	int lIndex = _list.indexOf(pWorkSite);
        	if (_list.remove(pWorkSite)) {
        		fireIntervalRemoved(this, lIndex, lIndex);
        	}
        }
        
        public void remove(int pIndex)
        {
        	// An index out of range throws before any event is fired, so listeners never hear of a
        	// removal that did not happen.
        	_list.remove(pIndex);
        	fireIntervalRemoved(this, pIndex, pIndex);
        }
        
        public Object getElementAt(int pIndex)
        {
            return _list.get(pIndex);
        }
        
        public int getSize()
        {
            return _list.size();
        }
    }
    
    /**
     * One instance serves every cell. Each call to getListCellRendererComponent overwrites the job
     * and selection state, and the list paints the cell straight after.
     */
    private static class JobRenderer extends JComponent implements ListCellRenderer
    {
		private static final long serialVersionUID = 2261379757891990634L;
		private static Color _selectedColor = new Color(121, 147, 224);
        private Job _model = null;
        private boolean _isSelected = false;
        private static Font _font = new Font("Arial", Font.BOLD, 10);
        
        public JobRenderer()
        {
        }
        
        public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pIsSelected, boolean pCellHasFocus)
        {
        	// Width follows the list, so the background fills the whole row. The height of 40
        	// equals the fixed cell height.
        	setSize(pList.getSize().width, 40);
            _isSelected = pIsSelected;
            _model = (Job)pValue;
        	return this;
        }
        
        public void paintComponent(Graphics pGraphics)
        {
        	// Until a job has been handed in, the cell stays blank.
        	if(_model == null)
        	{
        		return;
        	}
            Dimension lSize = getSize();
            Graphics2D lGraphics = (Graphics2D)pGraphics;
            lGraphics.setFont(_font);
            FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
            int lHeight = lMetrics.getAscent() + lMetrics.getDescent();
            int lTextPosition = 4;
            lGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Color lFillColor = (_isSelected ? _selectedColor : Color.LIGHT_GRAY);
            lGraphics.setColor(lFillColor);
            lGraphics.fillRect(0, 0, lSize.width - 1, lSize.height - 1);    
            lGraphics.setColor(Color.WHITE);
            lGraphics.drawRect(0, 0, lSize.width - 1, lSize.height - 1);
            // Shrinks the clip one pixel inside the white border, so long names are cut off there
            // instead of drawing over it.
            lGraphics.setClip(1, 1, lSize.width - 2, lSize.height - 2);    
            String lString = _model.getName();
            lGraphics.setColor(Color.BLACK);
            // Centres the name in the top half. Example: with a height of 40 and ascent plus
            // descent of 12, the baseline is 12 + (20 - 12) / 2 = 16.
            lGraphics.drawString(lString, lTextPosition, lHeight + ((lSize.height/2 - lHeight)/2));
            lString = _model.getId();
            // Same centring moved down by half the height, less one pixel. With the same numbers
            // the id's baseline is -1 + 20 + 12 + 4 = 35.
            lGraphics.drawString(lString, lTextPosition, -1 + lSize.height/2 + lHeight + ((lSize.height/2 - lHeight)/2));
            lGraphics.dispose();
        }
    }
    

}
