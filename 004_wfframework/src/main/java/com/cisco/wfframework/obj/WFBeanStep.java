/*
 * Wraps a step bean, given as the name of its BeanInfo class, so that the workflow framework can
 * treat it as an ordinary WFStep. The BeanInfo names the bean class, which is instantiated through
 * the shared WFClassLoader loader. Execution, preprocessing, descriptions, labels, outputs and
 * compilation are forwarded to the bean, while the customizer and icons come from the BeanInfo.
 * Step kind is decided by which step interfaces the bean implements. Serialization writes a
 * version number, then the class name, then the bean itself; the BeanInfo is rebuilt on reading.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.EndStep;
import com.cisco.wfapi.step.GotoStep;
import com.cisco.wfapi.step.LabelStep;
import com.cisco.wfapi.step.StartStep;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;
import com.cisco.wfframework.steps.DynamicLabelStep;

import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Customizer;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A step implemented as a JavaBean (later referred to as bean). The bean is
 * instantiated from the bean class named by its BeanInfo, and the usual methods
 * of the base class WFStep are delegated to it. The BeanInfo supplies the
 * customizer and the icons of the step.
 */
public class WFBeanStep extends WFStep {
    private static final long serialVersionUID = 2898985796267041808L;
    
    private static final String NULL_STRING = "";

    protected String beanInfoClassName = null;
    /**
     * The wrapped bean; it is serialized along with this step, so its own state persists.
     */
    protected com.cisco.wfapi.step.WFStep bean = null;
    /**
     * Rebuilt from beanInfoClassName by initializeTransient, both in the constructor and after
     * deserialization.
     */
    protected transient BeanInfo beanInfo = null;

    protected WFBeanStep(){
    }

    public WFBeanStep(String beanInfoClassName) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException{
        this(beanInfoClassName, null);
    }

    public WFBeanStep(String beanInfoClassName, WFClassLocation location) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException{
        super(location);
        
        this.beanInfoClassName = beanInfoClassName;

        // The BeanInfo has to be loaded first, because its descriptor names the bean class to
        // instantiate.
        initializeTransient();
		// The instance is cast to WFJBStep, so a bean class that is not a WFJBStep fails with
		// ClassCastException.
		bean = (WFJBStep)Beans.instantiate(WFClassLoader.ourLoader,  beanInfo.getBeanDescriptor().getBeanClass().getName());
		// The base step is sized to the bean's output count, so the bean must exist before this
		// call.
		super.initialize(bean.getNumberOfOutputPoints());
    }

