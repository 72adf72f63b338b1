package bribevik.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.sql.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;

import bribevik.db.DBPlanningManagement;
import bribevik.gui.model.Cell;
import bribevik.gui.model.CellModel;
import bribevik.gui.model.impl.Job;
import bribevik.gui.model.impl.ScheduledJobs;
import bribevik.gui.renderer.CellRenderer;

/**
 * <b>Assez similaire à une ligne de tableau dont la couleur
 * de fond peut changer et dont les cellules peuvent être mises
 * en valeur.
 * Contient son modèle, le MVC est par conséquent respecté.
 * @see	 CellModel
 */
public class CellRow extends JComponent implements Observer {

	private static final long serialVersionUID = 2461379757891990634L;
	/**
	 * Dimension par défaut.
	 */
	private final static Dimension PREFERRED_DIMENSION = new Dimension(20, 50);
	/**
	 * Renderer par défaut.
	 */
	public final static CellRenderer DEFAULT_Cell_RENDERER = new DefaultCellRenderer();
	/**
	 * Nom de cette CellRow.
	 */
	private String _name = "nonamed";
	/**
	 * Icônes à afficher sous le nom.
	 */
	private Icon[] _icons = null;
	/**
	 * Longueur de la partie nom pour ce CellRow.
	 */
	private int _firstColumnWidth = 50;
	/**
	 * Nombre de colonne pour cette ligne.
	 */
	private int _columnCount = 1;
	/**
	 * Le model regrouppant le nom de cette CellRow ainsi que les Cell
	 * positionnés dessus.
	 */
	private CellModel _model = null;
	/**
	 * Est ce que le model appliqué à cette ligne fait référence à un double cellules
	 * (le planning des charges) ou à un simple (le planning des sondes) ?
	 */
	private boolean _shifted = true;
	/**
	 * Est ce que l'on dessine une bordure autour de la partie contenant le nom ?
	 */
	private boolean _borderName = true;
	/**
	 * Est ce qu'on remplit aussi la zone du nom ? 
	 */
	private boolean _fillFirstColumn = true;
	/**
	 * Renderer appliqué à toutes les cellules.
	 */
	private CellRenderer _renderer = null;
	/**
	 * Couleur pour la colonne.
	 */
	private Color _color = null;
	/**
	 * Position de la colonne coloriée (si positive).
	 */
	private int _backgroundPosition = -1;
	/**
	 * Positions des partitions (sous=forme de lignes).
	 */
	private int[] _partitionsPositions = null;


	/**
	 * Constructeur, un ensemble de jours est une ligne, 
	 * mais ce n'est pas une CellRow si on supprime les entêtes de colonnes.
	 * @param pColumnCount	Nombre de colonnes.
	 * @param pFirstColumnWidth	Largeur (en pixeles) de la partie ou l'on affiche le nom
	 * de cette CellRow
	 * @see		#setColumnCount
	 */
	public CellRow(int pFirstColumnWidth, int pColumnCount) {
		super();
		// A count of zero or less is ignored so that the later divisions by _columnCount always
		// have at least 1.
		if (pColumnCount > 0) {
			_columnCount = pColumnCount;
		}
		_firstColumnWidth = pFirstColumnWidth;
		// Preferred width allows 20 px per column after the name area, at a height of 50; for
		// example, 50 + 20 * 7 = 190.
		setPreferredSize(new Dimension(_firstColumnWidth + PREFERRED_DIMENSION.width * _columnCount, PREFERRED_DIMENSION.height));
	}

	/**
	 * Les icône à afficher à coté du nom.
	 * @param pIcons tableau d'icône.
	 */
	public void setIcons(Icon[] pIcons) {
		if (pIcons == null) {
			_icons = pIcons;
			return;
		}
		_icons = pIcons;
		repaint();
	}
	
	/**
	 * Supprime les lignes de partitions.
	 */
	public void clearPartitionLines() {
		_partitionsPositions = null;
		repaint();
	}
	
