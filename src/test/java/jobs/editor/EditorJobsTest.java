package jobs.editor;

import static org.junit.Assert.*;

import com.cisco.script.FileScript;
import com.cisco.wfframework.editor.actions.CascadeAction;
import com.cisco.wfframework.editor.actions.CopyAction;
import com.cisco.wfframework.editor.actions.CutAction;
import com.cisco.wfframework.editor.actions.PasteAction;
import com.cisco.wfframework.editor.actions.tree.DeleteAction;
import com.cisco.wfframework.editor.actions.tree.PropertiesAction;
import com.cisco.wfframework.editor.frame.TransferableTreeNode;
import com.cisco.wfframework.editor.palette.EditorPalette;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeModel;
import com.cisco.wfframework.domain.WFBeanStepTemplateLibrary;
import com.cisco.wfframework.editor.workflow.customizer.WFCustomizerDialog;
import com.cisco.wfframework.steps.core.StepCallSubflow;
import com.cisco.wfframework.steps.core.StepIf;
import com.cisco.wfframework.steps.core.StepSwitch;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.actions.TileAction;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.FindDialog;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.obj.WFBeanStep;

import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.wfframework.editor.debugger.Breakpoints;
import com.cisco.wfframework.editor.debugger.ConcurrentWorkflowDebugger;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTaskEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTaskListener;
import com.cisco.wfframework.editor.actions.OptionsAction;
import com.cisco.wfframework.editor.actions.ValidateAction;
import com.cisco.wfframework.editor.actions.AboutAction;
import com.cisco.wfframework.editor.actions.NewFileAction;
import com.cisco.wfframework.editor.frame.AboutDialog;
import com.cisco.wfframework.obj.WFCompileError;
import com.cisco.wfframework.editor.actions.PrintFileAction;
import com.cisco.wfframework.editor.actions.PropertiesFileAction;
import com.cisco.wfframework.editor.context.ContextVariableTableModel;
import com.cisco.wfframework.editor.frame.WFEditorProperties;
import com.cisco.wfframework.editor.options.GeneralOptionPanel;
import com.cisco.wfframework.editor.workflow.WFWorkflowView;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.steps.core.StepGoto;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.engine.core.WFWorkflowRTContainerImpl;
import com.cisco.wfframework.engine.rmi.RemoteWorkflowTaskImpl;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.remote.engine.RemoteWorkflowTask;
import com.cisco.wfframework.steps.core.StepAssign;
import com.cisco.wfframework.steps.core.StepStart;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.tree.MutableTreeNode;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The script editor started by its main under a display (Xvfb): new, save as (name check), save, close, open;
 * palette search, drop from the palette, customizers, cut/copy/paste/delete; undo/redo, find,
 * find label, validate, script properties, variables, options, print, cascade and tile; debugging on an engine.
 */
public class EditorJobsTest {

    static File root;
    /** The debug task exported over RMI, kept reachable: a stub made here holds no lease on it. */
    static RemoteWorkflowTaskImpl exported;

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

    static WFBeanStep step(EditorTreeNode n) {
        return (WFBeanStep) ((WFTreeWorkflowNode) n.getData()).getStep();
    }

    /** The components of type t under c, depth first. */
    static <T> Vector<T> all(Container c, Class<T> t) {
        Vector<T> v = new Vector<>();
        for (Component k : c.getComponents()) {
            if (t.isInstance(k)) v.add(t.cast(k));
            if (k instanceof Container) v.addAll(all((Container) k, t));
        }
        return v;
    }

