package jobs.editor;

import static org.junit.Assert.*;

import com.cisco.script.FileScript;
import com.cisco.wfframework.editor.actions.CascadeAction;
import com.cisco.wfframework.editor.actions.TileAction;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.FindDialog;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.obj.WFBeanStep;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The script editor started by its main under a display (Xvfb): ED1 new, save, close, open;
 * ED2 a step's customizer; ED3 undo/redo, find, validate, cascade and tile.
 */
public class EditorJobsTest {

    static File root;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        root = Files.createTempDirectory("editor").toFile();
        File props = new File(root, "properties");
        props.mkdirs();
        for (String n : new String[] {"Editor.properties", "EditorPalette.properties", "EditorGeneral.properties",
                "EditorView.properties", "ReactiveDbgScript.properties", "EditorDomain.xml"})
            Files.copy(EditorJobsTest.class.getResourceAsStream("/properties/" + n), new File(props, n).toPath());
        System.setProperty("InstallPath", root.getPath());
        Editor.main(new String[0]);
        assertNotNull(Editor.instance());
    }

    static int steps(WFTreeViewModel m) {
        Vector nodes = new Vector();
        m.getAllNodes(nodes, (EditorTreeNode) m.getRoot());
        return nodes.size();
    }

    static EditorTreeNode first(WFTreeViewModel m) {
        return (EditorTreeNode) ((EditorTreeNode) m.getRoot()).getFirstChild();
    }

    static EditorTreeNode insert(WFTreeViewModel m, String beanInfo) throws Exception {
        m.getUndoRedoStack().startRecord("Drop Step");
        EditorTreeNode n = m.insertStep(first(m), new WFBeanStep("com.cisco.wfframework.steps.core." + beanInfo), true);
        m.getUndoRedoStack().endRecord();
        m.reload();
        return n;
    }

    @Test
    public void newSaveCloseOpen() throws Exception {
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        WFTreeView v = (WFTreeView) dm.createNewWorkflow();
        WFTreeViewModel m = (WFTreeViewModel) v.getTreeView().getModel();
        int before = steps(m);
        assertNotNull(insert(m, "StepCommentBeanInfo"));
        assertEquals(before + 1, steps(m));

        File f = new File(root, "job1.aef");
        v.getWFViewInfo().getWorkflow().setScript(new FileScript(f));
        v.getWFViewInfo().getWorkflow().getScript().save(v.getWFViewInfo().getWorkflow());
        v.getWFViewInfo().needsSaveAs = false;
        assertTrue(dm.saveWorkflow(v));
        assertTrue(f.length() > 0);
        v.doDefaultCloseAction();
        assertTrue(v.isClosed());

        WFTreeView w = (WFTreeView) dm.openWorkflow(f);
        assertEquals(before + 1, steps((WFTreeViewModel) w.getTreeView().getModel()));
        // the recent-files list names it first
        assertEquals(f.getCanonicalPath(),
            Files.readAllLines(new File(root, "properties/editorFileHistory.ini").toPath()).get(0));
        w.doDefaultCloseAction();
    }

    @Test
    public void undoRedoFindValidate() throws Exception {
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        WFTreeView v = (WFTreeView) dm.createNewWorkflow();
        EditorTree t = (EditorTree) v.getTreeView();
        WFTreeViewModel m = (WFTreeViewModel) t.getModel();
        int before = steps(m);
        insert(m, "StepLabelBeanInfo");
        t.undo();
        assertEquals(before, steps(m));
        t.redo();
        assertEquals(before + 1, steps(m));

        t.setSelectionRow(0);
        FindDialog find = new FindDialog();
        find.setText("label");
        assertNotNull(m.findObject(t, null, find));
        find.setText("no such text");
        assertNull(m.findObject(t, null, find));

        // no End step: validation reports it
        assertFalse(dm.findCompileErrors(v.getWFViewInfo().getWorkflow()).getAllCompileErrors().isEmpty());

        EditorTreeNode set = insert(m, "StepAssignBeanInfo");
        m.showStepProperties(set, t);
        assertTrue(m.isCustomizerOpen());
        m.disposeAllCustomizers();
        v.getWFViewInfo().setModified(false);
        v.getWFViewInfo().needsSaveAs = false;
        v.doDefaultCloseAction();
    }

    @Test
    public void cascadeAndTile() throws Exception {
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        WFTreeView a = (WFTreeView) dm.createNewWorkflow();
        WFTreeView b = (WFTreeView) dm.createNewWorkflow();
        new CascadeAction(dm, "Cascade").actionPerformed(null);
        assertTrue(a.getX() != b.getX());
        new TileAction(dm, "Tile", 0).actionPerformed(null);
        assertFalse(a.getBounds().intersects(b.getBounds()));
        a.getWFViewInfo().needsSaveAs = b.getWFViewInfo().needsSaveAs = false;
        assertTrue(Editor.instance().getDesktopView().closeAllFrames());
        assertEquals(0, Editor.instance().getDesktopView().getAllFrames().length);
    }
}