	/**
	 * Ajoute une ligne de partition (rien qu'une ligne noire qui sépare la ligne
	 * à la position indiquée).
	 * Il est possible d'ajouter autant de lignes que souhaité.
	 * @param pPosition	Position (celle des cellules).
	 */
	public void addPartitionLine(int pPosition) {
		// The array grows by one per call; positions are in columns, and duplicates are kept and
		// drawn again.
		if (_partitionsPositions == null) {
			_partitionsPositions = new int[1];
		}
		else {
			int[] lNewPartitionLines = new int[_partitionsPositions.length+1];
			System.arraycopy(_partitionsPositions, 0, lNewPartitionLines, 0, _partitionsPositions.length);
			_partitionsPositions = lNewPartitionLines;
		}
		_partitionsPositions[_partitionsPositions.length-1] = pPosition;
		repaint();
	}

	/**
	 * Colore l'arrière plan de la colonne à la position donnée, un null désactive cette
	 * opération.
	 * @param pColor la couleur.
	 * @param pPosition la position de la colonne.
	 */
	public void setBackgroundColorAt(Color pColor, int pPosition) {
		// Does not repaint; the colour appears on the next paint. A null colour or a position
		// outside 0 to columnCount - 1 draws nothing.
		_color = pColor;
		_backgroundPosition = pPosition;
	}

	/**
	 * Le renderer appliqué à toutes les cellules.
	 * @param pRenderer
	 */
	public void setRenderer(CellRenderer pRenderer) {
		_renderer = pRenderer;
	}

	/**
	 * Never returns null; falls back to the shared default renderer.
	 */
	public CellRenderer getRenderer() {
		if(_renderer == null) {
			return(DEFAULT_Cell_RENDERER);
		}
		return(_renderer);
	}

	/**
	 * Renvoie la zone dans laquelle cette cell est affichée,
	 * si aucun champ de cette cell n'est défini la zone retournée est
	 * forcément nulle.
	 * @param pCell la cell concernée.
	 * @return		Zone.
	 */
	public Rectangle getCellBounds(Cell pCell) {
		int lWidth = getWidth();
		int lHeight = getHeight();
		int lWidthColumn = (lWidth - _firstColumnWidth)/_columnCount;
		int lLocation = pCell.getPosition();
		int lDuration = pCell.getDuration();

		// Spans lDuration columns from the cell's position over the full height; for example, a 20
		// px column, position 2 and duration 3 give x = 50 + 40 and a width of 60.
		return(new Rectangle(_firstColumnWidth + lLocation * lWidthColumn,0,lWidthColumn * lDuration,lHeight));
	}

	/**
	 * Renvoie le rectangle correspondant à la zone d'intéraction (et par
	 * conséquent d'affichage à l'écran) de cette CellRow, il
	 * s'agit de la même zone que dans getCellBounds, sans la partie due
	 * au nom.
	 * @return			Zone.
	 * @see	 #getCellBounds
	 */
	public Rectangle getInteractiveBounds() {
		Point lLocation = getLocation();
		// Uses getLocation, so the rectangle is in the parent's coordinates, not this row's.
		Rectangle lBounds = new Rectangle(_firstColumnWidth+lLocation.x,lLocation.y,0,0);
		Dimension lSize = getSize();
		// Width is rounded down to whole columns, the same area paintComponent draws.
		lBounds.width = ((lSize.width - _firstColumnWidth)/_columnCount) * _columnCount;
		lBounds.height = lSize.height;

		return(lBounds);
	}

	/**
	 * Renvoie les dimension d'un affichage de Cell possible dans
	 * la zone de cette CellRow.
	 * Dans l'affichage de cette cellevue (avec la ligne de description du dessus),
	 * on a double cellules par ligne ainsi toutes les méthodes devraient prendre
	 * ceci en compte.
	 * @return		Dimension d'ue Cell.
	 */
	public Dimension getDefinedSize() {
		int lWidth = getWidth();
		int lHeight = getHeight();
		if(_shifted) {
			// Shifted rows stack two cells per column, so each cell gets half the height.
			lHeight /= 2;
		}
		lWidth -= _firstColumnWidth;
		int lWidthColumn = lWidth/_columnCount;

		return(new Dimension(lWidthColumn,lHeight));
	}

