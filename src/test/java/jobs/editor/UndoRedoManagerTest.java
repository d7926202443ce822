package jobs.editor;

import static org.junit.Assert.*;

import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoAction;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Undo/redo: records undo and redo as a whole, a move is undone together with the move
 * below it, and a record that is not a move stays where it is.
 */
public class UndoRedoManagerTest {

    /**
     * The undo and redo calls in the order they ran. JUnit makes a new instance per test, so each
     * test starts with an empty log.
     */
    final List<String> log = new ArrayList<String>();

    /**
     * Records one action. desc is what the manager reports as the undo or redo description, and
     * name is what the action writes to the log.
     */
    void record(WFUndoRedoManager m, String desc, final String name) {
        m.startRecord(desc);
        m.addUndoAction(new WFUndoRedoAction() {
            public EditorTreeNode undo(EditorTree t) { log.add("undo " + name); return null; }
            public EditorTreeNode redo(EditorTree t) { log.add("redo " + name); return null; }
            public String getDescription() { return name; }
        });
        m.endRecord();
    }

    @Test
    public void moveUndoneWithMoveBelowOnly() {
        WFUndoRedoManager m = new WFUndoRedoManager();
        record(m, "Drop Step", "insert");
        record(m, "Move Step", "move");
        // The move is undone alone, because the record below it is a drop, not a move.
        m.undo(null);
        assertEquals("[undo move]", log.toString());
        assertEquals("Drop Step", m.getUndoDescription());
        m.redo(null);
        assertEquals("Move Step", m.getUndoDescription());
        m.undo(null);
        // The second undo takes the drop, which leaves nothing to undo.
        m.undo(null);
        assertFalse(m.hasUndo());
        // Redo replays only the drop, so the move is next to redo.
        m.redo(null);
        assertEquals("[undo move, redo move, undo move, undo insert, redo insert]", log.toString());
        assertEquals("Move Step", m.getRedoDescription());
    }

    @Test
    public void newRecordClearsRedo() {
        WFUndoRedoManager m = new WFUndoRedoManager();
        record(m, "Drop Step", "a");
        m.undo(null);
        assertTrue(m.hasRedo());
        // A new record after an undo drops the pending redo.
        record(m, "Delete Step", "b");
        assertFalse(m.hasRedo());
    }
}