    protected void initializeTransient() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class theClass = WFClassLoader.ourLoader.loadClass(beanInfoClassName);
        beanInfo = (BeanInfo)theClass.newInstance();
    }

    public com.cisco.wfapi.step.WFStep getBean() {
        return bean;
    }

    /**
     * Returns null when the descriptor names no customizer, and also when creating it or handing
     * it the bean throws, because that exception is swallowed.
     */
    public Customizer getCustomizer() {
        Customizer customizer = null;

        try {
            Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
            if (customizerClass != null) {
                customizer = (Customizer)customizerClass.newInstance();
                customizer.setObject(bean);
            }
        }
        catch(Exception e) {
        }
        
        return customizer;
    }

    protected int executeImpl(WFWorkflowTask task) throws WFExecutionException {
        return bean.execute(task);
    }
    
    public void preprocess() throws WFPreprocessException {
        bean.preprocess();
    }
    
    public void setContainer(com.cisco.wfapi.WFWorkflow container) {
        bean.setContainer(container);
    }

    public com.cisco.wfapi.WFWorkflow getContainer() {
        return bean.getContainer();
    }

	public WFContextDefinition getContextDefinitionPrivate() {
		return bean.getContextDefinitionPrivate();
	}
	
    public String getDescription(){
        return bean.getDescription();
    }

    public void addDescriptionListener(WFTextListener listener){
        bean.addDescriptionListener(listener);
    }

    public void removeDescriptionListener(WFTextListener listener){
        bean.removeDescriptionListener(listener);
    }
    
    public boolean isStartable() {
        // Start, end, goto and label status follow only from the interfaces the bean implements,
        // so the same bean can answer true to more than one of them.
        return bean instanceof StartStep;
    }

    public boolean isEndable() {
        return bean instanceof EndStep;
    }
    
    /**
     * Answer whether the receiver is a GotoStep.
     * 
     * @return boolean
     */
    public boolean isGoto() {
        return bean instanceof GotoStep;
    }
    
    public boolean isLabel() {
        return bean instanceof LabelStep;
    }
    
    public boolean isDynamicLabel() {
        return bean instanceof DynamicLabelStep;
    }
    
    public String getLabel() {
        // A bean that is both a label and a goto reports its LabelStep label, because that check
        // runs first; other beans give null.
        if (isLabel())
            return ((LabelStep)bean).getLabel();
        if (isGoto())
            return ((GotoStep)bean).getLabel();
        return null;
    }
    
    public String getLabel(WFWorkflowTask task) {
        // Only a dynamic label step resolves a label for a given task; any other bean gives null.
        if (isDynamicLabel())
            return ((DynamicLabelStep)bean).getLabel(task);
        return null;
	}
    
    public void setLabel(String theLabel) {
        // Setting a label on a bean that is neither a label nor a goto is silently ignored.
        if (isLabel())
            ((LabelStep)bean).setLabel(theLabel);
        else
        if (isGoto())
            ((GotoStep)bean).setLabel(theLabel);
    }

    public WFImageInfo getSmallIcon() {
        // Unlike the template, these icon getters have no default fallback, so WFImageInfo
        // receives whatever the BeanInfo returns.
        if (beanInfo instanceof WFJBStepUISupport) {
            return new WFImageInfo(((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_16x16));
        }
        else {
            return new WFImageInfo(beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16));
        }
    }

    public WFImageInfo getLargeIcon() {
        if (beanInfo instanceof WFJBStepUISupport) {
            return new WFImageInfo(((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_32x32));
        }
        else {
            return new WFImageInfo(beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32));
        }
    }

    public String getTypeName() {
        return bean.getTypeName();
    }

    protected int getNumberOfOutputs(){
        return bean.getNumberOfOutputPoints();
    }

    public String getOutputLabelAt(int index) {
        return bean.getOutputLabelAt(index);
    }

    public void setOutputLabelAt(int index, String label) {
        bean.setOutputLabelAt(index, label);
    }

    public void compile(CompilationReport report) {
        bean.compile(report);
    }

    public String[] getResourceDescriptions() {
        return bean.getResourceDescriptions();
    }
    
	private void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException 
    {
        try { 
 	        // The leading version number selects the read path; it must match the value written
 	        // first by writeObject.
 	        long objectVersion = in.readLong();

	        if (objectVersion == getVersionID()) {
		        readObjectCurrentVersion(in);
	        }
	        else {
		        // For an unknown version nothing more is read, which leaves beanInfoClassName,
		        // bean and beanInfo null.
		        readObjectIncompatibleVersion(objectVersion, in);
	        }
 	    }
	    catch (Throwable e) {
		    throw e;
        }
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
        try {
 	        out.writeLong(getVersionID());
	        writeObjectCurrentVersion(out);
        }
	    catch (Throwable e) {
		    throw e;
        }
	}    
	
    private static final long CURRENT_VERSION = 1;

   	private long getVersionID() { return CURRENT_VERSION; }

	private void readObjectCurrentVersion(ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
		// Fields are read in the same order writeObjectCurrentVersion wrote them: the name first,
		// then the bean.
		beanInfoClassName = (String)stream.readObject();
		bean = (com.cisco.wfapi.step.WFStep)stream.readObject();
        try {
            // Reflection failures are rethrown as IOException so that readObject keeps its
            // declared exceptions.
            initializeTransient();
        }
        catch(InstantiationException e) {
            throw new IOException(e.toString());
        }
        catch (IllegalAccessException e) {
            throw new IOException(e.toString());
        }
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream)
		throws IOException {
		stream.writeObject(beanInfoClassName);
		stream.writeObject(bean);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
	}
	/**
	 * @return whether the bean is a step with a variable number of outputs.
	 */
	public boolean isVariableOutputsStep() {
		boolean retVal = false;	
		
		// The bean may or may not support variable outputs, and both listener methods below do
		// nothing unless it does.
		if (bean instanceof com.cisco.wfapi.step.WFVariableOutputsStep) {
			retVal = true;
		}
		return retVal;
	}
   		
	public void addVariableOutputsListener(WFVariableOutputsListener ol) {
		if (isVariableOutputsStep()) {
			((WFVariableOutputsStep)bean).addVariableOutputsListener(ol);	
		}
	}
   
	public boolean removeVariableOutputsListener(WFVariableOutputsListener ol) {
	   boolean retVal = false;	
	   if (isVariableOutputsStep()) {
			// Reports false when the bean does not support variable outputs, as well as when the
			// bean's own removal fails.
			retVal = ((WFVariableOutputsStep)bean).removeVariableOutputsListener(ol);
	   }
	   return retVal;
	}
}
