package com.cisco.wfframework.editor.palette;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.obj.WFLocation;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class contains the palette information. It is connected to the
 * @see com.cisco.wfframework.editor.palette.EditorPaletteManager
 */
public class EditorPalette implements Serializable, Constants,
  Mnemonics, LogLevels {

	private static final long serialVersionUID = 6705218571439238089L;

  /**
   * Libraries are kept in insertion order; addStepLibrary keeps at most one entry per class and
   * location pair.
   */
  protected Vector libraries = new Vector();
  protected Vector categories = new Vector();

  /**
   * Transient, so a palette read back by load always starts unmodified.
   */
  private transient boolean modified = false;
  private final Log log = Log.getLog( "PALETTE" );

  /**
   * This is the constructor
   */
  public EditorPalette() {
    log.log( IN_SERVICE );
  }
  /**
   * set modified flag
   */
  public void setModifiedFlag( boolean modified ) {
    this.modified = modified;
  }

  /**
   * get modified flag
   * returns the modified flag, true - document has been modified,
   * false document has not been modified
   */
  public boolean getModifiedFlag() {
    return modified;
  }

  /**
   * add step library, replacing any library of the same class and location
   * @param lib the step template library
   */
  public void addStepLibrary( WFStepTemplateLibrary lib ){
    // A library replaces an earlier one only when both its class and its location match; a
    // subclass at the same location is kept alongside.
    WFStepTemplateLibrary stepLib = getLibraryAt( lib.getClass(), lib.getLocation() );
    if( stepLib != null ){
      libraries.removeElement( stepLib );
    }
    // The new library goes to the end, so a replaced library moves to the last position.
    libraries.addElement( lib );
    setModifiedFlag( true );
  }

  /**
   * get step template library
   * @param type the class of the library
   * @param location the location of the library, may be null
   */
  public WFStepTemplateLibrary getLibraryAt( Class type, WFLocation location ){
    WFStepTemplateLibrary stepLib;
    Enumeration e = libraries.elements();
    while( e.hasMoreElements() ){
      stepLib = ( WFStepTemplateLibrary )e.nextElement();
      // A null location matches only libraries whose location is also null, never one with a
      // location set.
      if( location == null ){
        if( stepLib.getLocation() == null )
          if( stepLib.getClass().equals( type ) )
            return stepLib;
      } else {
        if( stepLib.getLocation() != null )
          if( stepLib.getLocation().equals( location ) )
            if( stepLib.getClass().equals( type ) )
              return stepLib;
      }
    }
    return null;
  }

  /**
   * gets the flat list of all the step templates
   * of all the libraries.
   */
  public Vector getStepTemplates( Vector selCategories ) {
    WFStepTemplateLibrary stepLib;
    Vector stepTemplates = new Vector();
    Enumeration e = libraries.elements();
    while( e.hasMoreElements() ){
      stepLib = ( WFStepTemplateLibrary )e.nextElement();
      Enumeration es = stepLib.getStepTemplates().elements();
      while( es.hasMoreElements() )
        stepTemplates.addElement( es.nextElement() );
    }
    return stepTemplates;
  }

  /**
   * save the palette
   * @param palette the palette to save
   * @param fileName the name of the file to write the palette to
   * throws Exception error during palette writing
   */
  static public void save( EditorPalette palette, String fileName )
    throws Exception {
    FileOutputStream file;
    ObjectOutputStream stream;
    // The palette is written with Java serialization, so serialVersionUID must stay unchanged for
    // older files to load.
    file = new FileOutputStream( fileName );
    stream = new ObjectOutputStream( file );
    stream.writeObject( palette );
    stream.flush();
    // Closing the file stream only after flush makes sure the object stream's buffered bytes reach
    // the file.
    file.close();
    // The flag is cleared only when writing succeeds; an exception leaves it set.
    palette.setModifiedFlag( false );
  }

  /**
   * load the palette
   * @param fileName the name of the file to load the palette from
   * returns the loaded EditorPalette object
   * throws Exception error during palette loading
   */
  static public EditorPalette load( String fileName )
    throws Exception {
    FileInputStream file;
    ObjectInputStream stream;
    EditorPalette palette;

    file = new FileInputStream( fileName );
    stream = new ObjectInputStream( file );
    // The cast throws ClassCastException if the file holds some other serialized type.
    palette = ( EditorPalette )stream.readObject();
    file.close();
    return palette;
  }


}