	/**
	 * Est ce que cette CellRow affiche deux lignes par colonne.
	 * @param pShifted	true si l'affichage est décalé.
	 */
	public void setShiftedDisplay(boolean pShifted) {
		_shifted = pShifted;
	}

	/**
	 * Activer ou non la bordure autour du nom.
	 * @param pBorderName	true si cette bordure est désirée.
	 */
	public void setBorderName(boolean pBorderName) {
		_borderName = pBorderName;
	}

	/**
	 * Nouveau modèle pour cette CellRow.
	 * @param pModel	si null, plus rien n'est affiché.
	 */
	public void setModel(CellModel pModel) {
		// Detaches from the old model first so its changes stop repainting this row. Without a
		// model the name returns to "nonamed".
		if(_model != null) {
			_model.deleteObserver(this);
		}
		_name = "nonamed";
		_model = pModel;
		if(_model != null) {
			_model.addObserver(this);
			_name = _model.getName();
		}
		repaint();
	}

	/**
	 * Update.
	 */
	public final void update(Observable pObservable, Object pData) {
		repaint();
	}

	/**
	 * Combien doit contenir cette ligne de colonne.
	 * @param pColumnCount	Nombre de colonne à afficher.
	 */
	public void setColumnCount(int pColumnCount) {
		if(pColumnCount > 0) {
			_columnCount = pColumnCount;
			repaint();
		}
	}

	/**
	 * Remplir le premier champ, ou rester blanc dessus ?
	 * @param pBoolean	A faux le champ où est mis le nom n'est pas rempli.
	 */
	public void setFillFirstColumn(boolean pBoolean) {
		_fillFirstColumn = pBoolean;
		repaint();
	}

	/**
	 * Dessine cette ligne et l'ensemble de ses contenus.
	 */
	public void paintComponent(Graphics pGraphics) {
		super.paintComponent(pGraphics);
		//Pas besoin, je pense, d'aller dessiner si cette ligne n'est pas visible,
		//ou si un Graphics est manquant pour faire ce travail...
		if(isVisible() && pGraphics != null) {
			int lWidth = getWidth();
			int lHeight = getHeight();
			//ajout du traitement de la transparence si le job n'est pas actif
			Graphics2D lGraphics = (Graphics2D)pGraphics.create(0,0,lWidth,lHeight);
			// A ScheduledJobs model whose getIsActif() is 0 is painted at 45% opacity, the name
			// and icons included.
			if (_model instanceof ScheduledJobs 
					&& (((ScheduledJobs)_model).getIsActif())==0) {
				lGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.45f));
			}
			lGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
			lGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

			//Fond
			lGraphics.setColor(new Color(238,238,238));
			// Background width is cut down to a whole number of columns so the fill ends on the
			// last column line; for example, width 200, name 50 and 7 columns give 150/7 = 21 and
			// a fill of 147.
			int lFillWidth = (lWidth - _firstColumnWidth)/_columnCount;
			lFillWidth *= _columnCount;
			if(_fillFirstColumn) {
				lFillWidth += _firstColumnWidth;
				lGraphics.fillRect(0,0,lFillWidth,lHeight);
			}
			else {
				lGraphics.fillRect(_firstColumnWidth, 0, lFillWidth, lHeight);
			}
			//Bordure
			if(_borderName) {
				lGraphics.setColor(Color.LIGHT_GRAY);
				lGraphics.drawRect(0,0,_firstColumnWidth - 1,lHeight - 1);
			}
			//On s'occupe d'afficher le nom de la ligne					
			lGraphics.setColor(Color.GRAY);
			Font lFont = new Font("Arial",Font.BOLD | Font.ITALIC,10);
			lGraphics.setFont(lFont);
			FontMetrics lMetrics = lGraphics.getFontMetrics(lFont);
			int lWidthString = lMetrics.stringWidth(_name);
			int lHeightString = lMetrics.getAscent() + lMetrics.getDescent();

