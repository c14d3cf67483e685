/*
 * Tracks the installable components, which of them are selected, and a queue that hands the
 * selected ones out one at a time for installation. The full list holds only the core component
 * created in the constructor. The selection methods edit a separate vector, and
 * getInstallableComponent drains a copy of that selection, so selection changes made during a pass
 * reach the queue only after the pass ends.
 */
import java.util.Enumeration;
import java.util.Vector;

class PicardComponentManager
{

  //--- PicardComponentManager ----------------------------------------------------------

  public PicardComponentManager()
  {
    // Field initializers at the end of the class run before this body, so the list already exists
    // here.
    theComponentList.add(new PicardCoreComponent());
  }


  //--- enumerateAllComponents ------------------------------------------------

  public Enumeration enumerateAllComponents()
  {
    return theComponentList.elements();
  }


  //--- enumerateSelectedComponents ---------------------------------------------

  public Enumeration enumerateSelectedComponents()
  {
    return theSelectedList.elements();
  }


  //--- clearSelection ---------------------------------------------------------

  public void clearSelection()
  {
    // A new vector replaces the old one, so an enumeration handed out earlier keeps walking the
    // previous selection.
    theSelectedList = new Vector();
  }


  //--- addSelection ----------------------------------------------------------

  public void addSelection( PicardInstallableComponent component )
  {
    // Duplicates are not rejected, and removeSelection takes out only the first equal entry.
    theSelectedList.add( component );
  }


  //--- removeSelection ----------------------------------------------------------

  public void removeSelection( PicardInstallableComponent component )
  {
    theSelectedList.remove( component );
  }


  //--- isSelected ---------------------------------------------------------

  public boolean isSelected( PicardInstallableComponent component )
  {
    return theSelectedList.contains( component );
  }


  //--- findComponent -------------------------------------------------------

  public PicardInstallableComponent findComponent( String name )
  {
    Enumeration enumeration = enumerateAllComponents();
    while ( enumeration.hasMoreElements() )
      {
        PicardInstallableComponent component = (PicardInstallableComponent) enumeration.nextElement();

        // Names must match exactly, case included; the first match wins, and null means no
        // component has that name.
        if (component.getName().compareTo( name ) == 0)
          return component;
      }

    return null;
  }


  //--- getInstallableComponent ----------------------------------------------

  public PicardInstallableComponent getInstallableComponent()
  {
    // The first call of a pass copies the current selection. With A and B selected, calls return
    // A, then B, then null; the null resets the queue, so the next call starts a new pass with A
    // again.
    if (theInstallList == null)
      {
        theInstallList = new Vector( theSelectedList );
      }

    PicardInstallableComponent rc = null;

    if (theInstallList.isEmpty())
      {
        theInstallList = null;
      }
    else
      {
        rc = (PicardInstallableComponent)theInstallList.firstElement();
        theInstallList.remove( rc );
      }

    return rc;
  }


  private Vector theComponentList = new Vector();
  private Vector theSelectedList = new Vector();
  private Vector theInstallList = null;

}