    /** The showing dialog titled title, waited for while the action that opens it runs on the event thread. */
    static JDialog showing(String title) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        throw new AssertionError("no dialog " + title);
    }

    static void press(Container c, String text) throws Exception {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** The action of the editor's menu item whose action is a c. */
    static javax.swing.Action menuAction(Class c) {
        javax.swing.JMenuBar bar = Editor.instance().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                JMenuItem item = bar.getMenu(i).getItem(j);
                if (item != null && c.isInstance(item.getAction())) return item.getAction();
            }
        throw new AssertionError("no menu item " + c);
    }

    static EditorTreeNode insert(WFTreeViewModel m, String beanInfo) throws Exception {
        m.getUndoRedoStack().startRecord("Drop Step");
        EditorTreeNode n = m.insertStep(first(m), new WFBeanStep("com.cisco.wfframework.steps.core." + beanInfo), true);
        m.getUndoRedoStack().endRecord();
        m.reload();
        return n;
    }

    /** Save as through the editor's file chooser, choosing file f; the message then shown is closed with its button. */
    static boolean saveAs(WFDesktopManager dm, WFTreeView v, File f, String button) throws Exception {
        BlockingQueue<Object> done = new LinkedBlockingQueue<>();
        new Thread(() -> {
            try { done.add(dm.saveWorkflowAs(v)); } catch (Exception e) { done.add(e); }
        }).start();
        JFileChooser c = all(showing("Save Script As..."), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(f); c.approveSelection(); });
        if (button != null) press(showing("Save As"), button);
        return (Boolean) done.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void newSaveCloseOpen() throws Exception {
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        WFTreeView v = (WFTreeView) dm.createNewWorkflow();
        WFTreeViewModel m = (WFTreeViewModel) v.getTreeView().getModel();
        int before = steps(m);
        assertNotNull(insert(m, "StepCommentBeanInfo"));
        assertEquals(before + 1, steps(m));

        // save as: a name with a special character is refused, a bare name gets ".aef"
        assertFalse(saveAs(dm, v, new File(root, "job&1.aef"), "OK"));
        assertFalse(new File(root, "job&1.aef").exists());
        assertTrue(saveAs(dm, v, new File(root, "job1"), null));
        File f = new File(root, "job1.aef");
        assertEquals(f, ((FileScript) v.getWFViewInfo().getScript()).getFile());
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
    public void newFromTheShippedTemplate() throws Exception {
        // the README copies the shipped Templates folder into the install root
        File tpl = new File(root, "Templates/General/Blank Script.aef");
        tpl.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/Templates/General/Blank Script.aef")) {
            Files.copy(in, tpl.toPath());
        }
        // File > New offers the templates folder; the blank template opens as a new script
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        WFTreeView before = dm.getSelectedTreeView(), v = before;
        SwingUtilities.invokeLater(() -> menuAction(NewFileAction.class).actionPerformed(null));
        JFileChooser c = all(showing("New Script from Template"), JFileChooser.class).get(0);
        assertEquals(new File(root, "Templates"), c.getCurrentDirectory());
        SwingUtilities.invokeAndWait(() -> { c.setSelectedFile(tpl); c.approveSelection(); });
        for (int i = 0; i < 100 && v == before; i++, Thread.sleep(100))
            v = dm.getSelectedTreeView();
        assertTrue(v.getTitle(), v.getTitle().matches("Script\\d+\\.aef"));
        assertTrue(step(first((WFTreeViewModel) v.getTreeView().getModel())).getBean() instanceof StepStart);
        assertTrue(v.getWFViewInfo().needsSaveAs);
        v.getWFViewInfo().setModified(false);
        v.getWFViewInfo().needsSaveAs = false;
        v.doDefaultCloseAction();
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

        // find label: from a Goto, its label
        EditorTreeNode label = (EditorTreeNode) ((EditorTreeNode) m.getRoot()).getChildAt(1);
        EditorTreeNode go = insert(m, "StepGotoBeanInfo");
        ((StepGoto) step(go).getBean()).setLabel(step(label).getLabel());
        t.setSelectionPath(new javax.swing.tree.TreePath(go.getPath()));
        SwingUtilities.invokeLater(t::findLabel);
        press(showing("Find"), "Find Next");
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(step(label), step((EditorTreeNode) t.getSelectionPath().getLastPathComponent()));

        // validate from the menu: errors listed in the output view, picking one selects its step
        SwingUtilities.invokeAndWait(() -> { // activated, as when clicked
            try { v.setSelected(false); v.setSelected(true); } catch (java.beans.PropertyVetoException x) { throw new AssertionError(x); }
        });
        SwingUtilities.invokeAndWait(() -> menuAction(ValidateAction.class).actionPerformed(null));
        javax.swing.JList out = Editor.instance().getOutputView().getListView();
        assertEquals("VALIDATION ERRORS:", out.getModel().getElementAt(0));
        int e = 1;
        while (!(((WFCompileError) out.getModel().getElementAt(e)).getDisplayHint() instanceof WFBeanStep)) e++;
        Object hint = ((WFCompileError) out.getModel().getElementAt(e)).getDisplayHint();
        int err = e;
        SwingUtilities.invokeAndWait(() -> out.setSelectedIndex(err));
        SwingUtilities.invokeAndWait(() -> { }); // the tree selects on the event thread
        assertSame(hint, step((EditorTreeNode) t.getSelectionPath().getLastPathComponent()));

        EditorTreeNode set = insert(m, "StepAssignBeanInfo");
        m.showStepProperties(set, t);
        assertTrue(m.isCustomizerOpen());
        m.disposeAllCustomizers();
        v.getWFViewInfo().setModified(false);
        v.getWFViewInfo().needsSaveAs = false;
        SwingUtilities.invokeAndWait(v::doDefaultCloseAction); // the tree disposes its find dialog
    }

    @Test
    public void propertiesVariablesOptionsPrint() throws Exception {
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        File f = new File(root, "props.aef");
        counter(f);
        WFTreeView v = (WFTreeView) dm.openWorkflow(f);
        WFWorkflow wf = v.getWorkflow();

        // script properties: the file's size shown, the author kept on OK
        new PropertiesFileAction(dm, "Properties").actionPerformed(null);
        JDialog d = showing(f.getCanonicalPath() + " properties");
        assertTrue(d instanceof WFEditorProperties);
        boolean sized = false;
        for (JLabel l : all(d, JLabel.class)) sized |= (f.length() + " bytes").equals(l.getText());
        assertTrue(sized);
        all(d, JTextField.class).get(1).setText("Ann"); // author
        press(d, "OK");
        assertEquals("Ann", wf.getSummaryInfo().getAuthor());

        // variables pane: new, modify, delete
        ContextVariableTableModel vars = Editor.instance().getContextView().getViewModel();
        vars.setCurrentView(v.getWFViewInfo());
        for (int i = 0; i < 50 && vars.getRowCount() != 1; i++) Thread.sleep(100);
        assertEquals(1, vars.getRowCount());
        SwingUtilities.invokeLater(vars::newAction);
        d = showing("New Variable");
        all(d, JTextField.class).get(0).setText("count");
        all(d, JComboBox.class).get(0).setSelectedItem("java.lang.Integer");
        all(d, ExpressionPanel.class).get(0).setExpression(new TextExpression("3"));
        press(d, "OK");
        assertEquals(2, vars.getRowCount());
        assertEquals(Integer.class, wf.getWorkflowContextDefinition().getType("count"));
        int row = "count".equals(vars.getValueAt(0, 0)) ? 0 : 1;
        SwingUtilities.invokeLater(() -> vars.modifyAction(row));
        d = showing("Edit Variable");
        all(d, ExpressionPanel.class).get(0).setExpression(new TextExpression("4"));
        press(d, "OK");
        assertEquals("4", vars.getValueAt(row, 2));
        SwingUtilities.invokeAndWait(() -> vars.deleteAction(row));
        assertEquals(1, vars.getRowCount());
        assertFalse(wf.getWorkflowContextDefinition().contains("count"));

        // options: the menu's action opens the dialog; OK keeps a changed option
        javax.swing.Action options = menuAction(OptionsAction.class);
        boolean confirm = GeneralOptionPanel.getConfirmConversion();
        for (boolean b : new boolean[] {!confirm, confirm}) {
            javax.swing.Action o = options;
            SwingUtilities.invokeLater(() -> o.actionPerformed(null));
            d = showing("Editor Options");
            for (JCheckBox c : all(d, JCheckBox.class))
                if (c.getText().startsWith("Confirm conversion")) c.setSelected(b);
            press(d, "OK");
            assertEquals(b, GeneralOptionPanel.getConfirmConversion());
            assertEquals(String.valueOf(b), GeneralOptionPanel.getProperties().getProperty(GeneralOptionPanel.CONFIRM_CONVERSION));
        }

        // About: the Help menu's action shows the About window, closed here
        SwingUtilities.invokeAndWait(() -> menuAction(AboutAction.class).actionPerformed(null));
        AboutDialog about = null;
        for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof AboutDialog) about = (AboutDialog) w;
        JLabel version = all(about, JLabel.class).get(0);
        assertTrue(version.getText().contains("Version is:"));
        // the window takes the splash image's size, which holds the version text
        assertTrue(about.getSize() + " for " + version.getPreferredSize(), about.getWidth() >= version.getPreferredSize().width
            && about.getHeight() >= version.getPreferredSize().height);
        SwingUtilities.invokeAndWait(about::dispose);

        // print to the PDF file printer .ci/run sets up (CUPS, cups-pdf, pages in ~/PDF); with no printer the editor says so
        SwingUtilities.invokeLater(() -> new PrintFileAction(dm, "Print").actionPerformed(null));
        if (java.awt.print.PrinterJob.lookupPrintServices().length > 0) {
            File pdf = new File(System.getProperty("user.home"), "PDF");
            int before = pdf.exists() ? pdf.list().length : 0;
            press(showing("Print"), "Print");
            for (int i = 0; i < 100 && (!pdf.exists() || pdf.list().length == before); i++) Thread.sleep(100);
            assertEquals(before + 1, pdf.list().length);
        } else {
            JOptionPane pane = all(showing("Printer Error"), JOptionPane.class).get(0);
            assertEquals("No Printers available", pane.getMessage());
            pane.setValue(JOptionPane.OK_OPTION);
        }
        v.getWFViewInfo().setModified(false);
        v.doDefaultCloseAction();
    }

    /** Drops the palette's step named name on the script's Start (as the palette's drag ends), opens its customizer. */
    static WFCustomizerDialog drop(WFTreeView v, JTree palette, String name) throws Exception {
        WFStepTemplate tpl = null;
        for (Enumeration e = ((EditorTreeNode) palette.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
            EditorTreeNode n = (EditorTreeNode) e.nextElement();
            if (n.getData() instanceof WFStepTemplate && name.equals(n.getText())) tpl = (WFStepTemplate) n.getData();
        }
        Transferable tr = new TransferableTreeNode(tpl.createStep());
        EditorTree t = (EditorTree) v.getTreeView();
        DropTarget dt = t.getDropTarget();
        Rectangle r = t.getRowBounds(0);
        SwingUtilities.invokeAndWait(() -> dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(),
                new java.awt.Point(r.x + 2, r.y + r.height / 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() {
                return tr;
            }
        }));
        assertEquals(name, step((EditorTreeNode) t.getSelectionPath().getLastPathComponent()).getTypeName());
        SwingUtilities.invokeAndWait(() -> new PropertiesAction(v, "Properties").actionPerformed(null));
        return (WFCustomizerDialog) showing(v.getWFViewInfo().getScript().getDisplayName() + " - " + name);
    }

    /** The node of the script's step whose bean is a c. */
    static EditorTreeNode node(WFTreeViewModel m, Class c) {
        Vector nodes = new Vector();
        m.getAllNodes(nodes, (EditorTreeNode) m.getRoot());
        for (Object n : nodes) {
            WFBeanStep s = ((EditorTreeNode) n).getData() instanceof WFTreeWorkflowNode ? step((EditorTreeNode) n) : null;
            if (s != null && c.isInstance(s.getBean())) return (EditorTreeNode) n;
        }
        return null;
    }

    static <T> T bean(WFTreeViewModel m, Class<T> c) {
        return c.cast(step(node(m, c)).getBean());
    }

    @Test
    public void editSteps() throws Exception {
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        File f = new File(root, "edit.aef");
        counter(f);
        WFTreeView v = (WFTreeView) dm.openWorkflow(f);
        EditorTree t = (EditorTree) v.getTreeView();
        WFTreeViewModel m = (WFTreeViewModel) t.getModel();
        JTree palette = null;
        for (JTree p : all(Editor.instance().getContentPane(), JTree.class))
            if (p.getModel() instanceof EditorPaletteTreeModel) palette = p;

        // palette search keeps only the matching steps
        dm.getSearchStepView().getSearchField().setText("callsub");
        press(dm.getSearchStepView(), "Search");
        Vector<String> shown = new Vector<>();
        for (Enumeration e = ((EditorTreeNode) palette.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
            EditorTreeNode n = (EditorTreeNode) e.nextElement();
            if (n.getData() instanceof WFStepTemplate) shown.add(n.getText());
        }
        assertEquals("[Call Subflow]", shown.toString());

        // each step dropped from the palette, its customizer changed and OK pressed
        WFCustomizerDialog d = drop(v, palette, "Call Subflow");
        all(d, ExpressionPanel.class).get(0).setExpression(new TextExpression("\"sub.aef\""));
        press(d, "OK");
        assertEquals("\"sub.aef\"", bean(m, StepCallSubflow.class).getSubflowExpr().getText());
        press(dm.getSearchStepView(), "Reset");
        d = drop(v, palette, "If");
        all(d, ExpressionPanel.class).get(0).setExpression(new TextExpression("n > 2"));
        press(d, "OK");
        assertEquals("n > 2", bean(m, StepIf.class).getExpression().getText());
        d = drop(v, palette, "Switch");
        all(d, ExpressionPanel.class).get(0).setExpression(new TextExpression("n"));
        press(d, "OK");
        assertEquals("n", bean(m, StepSwitch.class).getExpression().getText());
        d = drop(v, palette, "Set");
        all(d, ExpressionPanel.class).get(0).setExpression(new TextExpression("n"));
        all(d, ExpressionPanel.class).get(1).setExpression(new TextExpression("n + 5"));
        press(d, "OK");
        assertEquals("n + 5", bean(m, StepAssign.class).getExpression().getText()); // the dropped Set is the first

        // copy the If and paste it after itself, cut the copy, paste it again and delete it
        int k = steps(m);
        SwingUtilities.invokeAndWait(() -> t.setSelectionPath(new javax.swing.tree.TreePath(node(m, StepIf.class).getPath())));
        SwingUtilities.invokeAndWait(() -> new CopyAction(v, "Copy").actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> new PasteAction(v, "Paste").actionPerformed(null));
        int c = steps(m);
        assertTrue(c > k);
        assertTrue(step((EditorTreeNode) t.getSelectionPath().getLastPathComponent()).getBean() instanceof StepIf);
        SwingUtilities.invokeAndWait(() -> new CutAction(v, "Cut").actionPerformed(null));
        assertEquals(k, steps(m));
        SwingUtilities.invokeAndWait(() -> new PasteAction(v, "Paste").actionPerformed(null));
        assertEquals(c, steps(m));
        SwingUtilities.invokeAndWait(() -> new DeleteAction(v, "Delete").actionPerformed(
            new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "Delete", InputEvent.BUTTON1_MASK)));
        assertEquals(k, steps(m));
        v.getWFViewInfo().setModified(false);
        v.doDefaultCloseAction();
    }

    @Test
    public void paletteFilesAStepWithoutCategoryUnderOther() throws Exception {
        // the palette's properties file is read (the editor's install has it)
        EditorPaletteTreeModel m = new EditorPaletteTreeModel();
        Vector templates = new Vector();
        templates.add(new WFBeanStepTemplate(null, "com.cisco.wfframework.steps.core.StepCommentBeanInfo", null, null));
        SwingUtilities.invokeAndWait(() -> m.addStepTemplates(templates));
        EditorTreeNode other = m.findNode(new WFCategory("Other"));
        try {
            assertEquals("Annotate", ((EditorTreeNode) other.getFirstChild()).getText());
        } finally {
            if (other != null) SwingUtilities.invokeAndWait(other::removeFromParent); // the root is shared
        }
    }

    @Test
    public void treeShowsThePaletteSetAgain() throws Exception {
        // a palette tree shown on the model gets a new palette
        String comment = "com.cisco.wfframework.steps.core.StepCommentBeanInfo";
        EditorPalette first = new EditorPalette(), second = new EditorPalette();
        WFBeanStepTemplateLibrary a = new WFBeanStepTemplateLibrary(null), b = new WFBeanStepTemplateLibrary(null);
        a.addStepTemplate(new WFBeanStepTemplate(null, comment, null, null));
        b.addStepTemplate(new WFBeanStepTemplate(null, comment, null, new WFCategory("Notes A")));
        b.addStepTemplate(new WFBeanStepTemplate(null, comment, null, new WFCategory("Notes B")));
        first.addStepLibrary(a);
        second.addStepLibrary(b);
        EditorPaletteTreeModel m = new EditorPaletteTreeModel();
        EditorTreeNode root = EditorPaletteTreeModel.rootNode;
        List<Object> kept = Collections.list((Enumeration) root.children()); // the root is shared
        List<String> rows = new Vector<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                m.setPalette(first);
                JTree t = new JTree(m);
                t.setRootVisible(false);
                m.setPalette(second);
                for (int i = 0; i < t.getRowCount(); i++)
                    rows.add(((EditorTreeNode) t.getPathForRow(i).getLastPathComponent()).getText());
            } finally {
                root.removeAllChildren();
                for (Object n : kept) root.add((MutableTreeNode) n);
            }
        });
        assertEquals("[Notes A, Notes B]", rows.toString());
    }

    @Test
    public void openFromTheMenuSetsTheEditorClassLoader() throws Exception {
        // whatever the log level, the opening thread gets the editor's context class loader
        WFDesktopManager dm = Editor.instance().getDesktopManager();
        Thread t = new Thread(() -> { try { dm.openWorkflow(); } catch (Exception e) { } });
        t.setContextClassLoader(new java.net.URLClassLoader(new java.net.URL[0]));
        t.start();
        JFileChooser c = all(showing("Open Script ..."), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(c::cancelSelection);
        t.join(10000);
        assertSame(Editor.instance().getEditorContextClassLoader(), t.getContextClassLoader());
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

    /** Start, Set n = n + 1, Set n = n * 10, End, saved in f. */
    static WFWorkflow counter(File f) throws Exception {
        WFTreeWorkflow tree = new WFTreeWorkflow();
        WFBeanStep start = new WFBeanStep("com.cisco.wfframework.steps.core.StepStartBeanInfo");
        tree.setStartStep(start);
        WFTreeWorkflowNode n = tree.getTreeWorkflowNode(start);
        for (String e : new String[] {"n + 1", "n * 10"}) {
            WFBeanStep set = new WFBeanStep("com.cisco.wfframework.steps.core.StepAssignBeanInfo");
            ((StepAssign) set.getBean()).setNameValue("n", new TextExpression(e));
            n = n.insertAfter(set);
        }
        n.insertAfter(new WFBeanStep("com.cisco.wfframework.steps.core.StepEndBeanInfo"));
        WFWorkflow wf = tree.getWorkflow();
        Vector vars = new Vector();
        vars.add(new WFExpressionVariable("n", 0, Integer.class, new TextExpression("0")));
        wf.setContextDefinition(new WFWorkflowContextDefinition(vars));
        WFWorkflow.save(wf, f.getPath());
        return wf;
    }

    @Test
    public void debugOnEngine() throws Exception {
        // an engine in its own process, its shipped settings on a free RMI port
        File eng = new File(root, "engine/properties");
        eng.mkdirs();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        for (String n : new String[] {"engine.xml", "wfengine.properties", "system.properties", "CustomSubsystem.properties"})
            try (InputStream in = getClass().getResourceAsStream("/install/properties/" + n)) {
                Files.write(new File(eng, n).toPath(), new String(in.readAllBytes(), "ISO-8859-1")
                    .replace("RMI_PORT=1099", "RMI_PORT=" + port).getBytes("ISO-8859-1"));
            }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), "-DInstallPath=" + eng.getParent(),
            "com.cisco.wfframework.engine.WFEngineDynamicConfig").redirectErrorStream(true)
            .redirectOutput(new File(root, "engine.log")).start();
        RemoteWorkflowEngine engine = null;
        for (int i = 0; engine == null && i < 300; i++) {
            try {
                engine = (RemoteWorkflowEngine) LocateRegistry.getRegistry("127.0.0.1", port).lookup(RemoteWorkflowEngine.SERVICE_NAME);
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        if (engine == null) p.destroy();
        assertNotNull("engine did not start", engine);
        try {
            File f = new File(root, "debug.aef");
            counter(f);
            WFDesktopManager dm = Editor.instance().getDesktopManager();
            WFTreeView v = (WFTreeView) dm.openWorkflow(f);
            WFWorkflowView view = (WFWorkflowView) v.getTreeView();

            // start: the editor's active debug request (as WFActiveDbgRequest.run makes it); the
            // engine refuses the unlicensed steps and the editor shows its licence dialog
            v.getWorkflow().setScript(v.getWFViewInfo().getScript());
            ConcurrentWorkflowDebugger dbgr = new ConcurrentWorkflowDebugger("127.0.0.1", port, dm);
            dbgr.addWorkflowDebuggerListener(dm.new DebugListenerToo(view));
            dbgr.createDebugTask(v.getWorkflow(), dm.new DebugListener(v.getWFViewInfo(), view));
            JOptionPane pane = all(showing("License Exception"), JOptionPane.class).get(0);
            System.out.println("licence dialog: " + pane.getMessage());
            pane.setValue(JOptionPane.OK_OPTION);
            ListModel out = dm.getOutputView().getListView().getModel();
            String failed = "Error Debugging " + v.getWFViewInfo().getScript().getDisplayName() + ".";
            for (int i = 0; i < 50 && (out.getSize() == 0 || !failed.equals(out.getElementAt(out.getSize() - 1))); i++)
                Thread.sleep(100);
            assertEquals(failed, out.getElementAt(out.getSize() - 1));
            assertNull(v.getWFViewInfo().debuggerTask);

            // behind the check: the engine's debug task over steps prepared without the licence
            // (as ScriptsTest prepares them, under the engine's runtime container), reached over
            // RMI by the editor's debugger task
            WFWorkflowContainer dt = v.getWorkflow().getContainer();
            WFWorkflow.setContainer(new WFWorkflowRTContainerImpl());
            WFWorkflow wf = WFWorkflow.load(f.getPath(), getClass().getClassLoader());
            wf.setScript(v.getWFViewInfo().getScript());
            assertTrue(wf.compile().getAllCompileErrors().isEmpty());
            wf.getWorkflowContextDefinition().preprocess();
            Vector steps = new Vector();
            for (Enumeration e = wf.getSteps(); e.hasMoreElements();) {
                WFBeanStep s = (WFBeanStep) e.nextElement();
                s.getBean().preprocess();
                steps.add(s);
            }
            exported = new RemoteWorkflowTaskImpl(new WFEngineWorkflowDebugTask(wf));
            RemoteWorkflowTask remote = (RemoteWorkflowTask) RemoteObject.toStub(exported);
            BlockingQueue<String> events = new LinkedBlockingQueue<>();
            WorkflowDebuggerTaskListener l = (WorkflowDebuggerTaskListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {WorkflowDebuggerTaskListener.class}, (o, m, a) -> {
                    WorkflowDebuggerTaskEvent ev = (WorkflowDebuggerTaskEvent) a[0];
                    events.add(m.getName().substring(20) + ":" + (ev.getMessage() != null ? ev.getMessage().trim() : ev.getException()));
                    return null;
                });
            WorkflowDebuggerTask task = new WorkflowDebuggerTask(wf, remote, l) {
            };
            assertEquals("Started:task created", events.poll(10, TimeUnit.SECONDS));
            Breakpoints bp = new Breakpoints(wf);
            long second = ((WFBeanStep) steps.get(2)).getID();
            bp.toggleBreakpoint(second);
            task.setBreakpoints(bp);

            task.step(); // step over Start
            assertEquals("Stepped:stepped", events.poll(10, TimeUnit.SECONDS));
            task.run(); // runs the first Set, halts at the breakpoint on the second
            assertEquals("Stepped:stepped", events.poll(10, TimeUnit.SECONDS));
            assertEquals("Breaked:breakpoint hit", events.poll(10, TimeUnit.SECONDS));
            assertEquals(second, task.getCurrentStep().getID());
            ExpressionPanel eval = new ExpressionPanel();
            eval.setExpression(new TextExpression("n + 41"));
            task.eval(eval);
            assertEquals("Evaluated:Result: 42", events.poll(10, TimeUnit.SECONDS));
            task.step();
            task.step(); // End
            assertEquals("Stepped:stepped", events.poll(10, TimeUnit.SECONDS));
            assertEquals("Stopped:Task Completed", events.poll(10, TimeUnit.SECONDS));
            assertEquals(10, remote.getContext().getValue("n"));
            // each step left by its only output; the End step ends the task and follows none
            assertEquals("[0, 0, 0]", Arrays.toString(task.getConnectionFollowedHistory()));
            assertEquals(0, task.getLastConnectionFollowed());
            // the engine is told after the listeners
            for (int i = 0; i < 50 && (task.isActive() || !remote.isTaskDone()); i++) Thread.sleep(100);
            assertTrue(remote.isTaskDone() && !task.isActive());
            WFWorkflow.setContainer(dt);
            v.getWFViewInfo().setModified(false);
            v.doDefaultCloseAction();
        } finally {
            engine.shutDown();
            if (!p.waitFor(30, TimeUnit.SECONDS))
                p.destroy();
        }
    }
}
