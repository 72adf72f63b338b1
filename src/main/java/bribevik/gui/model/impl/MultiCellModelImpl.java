package bribevik.gui.model.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import bribevik.gui.model.CellModel;
import bribevik.gui.model.MultiCellModel;

/**
 * cell models container.
 */
public class MultiCellModelImpl extends Observable implements MultiCellModel {

  /**
   * list of cell models to manage
   */
  private List _list=null;

  /**
   * constructor
   */
  public MultiCellModelImpl () {
    super ();

    _list = new ArrayList ();
  }

  /**
   * get the models count
   * @return models count
   */
  public int getCellModelCount () {
    return _list.size ();
  }

  /**
   * add a new cell model
   * @param pCell cell model to add
   */
  public void addCellModel (CellModel pCell) {
    // Null models are ignored, and observers are not notified.
    if (pCell == null ) {
      return;
    }

    // Models keep insertion order, which is the order used by getCellModelAt.
    _list.add (pCell);

    setChanged ();
    notifyObservers ();
  }

  /**
   * get the cell model located at the specified index
   * @param pIndex cell model index
   * @return the cell model located at the specified index
   */
  public CellModel getCellModelAt (int pIndex) {
    return (CellModel) _list.get (pIndex);
  }
}
