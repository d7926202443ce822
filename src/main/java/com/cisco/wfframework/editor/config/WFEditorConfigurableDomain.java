/*
 * Builds the editor's step template library from XML configuration. read installs XmlMapper rules
 * for the EditorDomain, Category and Step elements and parses each file. A Category element
 * creates a WFCategory at once and adds it under the palette root. A Step element is only queued
 * as a StepTemplateContainer. After all files are parsed, createSteps turns each queued record
 * whose category is known into a WFBeanStepTemplate in the single library, so a category may be
 * declared later than, or in another file from, its steps. The public AddCategory and AddStep
 * methods do the same for code callers, but AddStep builds the step at once and throws if the
 * category is unknown.
 */
package com.cisco.wfframework.editor.config;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFBeanStepTemplateLibrary;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.editor.WFEditorDomain;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeModel;
import com.cisco.wfframework.obj.WFClassLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.AttributeList;

public class WFEditorConfigurableDomain implements WFEditorDomain {
    protected static final String EDTIOR_LOADER_ID =
        "WF EDITOR CLASS LOADER";

    /**
     * These are element paths given to XmlMapper.addRule; the child paths append to the root,
     * giving "EditorDomain/Category" and "EditorDomain/Step".
     */
    protected static final String EDITORDOMAIN_PATH = "EditorDomain";

    protected static final String EDITORDOMAIN_CATEGORY_PATH =
        EDITORDOMAIN_PATH + "/Category";

    protected static final String EDITORDOMAIN_STEP_PATH =
        EDITORDOMAIN_PATH + "/Step";

    protected static final String ATTR_NAME = "Name";

    protected static final String ATTR_BEANINFOCLASSNAME =
        "BeanInfoClassName";

    protected static final String ATTR_CLASSLOCATION = "ClassLocation";

    protected static final String ATTR_CATEGORY = "Category";

    protected String name = "";

    /**
     * Always holds exactly one element, lib, set in the constructor; every step template in this
     * class is added to that one library.
     */
    protected WFStepTemplateLibrary[] libraries = null;

    protected WFStepTemplateLibrary lib;

    /**
     * Maps category name to WFCategory. Putting the same name again replaces the earlier entry.
     */
    protected HashMap categories = new HashMap();

    /**
     * StepTemplateContainer records queued while parsing and consumed by createSteps. The list is
     * never cleared, so a second read also processes records from earlier calls.
     */
    protected ArrayList stepList = new ArrayList();

    protected File rootDir = null;

    /**
     * May be null through the no-argument constructor; it is passed unchanged to every
     * WFBeanStepTemplate.
     */
    protected ClassLoader loader = null;

    protected final Log log = Log.getLog("EDT");

    public WFEditorConfigurableDomain() {
        this(null);
    }

    public WFEditorConfigurableDomain(ClassLoader loader) {

        libraries = new WFStepTemplateLibrary[1];
        // The library's class location has an empty loadClasses, so templates reach it only
        // through addStepTemplate.
        lib = new WFBeanStepTemplateLibrary(new WFClassLocation() {
            protected void loadClasses() throws Exception {

            } });
        libraries[0] = lib;
        this.loader = loader;
        rootDir = Services.getServices().getRoot();
    }

    /**
     * The loop stops at the first null entry, so for {"a.xml", null, "b.xml"} only a.xml is read.
     * A relative name such as "domain.xml" resolves to rootDir/properties/domain.xml. An exception
     * from readXml ends the method before createSteps runs.
     */
    public void read(String[] configFiles) throws Exception {
        XmlMapper xh = new XmlMapper();
        setHelper(xh);
        setDomainHelper(xh);
        for (int i = 0; i < configFiles.length && configFiles[i] != null; i++) {
            File tempFile = new File(configFiles[i]);
            File f =
                tempFile.isAbsolute() ? tempFile : new File(rootDir,
                    "properties" + File.separator + configFiles[i]);
            xh.readXml(f, this);
        }
        // Runs only after every file is parsed, so a Step can name a Category defined later or in
        // another file.
        createSteps();
    }

    protected void createSteps() {

        StepTemplateContainer container;
        WFCategory cat;
        WFStepTemplate step;

        for (Iterator i = stepList.iterator(); i.hasNext();) {

            container = (StepTemplateContainer) i.next();

            cat = null;

            // An empty category name skips the lookup, so that record is skipped like one whose
            // category is unknown.
            if (container.category.length() > 0) {
                cat = (WFCategory) categories.get(container.category);
            }

            if (cat == null) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("*** No category for " +
                        container.beanName + ". Skipping its step creation.");
                }
                continue;
            }

