/*
 * Tiles the non-iconified internal frames of a desktop pane into a grid that fills the pane. It
 * counts the visible frames, picks a near-square grid from the integer square root, and places
 * frames column by column (VERTICAL) or row by row (HORIZONTAL). When the leftover frames no
 * longer fit, the last columns or rows get one extra cell each, which shrinks the cell size there.
 * Iconified frames keep their place.
 */
package com.cisco.wfframework.editor.actions;

import com.cisco.wfframework.editor.workflow.WFDesktopManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class TileAction
    extends AbstractAction {
  private JDesktopPane desk;
  private WFDesktopManager deskMgr;
  private int tile_type = HORIZONTAL;
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  public TileAction(String name, JDesktopPane desk, int type) {
    super(name);
    this.tile_type = type;
    // Z is used for horizontal tiling and V for any other type.
    if (this.tile_type == HORIZONTAL) {
      this.putValue(Action.MNEMONIC_KEY, new Integer('Z'));
    }
    else {
      this.putValue(Action.MNEMONIC_KEY, new Integer('V'));
    }
    this.desk = desk;
  }

  public TileAction(WFDesktopManager dMgr, String name, int type) {
    super(name);
    this.tile_type = type;
    if (this.tile_type == HORIZONTAL) {
      this.putValue(Action.MNEMONIC_KEY, new Integer('Z'));
    }
    else {
      this.putValue(Action.MNEMONIC_KEY, new Integer('V'));
    }
    this.deskMgr = dMgr;
    // The pane is read from the manager once here, so a later change of the manager's desktop is
    // not seen.
    this.desk = (JDesktopPane) dMgr.getDesktop();
  }

  public void actionPerformed(ActionEvent e) {
    int rows = 0, cols = 0, extra = 0;
    JInternalFrame[] frames = desk.getAllFrames();

    // determine the number of non-iconified frames
    int frameCount = 0;
    for (int i = 0; i < frames.length; i++) {
      if (!frames[i].isIcon()) {
        frameCount++;
      }
    }

    // nothing to tile
    if (frameCount == 0) {
      return;
    }

    // determine the number of rows and columns, and extra space
    if (tile_type == VERTICAL) {
      // For 5 frames: rows = 2, cols = 2, extra = 1. After the first column fills, col reaches
      // cols - extra = 1, so rows grows to 3 for the remaining column.
      rows = (int) Math.sqrt(frameCount);
      cols = frameCount / rows;
      extra = frameCount % rows;
    }
    else if (tile_type == HORIZONTAL) {
      // For 5 frames: cols = 2, rows = 2, extra = 1. The first row gets two half-width frames,
      // then cols becomes 3, so the second row holds three frames at a third of the width each.
      cols = (int) Math.sqrt(frameCount);
      rows = frameCount / cols;
      extra = frameCount % cols;
    }

    // determine the width and height of each frame
    int width = desk.getWidth() / cols;
    int height = desk.getHeight() / rows;

    // resize and move each frame
    int row = 0, col = 0;
    for (int i = 0; i < frames.length; i++) {
      if (!frames[i].isIcon()) {
        // If setMaximum is vetoed, the rest of the block is skipped, so that frame keeps its
        // bounds and the next frame takes its cell.
        try {
          // A maximized frame is restored first so reshape can give it the grid cell size.
          frames[i].setMaximum(false);
          frames[i].reshape(col * width, row * height, width, height);
          if (tile_type == VERTICAL) {
            row++;
            if (row == rows) {
              row = 0;
              col++;
              if (col == cols - extra) {
                // start adding an extra row
                rows++;
                height = desk.getHeight() / rows;
              }
            }
          }
          else if (tile_type == HORIZONTAL) {
            col++;
            if (col == cols) {
              col = 0;
              row++;
              if (row == rows - extra) {
                // start adding an extra col
                cols++;
                width = desk.getWidth() / cols;
              }
            }
          }
        }
        catch (PropertyVetoException ex) {}
      }
    }
  }
}
