/*
 * Builds a sorted tree of help entries from DROPIN and DROPINPLACE lines and renders it as a
 * contents listing plus an index. readDropins parses each line into a path of quoted names, a
 * level and a URL, then hands them to add. add walks or creates one node per path element through
 * add2 and keeps every sibling list ordered with insertSort. print walks the tree depth first,
 * writing either JavaScript theMenu calls (engine type 4) or HTML table rows into pHHC, and
 * collects nodes whose URL ends in index.html for the rows written to pHHK. All adds must come
 * before print, since the deepest path length sizes the JavaScript level variables, and the static
 * depth counter and first-row flag are shared by every instance.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

class HelpTree {

    /**
     * Contents output; print replaces it with a fresh buffer each time, so callers read it after
     * print returns.
     */
    public StringBuffer pHHC = new StringBuffer();
    /**
     * Index output; it receives only the index.html rows from printHHKBody, with no header.
     */
    public StringBuffer pHHK = new StringBuffer();
    private static final String TAB= "      ";
    private static final String INDEX= "index.html";
    /**
     * Level given to intermediate folders and to DROPIN entries with no explicit level, so they
     * sort after numbered levels among their siblings.
     */
    private static final int DEFAULTLEVEL= 999;
    /**
     * Static flag: 0 until the first top-level HTML row is written, then 1 so later top-level rows
     * get a leading <br>.
     */
    private static int NoBreak= 0;
    private static String newline= System.getProperty("line.separator");
    /**
     * Longest path length seen by add; it sizes _vars.
     */
    private int _max;
    /**
     * Names of the JavaScript variables level0ID, level1ID and so on, each holding the last entry
     * created at its depth; built by printHeader for engine type 4.
     */
    private String[] _vars;
    /**
     * Static depth of the node being printed; print2 raises it around each recursive call and uses
     * it to index _vars.
     */
    private static int clevel= 0;

    /**
     * Top-level nodes, kept ordered by insertSort.
     */
    Vector topNodes= new Vector();
    /**
     * Nodes whose URL ends in index.html, gathered during print; all have level 1, so they are
     * ordered by name alone. It is not cleared between prints, but an equal name is merged rather
     * than added again.
     */
    Vector indexNodes= new Vector();

    HelpTree() {
        _max= 0;
    }

    /**
     * Order matters: the header sizes _vars before print2 uses it, and the index body is written
     * only after print2 has collected indexNodes.
     */
    public void print(int engType) throws IOException {
        pHHC= new StringBuffer();
        pHHK= new StringBuffer();
        printHeader(pHHC, pHHK, engType);
        print2(pHHC, pHHK, topNodes, engType);
        printHHKBody(pHHK);
        // Reset so the next print again writes no <br> before its first top-level row.
        NoBreak=0;
    }

    private void print2(StringBuffer pHHC, StringBuffer pHHK,
                        Vector v, int engType)
        throws IOException {

        String file= "";
        String type= "";
        String target= "";

        for (int  i= 0; i < v.size(); i++) {
            HelpTreeNode t1= (HelpTreeNode) v.elementAt(i);
            Vector next= t1.getVector();
            // A null URL becomes "", which printEntry treats as no link.
            if (t1.getUrl() == null)
                file= "";
            else
                file= t1.getUrl();
            target= t1.getTarget();
            // Each node is written before its children, so the output is a pre-order walk; a node
            // with children is a Folder.
            if (!next.isEmpty())
                type= "Folder";
            else
                type= "Document";
            // In JavaScript mode, top-level nodes and later siblings call addEntry on the same
            // depth's variable, while the first child at a depth calls addChild on the parent
            // depth's variable. For example, the children of a top-level node write level1ID =
            // theMenu.addChild(level0ID, ...) and then level1ID = theMenu.addEntry(level1ID, ...).
            if (clevel == 0) {
                if (engType == 4)
                    printTreeEntry(pHHC, _vars[clevel],
                               _vars[clevel], type,
                               t1.getName(), file, target);
                else
                    printEntry(pHHC, clevel, type, t1.getName(), file, target);
            }
            else {
                if (i == 0) {
                    if (engType == 4)
                        printTreeChild(pHHC, _vars[clevel],
                                   _vars[clevel-1],
                                   type,
                                   t1.getName(),
                                   file,
                                   target);
                    else
                        printEntry(pHHC, clevel, type, t1.getName(), file, target);
                }
                else {
                    if (engType == 4)
                        printTreeEntry(pHHC, _vars[clevel],
                                   _vars[clevel],
                                   type,
                                   t1.getName(),
                                   file,
                                   target);
                   else
                       printEntry(pHHC, clevel, type, t1.getName(), file, target);
                }
            }
            // Index copies keep the node's name, URL and target, take level 1, and have no
            // children.
            if (file.endsWith(INDEX)) {

                HelpTreeNode t2= new HelpTreeNode(t1.getName(),
                                                  t1.getUrl(),
                                                  1,
                                                  t1.getTarget());
                insertSort(indexNodes, t2);
            }
            // The recursion runs even for a leaf; an empty child list returns at once without
            // touching _vars.
            clevel++;
            print2(pHHC, pHHK, next, engType);
            clevel--;
        }
    }

    private void printHeader(StringBuffer pHHC, StringBuffer pHHK,
                             int engType)
        throws IOException {

        if (engType == 4) {
            // One variable per depth up to _max, each declared as -1 at the top of the output;
            // other engine types write no header.
            _vars= new String[_max];
            for (int i= 0; i < _max; i++) {
                _vars[i]= "level"+i+"ID";
                pHHC.append("var level"+i+"ID = -1;").append(newline);
            }
        }
    }

    /**
     * Writes one HTML table row: level 0 is bold at size 3, level 1 bold at size 2, and deeper
     * levels plain at size 2. Each row is indented with &nbsp;.
     */
    private static void printEntry(StringBuffer pHHC, int level,
                                   String type, String name,
                                   String file, String target)
        throws IOException {
        String space= "&nbsp;";
        String spaces= space;

        // Indent is one &nbsp; plus three per level: level 2 gives 7.
        for (int i= 0; i < level; i++)
            spaces+= space + space + space;

        // Compared by reference: the "" that print2 sets for a null URL is the same literal, so
        // nodes without a URL get an anchor with no href.
        if (file != "") {
           file= "href=\"" + file + "\" target=\"" + target + "\"";
        }
        if (level == 0) {
            if (NoBreak == 0) {
             pHHC.append("<tr><td nowrap><font size=\"3\" face=\"" +
               "Arial, Helvetica, ms sans-serif, sans-serif\"><b>" +
               "<a " + file +
               " >" + spaces + name + "</a></b></font></td></tr>").append(newline);
             NoBreak=1;
            }
            else {
             pHHC.append("<tr><td nowrap><br><font size=\"3\" face=\"" +
               "Arial, Helvetica, ms sans-serif, sans-serif\"><b>" +
               "<a " + file +
               " >" + spaces + name + "</a></b></font></td></tr>").append(newline);
            }
        }
        else if (level == 1) {
            pHHC.append("<tr><td nowrap><font size=\"2\" face=\"" +
              "Arial, Helvetica, ms sans-serif, sans-serif\"><b>" +
              "<a " + file +
              " >" + spaces + name + "</a></b></font></td></tr>").append(newline);
        }
        else {
            pHHC.append("<tr><td nowrap><font size=\"2\" face=\"" +
              "Arial, Helvetica, ms sans-serif, sans-serif\"><a " +
              file + " >" + spaces + name +
              "</a></font></td></tr>").append(newline);
        }
    }

    /**
     * Print a menu entry as a JavaScript addEntry call
     */
    private static void printTreeEntry(StringBuffer pHHC,
                                String id1, String id2,
                                String type, String name,
                                String file, String target)
        throws IOException {
        // id1 receives the new entry and id2 names the entry it follows; the name appears twice in
        // the argument list.
        pHHC.append(
            id1 + " = theMenu.addEntry(" + id2 + ", \"" +
            type + "\", \"" + name + "\", \"" + file +
            "\", \"" + name + "\", \"" + target + "\");").append(newline);
    }

    /**
     * MakeEntry with a parent
     */
    private static void printTreeChild(StringBuffer pHHC,
                                String id1, String id2, String type, String name,
                                String file, String target)
        throws IOException {
        // Same argument layout as printTreeEntry, but id2 names the parent the entry is placed
        // under.
        pHHC.append(
            id1 + " = theMenu.addChild(" + id2 + ", \"" +
            type + "\", \"" + name + "\", \"" + file +
            "\", \"" + name + "\", \"" + target + "\");").append(newline);
    }

    /**
     * Print index rows for the entries whose url ends in index.html
     */
    private void printHHKBody(StringBuffer pHHK)
        {

        for (int i= 0; i < indexNodes.size(); i++) {
            HelpTreeNode t= (HelpTreeNode) indexNodes.elementAt(i);
            String name= t.getName();
            String url= t.getUrl();
            // Rows link with target _top, whatever target the node stores.
            if (url != null && url.endsWith(INDEX))
                pHHK.append(
                    "<tr><td nowrap><font size=\"2\" face=\"" +
                    "Arial, Helvetica, ms sans-serif, sans-serif\"><a href='" +
                    url + "' target='_top'>" +
                    name + "</a></font></td></tr>").append(newline);
        }
    }

    /**
     *  v is the vector of strings
     *  url is the url
     *
     *  Add a vector of entriy names
     */
    public void add(Vector v, String url, int level, String target) {


        // An empty path is ignored and leaves _max unchanged.
        if (v.size() == 0)
            return;

        // is it the deepest item?
        if (v.size() > _max)
            _max= v.size();

        add2(v, 0, topNodes, url, level, target);

    }

    /**
     *  v is the vector of strings
     */
    private void add2(Vector v, int vindex, Vector tv,
                      String url, int level,
                      String target)
        {

        // Looks up the current path element among the siblings in tv by exact, case-sensitive
        // name.
        String str= (String) v.elementAt(vindex);
        int i= exists(tv, str);

        // At the last path element the leaf takes the URL and level.
        if (vindex == (v.size()-1)) {
            if (i >= 0) {
                HelpTreeNode end= (HelpTreeNode) tv.elementAt(i);
                // The existing node is removed and reinserted because its level may change and
                // move it in the order. An explicit level replaces DEFAULTLEVEL but not an earlier
                // explicit level. Its URL is overwritten, while its target and children stay.
                tv.removeElementAt(i);
                if(end.getLevel() == DEFAULTLEVEL)
                    end.setLevel(level);
                end.setUrl(url);
                insertSort(tv, end);
            }
            else {
                HelpTreeNode end= new HelpTreeNode((String) v.elementAt(vindex), url, level, target);
                insertSort(tv, end);
            }
        }
        else {
            if (i >= 0) {
                HelpTreeNode next=
                    (HelpTreeNode) tv.elementAt(i);
                 add2(v, vindex+1, next.getVector(), url, level, target);
            }
            else {
                // A missing intermediate element becomes a folder node with DEFAULTLEVEL, no URL
                // and no target, and the walk continues into its empty child list.
                HelpTreeNode next= new HelpTreeNode(str, DEFAULTLEVEL);
                insertSort(tv, next);
                add2(v, vindex+1, next.getVector(), url, level, target);
            }
        }
    }


    /**
     * Returns the index of the first node whose name equals str, or -1; the match is
     * case-sensitive, unlike insertSortByName.
     */
    private int exists(Vector v, String str) {
        int size= v.size();

        int i=0;

        for (; i < size; i++) {
            HelpTreeNode temp=
                (HelpTreeNode) v.elementAt(i);

            if (temp.getName().compareTo(str) == 0)
                break;
        }

        if (i == size)
            i= -1;
        return i;
    }

    /**
     *   Sort the node by level.
     *   If the level is the same,
     *   sort by name.
     *
     */
    private void insertSort(Vector v,
                            HelpTreeNode NewNode) {
        // Example: with sibling levels [1, 1, 3], a level-2 node is inserted before the 3 at index
        // 2, while a level-1 node starts a name sort over the run [0, 2).
        int i=0;
        int size= v.size();
        HelpTreeNode CurrentNode;

        if (!v.isEmpty()) {
            for (i=0; i < size; i++) {
                CurrentNode= (HelpTreeNode) v.elementAt(i);
                // Lists stay ascending by level, so the first larger level marks the insert point.
                if (NewNode.getLevel() < CurrentNode.getLevel()) {
                    v.insertElementAt(NewNode, i);
                    break;
                }
                else if (NewNode.getLevel() ==
                         CurrentNode.getLevel()) {
                    // find out the items with the same level
                    int j=i+1;
                    // j ends at the first index past the run of equal levels, or at size.
                    for (; j < size; j++) {
                        CurrentNode= (HelpTreeNode) v.elementAt(j);
                        if (NewNode.getLevel() !=
                             CurrentNode.getLevel()) {
                           break;
                        }
                    };
                    insertSortByName(v, i, j, NewNode);
                    break;
                }
            }
            // i reaches size only when no break occurred, that is, every level is lower, so the
            // node goes last.
            if (i == size)
                v.addElement(NewNode);

            }
            else
               v.addElement(NewNode);
    }

    /**
     *   Sort by name from begin to end
     */
    private void insertSortByName(Vector v,
                                  int begin, int end,
                                  HelpTreeNode NewNode) {
        // Names are compared in lower case, so ordering within [begin, end) ignores case.
        int i= begin;
        int size= end;
        HelpTreeNode CurrentNode;

        String lowerCaseNewName= NewNode.getName().toLowerCase();
        String lowerCaseCurrentName;
        while (i < size) {
             CurrentNode= (HelpTreeNode) v.elementAt(i);
             lowerCaseCurrentName=CurrentNode.getName().toLowerCase();
             // Lesser names advance i; equal or greater names stop the loop immediately. The tail
             // then inserts at i only when i reached end or the vector end.
             if (lowerCaseCurrentName.compareTo(lowerCaseNewName) < 0) {
                  i++;
                  continue;
             }
             else if ((lowerCaseCurrentName.compareTo(lowerCaseNewName) == 0)) {
                  if(CurrentNode.getUrl() == null) //keep the existing node, take the new url if it has none
                     CurrentNode.setUrl(NewNode.getUrl());
             }
             else {
                  v.insertElementAt(NewNode, i);
             }

             // After an insert or a merge, i stays below end, so neither tail branch adds NewNode
             // again.
             break;
       }

       // Reached when every name in the run is smaller: the node is appended if the run ends the
       // vector, else inserted at end, before the next higher level.
       if(i == v.size()) v.addElement(NewNode);
       else if (i == end) v.insertElementAt(NewNode, i);
    }

    /**
     * Reads until end of stream; each URL found is prefixed with server plus help/.
     */
    public void readDropins(BufferedReader in, String server)
        throws InterruptedIOException, IOException {

        String line= null;
        // target carries over between lines: a DROPINPLACE line without a URL uses whatever the
        // previous URL line set, starting at right.
        String target= "right";

       while ((line = in.readLine()) != null) {

           // DROPINPLACE is tested first because it also starts with DROPIN.
           if (line.startsWith("DROPINPLACE")) {
               int b=0;
               int e=0;
               Vector tv= new Vector();
               // Searching from index 1 finds the first quote; the text up to the next quote is
               // the level.
               b= line.indexOf('"',e+1); //skip first "
               b= b + 1;                 // set begin
               e= line.indexOf('"', b);  // set end
               // Level is the first number
               Integer level;
               try {
                   // A non-numeric level, or a missing quote that leaves e at -1, throws, and the
                   // handlers below skip the whole line.
                   level = new Integer(line.substring(b, e));
                   // find out all parties in a path
                   while ((b= line.indexOf('"', e+1)) != -1) {
                       b= b + 1;          // skip "
                       // An unclosed quote sets e to b, so the next search starts just past it.
                       if ((e= line.indexOf('"', b)) > 0) {
                           tv.addElement(line.substring(b, e));
                       }else e = b;
                   }

                   // find out URL
                   if ((b= line.indexOf('/')) > 0 && !tv.isEmpty()) {
                       String u= line.substring(b+1, line.length());
                       if (u.indexOf(INDEX) > -1)
                           target= "_top";
                       else
                           target= "right";
                       add(tv,
                           server+"help/" + line.substring(b+1, line.length()),
                           level.intValue(), target);
                   }
                   else {
                       // Without a slash the entry is still added, with no URL, so it can serve as
                       // a placed folder.
                       if (!tv.isEmpty())
                           add(tv, null, level.intValue(), target);
                   }
               }
               catch (NumberFormatException ex) {
               }
               catch (StringIndexOutOfBoundsException ex) {
               }

               tv.removeAllElements();
           }
           else if (line.startsWith("DROPIN")) {
               int b=0;
               int e=0;
               Vector tv= new Vector();
               // The same quote scan as above, but every quoted string is a path element, since no
               // level comes first.
               while ((b= line.indexOf('"', e+1)) != -1) {
                   b= b + 1;          // skip "
                   if ((e= line.indexOf('"', b)) > 0) {
                       tv.addElement(line.substring(b, e));
                   }else e = b;
               }
               // find out URL
               if ((b= line.indexOf('/')) > 0 && !tv.isEmpty()) {
                   String u= line.substring(b+1, line.length());
                   if (u.indexOf(INDEX) > -1)
                       target= "_top";
                   else
                       target= "right";
                   add(tv, server+"help/"+u, DEFAULTLEVEL, target);
               }

               tv.removeAllElements();
           }
       }
    }
}
