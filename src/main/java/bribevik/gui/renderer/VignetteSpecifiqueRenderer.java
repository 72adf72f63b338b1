/*
 * Draws planning-grid cells according to their model type: jobs are drawn as coloured bars with
 * text, glue models as plain labelled blocks, and any other model goes to the row's default
 * renderer. draw() is the entry point and sets the shared translucency before dispatching. For
 * ordinary jobs, _drawModel reads the bar colour from the database for the job's construction site
 * and this renderer's vignette. Each private draw method works on its own Graphics copy clipped to
 * the cell bounds, so its coordinates start at the cell's top-left corner. The static _showJob
 * filter is shared by every instance.
 */
package bribevik.gui.renderer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.CellRow;
import bribevik.gui.model.Cell;
import bribevik.gui.model.impl.GlueModel;
import bribevik.gui.model.impl.Job;

public class VignetteSpecifiqueRenderer extends CommonRenderer 
                     implements CellRenderer {

  public static final int AUTHORIZED_DELTA = 2;
   
  /**
   * Static, so every instance draws text in the same 9-point bold font.
   */
  private static Font _font = new Font("Arial", Font.BOLD, 9);
  /**
   * Fill and border colour for glue cells; draw() sets it back to the same light blue before each
   * job is drawn.
   */
  private Color _initialColor = new Color(187, 224, 227);
  /**
   * Vignette id given to the constructor; _drawModel puts it into its colour query.
   */
  private int _vignette = 0;
  
  /**
   * Job filter shared by all renderers: 0 draws every job opaque, 999 makes jobs that are not in
   * progress translucent, and any other value makes jobs whose responsible id differs translucent.
   */
  private static int _showJob = 0;

  public VignetteSpecifiqueRenderer(int pVignette) 
  {     
     _vignette = pVignette;
  }
    

  /**
   * Only changes how later draw() calls render; it does not trigger a repaint itself.
   */
  public static void showJob(int pValue) {
   _showJob = pValue;
  }
  
    
  public void draw(CellRow pRow, 
                    Graphics pOwner, 
                    Cell pModel, 
                    Rectangle pBounds,
                    boolean pMouseOver, 
                    boolean pSelected) 
  {
    if (pOwner == null || pModel == null) return;
    Graphics2D lGraphics = (Graphics2D)pOwner;
    // The composite is reset on the caller's shared Graphics, and copies made with create()
    // inherit it, so without this reset a 0.3 alpha set for one job would carry over to every
    // later cell.
    lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
    if (pModel instanceof Job) {
      
      _initialColor = new Color(187, 224, 227);
     
      // Specific render
      if (_showJob != 0) {
        if (_showJob == 999) {
          if (((Job)pModel).isJobInProgress() == false) {
          // Semi transparent ...
           lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f)); 
          } 
        }
        else {
          // Example: with _showJob = 12, a job whose responsible id is 12 stays opaque and every
          // other job is drawn at 30% opacity.
          if (_showJob != ((Job)pModel).getResponsibleId()) {
          // Semi transparent ...
           lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f)); 
          } 
        }
      }
   
      _drawWorkSite(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
      
    } 
    else if (pModel instanceof GlueModel) {
      _drawGlue(pRow, pOwner, pModel, pBounds, pMouseOver, pSelected);
    } 
    else {
      // Models that are neither Job nor GlueModel get the row's default look.
      CellRow.DEFAULT_Cell_RENDERER.draw(
                          pRow, 
                          pOwner, 
                          pModel, 
                          pBounds, 
                          pMouseOver, 
                          pSelected);             
    }
  }


  /**
   * 'Container-less' blank model
   */
  private void _drawGlue(CellRow pRow, 
                          Graphics pOwner, 
                          Cell pModel, 
                          Rectangle pBounds,
                          boolean pMouseOver, 
                          boolean pSelected) {
    // The fill and border widths come from the model's duration in columns times the row's column
    // width, not from pBounds.width.
    GlueModel lModel = (GlueModel)pModel;
    Dimension lSize = pRow.getDefinedSize();
    // The copy is translated and clipped to the cell, so (0,0) below is the cell's top-left
    // corner; it is disposed at the end of the method.
    Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
    lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    lGraphics.setFont(_font);
    FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
    
    int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

    // Colorisation de la cellule
    lGraphics.setColor(_initialColor);
    // Inset by one pixel on each side. Example: duration 3 and column width 20 give a 58-pixel
    // fill starting at x = 1.
    lGraphics.fillRect(1, 1, pModel.getDuration() * lSize.width - 2, pBounds.height - 2);
    
    // Bordures
    lGraphics.setColor(_initialColor);
    lGraphics.setStroke(new BasicStroke(2f));
    lGraphics.drawRect(0, 0, pModel.getDuration() * lSize.width - 1, pBounds.height - 1);

    int lTextPosition = 4;
    // Affichage d'un triangle si la vignge commence avant la date du calendrier
    if (pBounds.x<0) {
      // When the cell begins left of the visible calendar, its visible part starts at -pBounds.x
      // in local coordinates. Example: x = -30 moves the text to 40 and the triangle 30 pixels
      // right, so both sit at the visible left edge.
      lTextPosition = 10 - pBounds.x;
      lGraphics.setColor(Color.BLUE);
      Polygon lPolygon = new Polygon();
      lPolygon.addPoint(1, (pBounds.height / 2));
      lPolygon.addPoint(8, 1);
      lPolygon.addPoint(8, pBounds.height - 1);
      lPolygon.translate(-pBounds.x, 0);
      lGraphics.fill(lPolygon);
      
    }
    
    String lString = lModel.getName();
    // Texte de la cellule
    lGraphics.setColor(Color.BLACK);
    // Centres one line of text vertically. Example: height 30 and ascent plus descent 12 give a
    // baseline at 11 + 9 = 20.
    lGraphics.drawString(lString, lTextPosition, lHeight - 1 + (pBounds.height - lHeight) / 2);
    
    lGraphics.dispose();
  }
  

  private void _drawWorkSite(CellRow pRow, 
                              Graphics pOwner, 
                              Cell pModel, 
                              Rectangle pBounds,
                              boolean pMouseOver, 
                              boolean pSelected) 
  {
      Job lModel = (Job)pModel;
      Dimension lSize = pRow.getDefinedSize();
      
      Graphics2D lGraphics = 
           (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
      lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, 
                                  RenderingHints.VALUE_RENDER_QUALITY);
      lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                  RenderingHints.VALUE_ANTIALIAS_ON);
      lGraphics.setFont(_font);
      
      FontMetrics lMetrics = lGraphics.getFontMetrics(_font);
      int lHeight = lMetrics.getAscent() + lMetrics.getDescent();

      // Default text start; the ordinary-model branch below replaces it.
      int lTextPosition = 20;

      // Specific models are recognized by the end of their name
      if (lModel.getName().endsWith("66.6666") ||
           lModel.getName().endsWith("77.7777") ||
           lModel.getName().endsWith("88.8888") ||
           lModel.getName().endsWith("99.9999")) {
          _drawSpecificModel(lGraphics, lModel, lSize.width, lSize.height, pBounds, pMouseOver, pSelected);
      }
      else { 
          // _drawModel returns the cell height, so for a 30-pixel cell the text starts at x = 34.
          lTextPosition = 4 + _drawModel(lGraphics, lModel, lSize.width, pBounds, pMouseOver, pSelected);
      }
      
      // Affichage d'un triangle si la vignge commence avant la date du calendrier
      if (pBounds.x<0) {
        // Takes precedence over both branches above, so clipped cells always start their text just
        // right of the triangle.
        lTextPosition = 10 - pBounds.x;
        lGraphics.setColor(Color.BLUE);
        Polygon lPolygon = new Polygon();
        lPolygon.addPoint(1, (pBounds.height / 2));
        lPolygon.addPoint(8, 1);
        lPolygon.addPoint(8, pBounds.height - 1);
        lPolygon.translate(-pBounds.x, 0);
        lGraphics.fill(lPolygon);
      }
    
      // Special models show only the id, in the lower half. When the cell is not clipped, the id
      // starts at x = 1. No colour is set here, so the text uses whatever colour the graphics
      // already holds.
      if (lModel.getName().endsWith("66.6666") ||
           lModel.getName().endsWith("77.7777") ||
           lModel.getName().endsWith("88.8888") ||
           lModel.getName().endsWith("99.9999")) {
           
           
           String lString = lModel.getId();
           lGraphics.drawString(lString, pBounds.x < 0 ? lTextPosition : 1, 
                                 - 1 + 
                                 pBounds.height/2 + 
                                 lHeight + (pBounds.height/2 - lHeight) / 2);
           
      } 
      else {
          // Ordinary jobs show two lines: name and tranche on top, id below. Example: height 30
          // and text height 12 put the baselines at 12 + 1 = 13 and -1 + 15 + 13 = 27.
          String lString = lModel.getName() + " - T" + lModel.getTrancheNumber();
          lGraphics.setColor(Color.BLACK);
          lGraphics.drawString(lString, lTextPosition, 
                                 lHeight + (pBounds.height/2 - lHeight) / 2);
                                 
          lString = lModel.getId();
          lGraphics.drawString(lString, lTextPosition, 
                                 - 1 + 
                                 pBounds.height/2 + 
                                 lHeight + (pBounds.height/2 - lHeight) / 2);
                                
      }
      
      lGraphics.dispose();
  }
    
   
    
  /**
   * Paints the confirmed part of the job as a solid bar and returns the cell height, which the
   * caller uses as the text offset.
   */
  private int _drawModel(Graphics2D    pGraphics, 
                          Job           pModel, 
                          int           pColumnWidth, 
                          Rectangle     pBounds,
                          boolean       pMouseOver, 
                          boolean       pSelected) {
    int lReturnValue = 0;
    // The bar width comes from the confirmed duration with offset, not from the full duration, so
    // a partly confirmed job gets a shorter bar.
    int lConfirmedDuration = pModel.getConfirmedDurationWithOffset();
    

    int csid = pModel.getConstructionSiteId();
    // Selects the vignette colour recorded for this job's construction site and the vignette id
    // held by this renderer. The query runs on every draw of an ordinary job.
    String query = "SELECT rsv.vignette_color FROM bddc_vignette v, bddc_rsv rsv WHERE v.vignette_id = rsv.vignette_id AND rsv.construction_site_id = " + csid + " AND v.vignette_id = " + _vignette;
    
    // getting the table's data
    String color = "red";
    
	try (Statement statement = DBPlanningManagement.getDBInstance().getConnection().createStatement();
	    ResultSet resultQuery = statement.executeQuery(query)) {
		
		 // If several rows match, the last one read decides the colour.
		 while (resultQuery.next()){
		     color = resultQuery.getString("rsv.vignette_color");
		 }
	} catch (SQLException e) {
		// The failure is only printed; drawing continues with the default colour.
		e.printStackTrace();
	}
   
    
    // couleurs pour la vignette :
    if(color.equals("grey")){ pGraphics.setColor(new Color(161,161,161));}
    else if(color.equals("red")){ pGraphics.setColor(new Color(255,0,0));
    }
    else if(color.equals("orange")){ pGraphics.setColor(new Color(255,165,0));
    }
    else if(color.equals("green")){ pGraphics.setColor(new Color(154,205,50));
    }
    
    // A colour name other than the four handled above leaves the graphics colour unchanged, so the
    // bar is filled with whatever colour was already set.
    pGraphics.fillRect(1, 1, lConfirmedDuration * pColumnWidth - 1, pBounds.height - 1);
   
    // The cell height is returned, not the bar width.
    lReturnValue += pBounds.height;
    
    return lReturnValue;
  }
 
}