            // A bean that fails to build is logged at debug level and skipped, so the rest still
            // load. The template gets a null class location and the shared loader.
            try {
                step =
                    new WFBeanStepTemplate(loader, container.beanName, null,
                        cat);
                lib.addStepTemplate(step);
            } catch (Exception e) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("*** Problem with creation of step bean = " +
                        container.beanName + ". Skipping its creation", e);
                }
            }
        }
    }

    void setHelper(XmlMapper xh) {}

    protected void setDomainHelper(XmlMapper xh) {
        // The root element gets the mapper's own setProperties action; the two child elements get
        // the inner actions below.
        xh.addRule(EDITORDOMAIN_PATH, xh.setProperties());

        xh.addRule(EDITORDOMAIN_CATEGORY_PATH, new AddCategory());

        xh.addRule(EDITORDOMAIN_STEP_PATH, new AddStep());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WFStepTemplateLibrary[] getStepTemplateLibraries() {
        return libraries;
    }
  
    public ClassLoader getClassLoader() {
        return loader;
    }

    class AddCategory extends XmlAction {
        public AddCategory() {}

        /**
         * Requires the top of the object stack to be a WFEditorConfigurableDomain, or the cast
         * throws. The category goes into the map of the instance that installed the rule. Without
         * a Name attribute nothing happens; a repeated name adds a second category to the palette
         * and replaces the map entry.
         */
        public void start(SaxContext ctx) {
            Stack st = ctx.getObjectStack();
            Object parent = st.peek();
            WFEditorConfigurableDomain domain;
            domain = (WFEditorConfigurableDomain) parent;
            int top = ctx.getTagCount() - 1;
            AttributeList attributes =
                ctx.getAttributeList(top);

            String name = attributes.getValue(ATTR_NAME);
            if (name != null) {
                WFCategory cat = new WFCategory(name);
                EditorPaletteTreeModel.PALETTE_ROOT.addSubCategory(cat);
                categories.put(name, cat);
            }
        }
    }

    /**
     * <br> This method is used to add the category , if created on the fly
     * based on the Implementation.
     */
    public void AddCategory(String name) throws Exception {
        // Unlike the XML rule, this does not add the category under the palette root.
        WFCategory cat = new WFCategory(name);
        categories.put(name, cat);
    }

    /**
     * <br> This method is used to add the Steps based on the Implementation.
     * check whether the category for the Step is there.
     * <br> if the category for the step is not known, an exception is thrown.
     */
    public void AddStep(String beanInfoClassName,
        WFClassLocation location,
        String categoryName) throws Exception {

        WFCategory category = null;

        // An empty name leaves category null, so it throws "Unknown Category" just as an
        // unregistered name does.
        if (categoryName.length() > 0) {
            category = (WFCategory) categories.get(categoryName);
        }

        if (category == null) {
            throw new Exception("Unknown Category");
        }

        WFStepTemplate step =
            new WFBeanStepTemplate(loader, beanInfoClassName, location,
                category);
        lib.addStepTemplate(step);
    }

    class AddStep extends XmlAction {
        public AddStep() {}

        /**
         * Missing attributes become empty strings. The record is only queued here; an empty or
         * unknown category makes createSteps skip it later.
         */
        public void start(SaxContext ctx) throws Exception {
            Stack st = ctx.getObjectStack();
            Object parent = st.peek();
            WFEditorConfigurableDomain domain;
            domain = (WFEditorConfigurableDomain) parent;
            int top = ctx.getTagCount() - 1;
            AttributeList attributes =
                ctx.getAttributeList(top);

            String beanInfoClassName =
                attributes.getValue(ATTR_BEANINFOCLASSNAME);
            if (beanInfoClassName == null) {
                beanInfoClassName = "";
            }

            String classLocation = attributes.getValue(ATTR_CLASSLOCATION);
            if (classLocation == null) {
                classLocation = "";
            }

            String category = attributes.getValue(ATTR_CATEGORY);
            if (category == null) {
                category = "";
            }

            String info =
                ATTR_BEANINFOCLASSNAME +
                "=\"" +
                beanInfoClassName +
                "\" " +
                ATTR_CLASSLOCATION +
                "=\"" +
                classLocation +
                "\" " +
                ATTR_CATEGORY +
                "=\"" +
                category +
                "\"";

            // Queuing instead of building at once lets Category elements appear after the Step
            // elements that use them.
            stepList.add(new StepTemplateContainer(beanInfoClassName,
                classLocation, category));
        }
    }

    // A additional class to hold the creation info of steps
    // in an xml document.

    class StepTemplateContainer {

        String beanName = "";

        String location = "";

        String category = "";

        protected StepTemplateContainer(
            String beanInfoClassName,
            String location,
            String category) {
            beanName = beanInfoClassName;
            this.location = location;
            this.category = category;
        }
    }
}
