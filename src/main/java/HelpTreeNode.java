/*
 * Holds one entry of the help tree: a name, an optional URL and target, a sort level, and an
 * ordered child list. The four-argument constructor makes leaves and index copies; the
 * two-argument one makes folders with no URL or target. getVector returns the live child list,
 * which callers edit in place.
 */
import java.util.Vector;

class HelpTreeNode {
    String name= null;
    String Url= null;
    int level= 0;
    String target= null;

    Vector children= null;

    HelpTreeNode(String name, String url, int level, String target) {
        this.name= name;
        this.Url= url;
        this.level= level;
        this.target= target;
        this.children= new Vector(1);
    }

    HelpTreeNode(String name, int level) {
        this.name  = name;
        this.children = new Vector(4, 4);
        this.Url = null;
        this.level= level;
    }

    public final String getName() {
        return name;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int lev) {
        level= lev;
    }

    public final String getTarget() {
        return target;
    }

    public final void setTarget(String tar) {
        target= tar;
    }

    public final Vector getVector() {
        return children;
    }

    public final String getUrl() {
        return Url;
    }


    public final void setUrl(String url) {
        this.Url = url;
    }

}