			lGraphics.setColor(Color.BLACK);
			if(_name.indexOf("\n")>=0)	{
				//Voila comment afficher un nom sur plusieurs ligne...
				StringTokenizer lToken = new StringTokenizer(_name,"\n");
				int lTokenCount = lToken.countTokens();
				// Block height is the line count times the line height; for example, 3 lines of 12
				// px give 36. StringTokenizer merges consecutive newlines, so blank lines are
				// dropped.
				int lTextHeight = lHeightString + lHeightString* (lTokenCount - 1);
				//Le centrage est fait à partir du haut de l'affichage du nom...
				int lStringLine = (_icons == null?-2:0) + //sinon on observe un décalage
								lHeightString + ((lHeight/(_icons == null?1:2)) - lTextHeight)/2;
				// Keeps long name lines from spilling over the columns.
				lGraphics.clipRect(0, 0, _firstColumnWidth, lHeight);

				while(lToken.hasMoreTokens()) {
					String lString = lToken.nextToken();
					lWidthString = lMetrics.stringWidth(lString);
					lGraphics.drawString(lString,(_firstColumnWidth - lWidthString)/2,lStringLine);
					lStringLine += lHeightString;
				}

				lGraphics.setClip(null);
			}
			else {
				lGraphics.drawString(_name,(_firstColumnWidth - lWidthString)/2,lHeightString + (lHeight/2 - lHeightString)/2);
			}
			//Les icônes
			if(_icons != null) {
				final int DELTA_ICON = 10;
				// Icons go in the lower half. Each one is centred vertically in 1 + h/2 pixels but
				// never less than 1 px below its top, and icons are 10 px apart; for example, two
				// 16 px icons take 42 px, centred in the name width.
				int lIconsWidth = 0, lAvailableHeight = 1 + lHeight/2;
				//Calcul largeur totale (avec quelques pixels entre les icône)
				for(int lI = 0;lI < _icons.length;lI++) {
					lIconsWidth += _icons[lI].getIconWidth();
				}
				lIconsWidth += DELTA_ICON*(_icons.length - 1);
				//Point d'accroche de toutes les icônes 
				int lX = (_firstColumnWidth - lIconsWidth)/2;
				int lY = 0;
				//Dessin des icônes
				for(int lI = 0;lI < _icons.length;lI++) {
					lY = (lAvailableHeight - _icons[lI].getIconHeight())/2;
					if(lY < 1) {
						lY = 1;
					}
					_icons[lI].paintIcon(this, lGraphics, lX, lAvailableHeight + lY);
					lX += (_icons[lI].getIconWidth() + DELTA_ICON);
				}
			}
			//On decale l'affichage sur la droite, on remettra tout à la fin
			lGraphics.translate(_firstColumnWidth,0);
			//Dessin des colonnes
			lWidth -= _firstColumnWidth;
			int lWidthColumn = lWidth/_columnCount;
			int lRealWidth = lWidthColumn * _columnCount;
			lGraphics.setColor(Color.LIGHT_GRAY);
			lGraphics.drawRect(0,0,lRealWidth,lHeight - 1);
			//Séparateurs de colonnes
			int lColumnLocation = lWidthColumn;
			// Draws only the inner separators, since the rectangle above already draws the outer
			// edges.
			for(int lColumn = 1;lColumn < _columnCount && lColumnLocation < lRealWidth;lColumn++,lColumnLocation += lWidthColumn) {
				lGraphics.drawLine(lColumnLocation,0,lColumnLocation,lHeight - 1);
			}
			if(_shifted) {
				lGraphics.drawLine(0,lHeight/2,lRealWidth,lHeight/2);
			}
			//Est ce une colonne est de couleur différente ???
			if(_backgroundPosition >= 0 && _backgroundPosition < _columnCount && _color != null) {
				lGraphics.setColor(_color);																									
				// The fill starts 1 px in so the grid line on the left and top stays visible.
				lGraphics.fillRect(1 + lWidthColumn * _backgroundPosition,1,lWidthColumn - 1,lHeight - 1);
			}
			//Les partitions
			if (_partitionsPositions != null) {
				lGraphics.setColor(Color.BLACK);
				for (int lI = 0; lI < _partitionsPositions.length; lI++) {
					// A partition is a 2 px black line on the left edge of the given column.
					lColumnLocation = lWidthColumn * _partitionsPositions[lI];
					lGraphics.drawLine(lColumnLocation, 1, lColumnLocation, lHeight-1);
					lGraphics.drawLine(lColumnLocation+1, 1, lColumnLocation+1, lHeight-1);
				}
			}
			//On dessine les Cell si elles existent et ne sont pas dans un état indéfini
			if(_model != null) {
				Rectangle lBounds = new Rectangle(0,0,lRealWidth,lHeight);
				if(_shifted) {
					lBounds.height = lHeight/2;
				}
				Cell lCurrent = null;
				int lCellCount = _model.getCellCount();
				CellRenderer lRenderer = _renderer;
				if(lRenderer == null) {
					lRenderer = DEFAULT_Cell_RENDERER;
				}
				lGraphics.clipRect(0,0,lWidth,lHeight);
				for(int lI = 0;lI < lCellCount;lI++) {
					lCurrent = _model.getCellAt(lI);
					int lPosition = lCurrent.getPosition();
					int lDuration = lCurrent.getDuration();
					// Skips cells that start at or after the last column or end before column 0. A
					// cell running past the end is cut to the last column; for example, with 10
					// columns, position 8 and duration 5 give a duration of 2.
					if(lPosition < _columnCount && lPosition + lDuration > 0) {
						if(lPosition + lDuration > _columnCount) {
							lDuration = _columnCount - lPosition;
						}
						lPosition *= lWidthColumn;
						lDuration *= lWidthColumn;
						lBounds.x = lPosition;
						lBounds.width = lDuration;
						if(_shifted) {
							// In shifted mode the cell's index in the model picks its half: even
							// indices go to the upper half and odd ones to the lower, so the order
							// of the model decides the layout.
							if(lI%2 == 0) {
								lBounds.y = 0;
							}
							else	{
								lBounds.y = lHeight/2;
							}
						}
						/*
						 * si le planning ddj est ouvert et si bribevik est en mode update, vérifie la
						 * cohérence de la date de cement effectif et de la date de fin effective.
						 */
						if (lCurrent instanceof Job && !BribevikApplet.isEdition
								&& BribevikApplet.isUpdate) {
							/*
							 * calcul la date de fin avec la date de cement effectif et le nb de j ouvr
							 * effectifs
							 */
							Job lJob = (Job)lCurrent;
							Date lJobEndDate =
								DBPlanningManagement.getInstance().calcEndDate(
										new Date(lJob.getDate().getTime()),
										lJob.getConfirmedDuration());

							/*
							 * compare date ciment, date de debut initiale, date de fin et date de fin
							 * calculee
							 */
							if (!(lJob.getDate().compareTo(lJob.getInitialStartDate()) == 0
								&& lJob.getEndDate().compareTo(lJob.getDate()) > 0
								&& lJobEndDate.compareTo(lJob.getEndDate()) == 0)) {
								System.err.println("Modification des dates du chantier N "
										+ lJob.getDBId());
								System.err.println("Start date : " + lJob.getInitialStartDate() + " -> " + lJob.getDate());
								System.err.println("End date : " + lJob.getEndDate() + " -> " + lJobEndDate);
								DBPlanningManagement.getInstance().updateStartEndDate(lJob);
							}
						}
						// The default draw passes false for mouse-over and uses the cell's
						// highlight flag as the selected state.
						lRenderer.draw(this,lGraphics,lCurrent,lBounds,false,lCurrent.isHighlighted());
					}
				}
			}
			lGraphics.dispose();
		}
	}

	/**
	 * Renvoie la position, dans cette ligne de Cell, d'un point (x,y).
	 * @param pX	Position en x.
	 * @param pY	Position en y.
	 * @return		La position (ou -1 si au-delà de la dernière colonne).
	 */
	public int getPositionFor(int pX, int pY) {
		int lWidth = getWidth();
		lWidth -= _firstColumnWidth;
		int lWidthColumn = lWidth/_columnCount;
		int lReturnValue = pX - _firstColumnWidth;

		// The x position is measured from the first column; for example, name width 50 and 20 px
		// columns put x = 95 in column (95 - 50) / 20 = 2. A point left of it gives a negative
		// column.
		lReturnValue = Math.floorDiv(lReturnValue, lWidthColumn);
		if(lReturnValue >= _columnCount) {
			lReturnValue = -1;
		}

		return(lReturnValue);
	}

	/**
	 * Le modèle utilisé.
	 * @return	Le modèle (ou null si non connecté).
	 */
	public CellModel getModel() {
		return(_model);
	}

	/**
	 * Renvoie vrai si ce point se trouve sur la zone du nom de cette ligne.
	 * @param pX	Position en x.
	 * @param pY	Position en y.
	 * @return		true si sur le nom.
	 */
	public boolean overName(int pX, int pY) {
		Rectangle lBounds = new Rectangle(0,0,_firstColumnWidth,getHeight());

		return(lBounds.contains(pX,pY));
	}

	/**
	 * Renvoie un Cell se trouvant à une position donnée (x,y)
	 * dans cette ligne.
	 * @param pX	Position en x.
	 * @param pY	Position en y.
	 * @return		La cellule ou null si non trouvée.
	 */
	public Cell getCellFor(int pX, int pY) {
		Cell lReturnValue = null;
		int lWidth = getWidth();
		lWidth -= _firstColumnWidth;
		int lWidthColumn = lWidth/_columnCount;
		int lHeight = getHeight();
		Point lPoint = new Point(pX,pY);
		lPoint.translate(-_firstColumnWidth,0);

		if(lPoint.x < 0 || _model == null) {
			return(null);
		}

		Rectangle lBounds = new Rectangle(0,0,lWidth,lHeight);
		if(_shifted) {
			lBounds.height = lHeight/2;
		}

		Cell lCurrent = null;
		int lCellCount = _model.getCellCount();
		// Walks from the last cell to the first, so where cells overlap the one painted last (on
		// top) is returned. It uses the same clipping and even/odd half rule as paintComponent.
		for(int lI = lCellCount - 1;lI >= 0;lI--) {
			lCurrent = _model.getCellAt(lI);
			int lPosition = lCurrent.getPosition();
			int lDuration = lCurrent.getDuration();
			if(lPosition < _columnCount) {
				if(lPosition + lDuration > _columnCount) {
					lDuration = _columnCount - lPosition;
				}
				lPosition *= lWidthColumn;
				lDuration *= lWidthColumn;
				lBounds.x = lPosition;
				lBounds.width = lDuration;
				if(_shifted) {
					if(lI%2 == 0) {
						lBounds.y = 0;
					}
					else	{
						lBounds.y = lHeight/2;
					}
				}
				if(lBounds.contains(lPoint)) {
					lReturnValue = lCurrent;
					break;
				}
			}
		}

		return(lReturnValue);
	}


	/**
	 * Un petit objet pour s'occuper de représenter cette cellule.
	 */
	private static class DefaultCellRenderer implements CellRenderer {
		/*
		 * Défaut.*/
		public DefaultCellRenderer() {
			super();
		}

		/**
		 * Dessin de la cellule dans la zone imposée par pBounds.
		 * Si pOwner est nul, rien n'est dessiné.
		 * @param pRow		Référence à la ligne concernée.
		 * @param pOwner	Qui dessine.
		 * @param pModel	Cellule à dessiner (si null, rien ne se passe).
		 * @param pBounds	Zone dans laquelle dessiner cette cellule.
		 * @param pMouseOver	true si le curseur est au dessus.
		 * @param pSelected true si cette cellule est sélectionnée.
		 */
		public void draw(CellRow pRow, Graphics pOwner, Cell pModel, Rectangle pBounds, boolean pMouseOver, boolean pSelected) {
			if(pOwner != null && pModel != null) {
				// The child Graphics is placed at pBounds, so the 3D rectangle below uses
				// coordinates relative to the cell. It is raised unless selected, and cyan only
				// when the mouse is over an unselected cell.
				Graphics2D lGraphics = (Graphics2D)pOwner.create(pBounds.x, pBounds.y, pBounds.width, pBounds.height);
				lGraphics.setColor(Color.MAGENTA);
				if(pMouseOver && !pSelected) {
					lGraphics.setColor(Color.CYAN);
				}
				lGraphics.fill3DRect(1,1,pBounds.width - 1,pBounds.height - 1,!pSelected);
				lGraphics.dispose();
			}
		}
	}
}
