/*
 * Wraps a JavaBean workflow step so the workflow framework can treat it as one of its own steps.
 * It forwards execution, compilation, description, label and output-point calls to the wrapped
 * bean, and adds a comment and label of its own for beans that do not store them. The BeanInfo and
 * class loader are not serialized and are rebuilt by initializeTransient, both in the constructor
 * and after deserialization. Serialization writes a version number followed by a fixed sequence of
 * fields. readObject chooses a reader by that version so that streams from older layouts still
 * load.
 */
package com.cisco.wfframework.obj;

import com.cisco.cluster.Cluster;
import com.cisco.log.DebugBuffer;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.EndStep;
import com.cisco.wfapi.step.GotoStep;
import com.cisco.wfapi.step.LabelStep;
import com.cisco.wfapi.step.StartStep;
import com.cisco.wfapi.step.WFObsoleteStep;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;
import com.cisco.wfframework.steps.DynamicLabelStep;
import com.cisco.wfframework.steps.core.StepComment;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Customizer;
import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * A workflow step that wraps a JavaBean step instance.
 */
public class WFBeanStep extends WFStep
{
    /**
     * serialVersionUID identifies the compatibility of a version 
     * of the serialized class with other versions.
     */
   private static final long serialVersionUID = 2898985796267041808L;

    /**
     * Empty result that trimComment returns for a null or empty comment, so descriptions never
     * contain "null".
     */
    static private final String NULL_STRING= "";
    protected String beanInfoClassName = null;
    /**
     * The wrapped step that almost every accessor forwards to. The instanceof tests against it
     * (StartStep, GotoStep, StepComment, LabelStep and others) decide how comments and labels are
     * stored and displayed.
     */
    protected com.cisco.wfapi.step.WFStep bean = null;
    /**
     * Comment for beans that are not StepComment instances. For StepComment beans the comment
     * lives in the bean and this field is not used.
     */
    protected String comment = null;
    /**
     * Own label for beans that are neither LabelStep nor GotoStep. setLabel keeps it null rather
     * than empty, so isLabel is true only for a non-empty label.
     */
    protected String label   = null;
    /**
     * Rebuilt by initializeTransient and not serialized. getCustomizer and the icon getters read
     * it, so it must be set before they are called.
     */
    protected transient BeanInfo beanInfo   = null;
    protected transient ClassLoader loader = null;

    /**
     * CURRENT_VERSION must change if the persistent fields of this
     * class change (or a superclass changes).
     */
    private static final long CURRENT_VERSION = 3;
    /**
     * Comments this length or longer are cut down to a few words in the short description. Shorter
     * ones are shown whole.
     */
    private static final int MAX_LITE_COMMENT_LENGTH = 20;
    private static final String BEGINCOMMENT = " /* ";
    private static final String ENDCOMMENT = " */";

   /**
    * default constructor for serializable.
    */
   protected WFBeanStep()
      {
      }   


    //-----------------------------------------------------------------
    //  CONSTRUCTORS
    //-----------------------------------------------------------------

    /**
     * This constructs a WFBeanStep in the default Workflow JVM
     * class loader.
     */
    public WFBeanStep(String beanInfoClassName) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
      // Passing a null loader makes the main constructor use this class's own class loader.
      this(null, beanInfoClassName, null);
    }

    /**
     * This constructs a WFBeanStep in the class loader supplied.
     */
    public WFBeanStep(ClassLoader loader, String beanInfoClassName, WFClassLocation classloaderInfo) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // The bean is not set yet at this point. So initializeTransient never takes its
        // obsolete-step branch here and always loads the BeanInfo class by name.
        super(classloaderInfo);
        this.beanInfoClassName = beanInfoClassName;

        // The BeanInfo is loaded first because the bean's class name is read from its bean
        // descriptor. The bean is then instantiated through the same loader, and its output point
        // count is passed to the superclass.
        if (loader != null) {
            this.loader = loader;
        }
        else {
            this.loader = this.getClass().getClassLoader();
        }

        //get the beaninfo object
        initializeTransient();
        
        //get the bean instance
        bean = (WFJBStep) Beans.instantiate(this.loader, beanInfo.getBeanDescriptor().getBeanClass().getName());
        
        //retrieve the number of outputs
        super.initialize(bean.getNumberOfOutputPoints());
    }

    /**
     * Resolves the BeanInfo from beanInfoClassName, or substitutes an empty SimpleBeanInfo for
     * obsolete beans. After deserialization the transient loader is null, so the class is resolved
     * with Class.forName. readObject calls this only after the bean has been read, because the
     * obsolete check depends on it.
     */
    protected void initializeTransient()
      throws ClassNotFoundException, InstantiationException,
             IllegalAccessException
    {
      if (bean instanceof WFObsoleteStep) {
        // we cannot get a BeanInfo for obsolete steps yet and so we fake it
        beanInfo = new SimpleBeanInfo();
      }
      else if (loader != null)
          beanInfo = (BeanInfo) loader.loadClass(beanInfoClassName).newInstance();
      else
          beanInfo = (BeanInfo) Class.forName(beanInfoClassName).newInstance();
    }


    //-----------------------------------------------------------------
    //  WFSTEP ACCESSORS
    //-----------------------------------------------------------------

    public com.cisco.wfapi.step.WFStep getBean()
    {
       return bean;
    }

    /**
     * Returns a new customizer bound to the wrapped bean, or null when the BeanInfo names no
     * customizer class.
     */
    public Customizer getCustomizer()
      {
         Customizer customizer = null;

         try
         {
            Class c = beanInfo.getBeanDescriptor().getCustomizerClass();
            if (c != null)
            {
               customizer = (Customizer) c.newInstance();
               customizer.setObject(bean);
            }
          }
          catch (OutOfMemoryError e)
          {
             throw e;
          }
          catch (StackOverflowError e)
          {
             throw e;
          }
          catch (ThreadDeath t)
          {
             throw t;
          }
          catch (Throwable t)
          {
             // VM errors are rethrown unchanged above. Any other failure is logged. It then
             // becomes an IllegalStateException for obsolete steps, or a beep and a modal error
             // dialog for other steps.
             log.log("CUSTOMIZER_ERROR", new Object[]{t});
             if (bean instanceof WFObsoleteStep) {
               // REVISIT: i18n-ize
               throw new com.cisco.lang.IllegalStateException(
                  "obsolete step: " + getTypeName(), t);
             }
             Toolkit.getDefaultToolkit().beep();
             JOptionPane.showMessageDialog(
                null,
                t.getMessage(),
                "Customizer Error",
                JOptionPane.ERROR_MESSAGE);
          }

          return customizer;
      }

    protected int executeImpl(final WFWorkflowTask task) throws WFExecutionException {

        // The bean's return value is passed straight back to the caller unchanged.
        return bean.execute(task);
    }//executeImpl


    /**
     * Prepares this step for execution. The license for the step is
     * checked out before the bean is preprocessed.
     */
    public void preprocess() throws WFPreprocessException
    {
         // The license is checked out under the BeanInfo class name. Only when the checkout
         // succeeds is the bean preprocessed; otherwise a licensing exception is thrown.
         if (Cluster.getCluster().getLicense().checkout(beanInfoClassName))
         {
            bean.preprocess();
            return;
         }

         throw new WFStepLicensingException(
            "License for script step " + beanInfoClassName + " not found");
    }//preprocess

    /**
     * Sets the Workflow object that this Step belongs to.
     * @param container The Workflow object that this Step belongs to.
     */
    public void setContainer(com.cisco.wfapi.WFWorkflow container)
    {
        bean.setContainer(container);
    }//setContainer

    public com.cisco.wfapi.WFWorkflow getContainer()
    {
      return bean.getContainer();
    }//getContainer

    /**
     * This returns all of the context definitions of the bean that are
     * visible only to this bean.
     *
     * @return   a WFContextDefinition for the private context.
     */
    public WFContextDefinition getContextDefinitionPrivate()
    {
        return bean.getContextDefinitionPrivate();
    }

    //-----------------------------------------------------------------
    //  WFVISTEP ACCESSORS
    //-----------------------------------------------------------------

    public String getStepDescription()
    {
      return bean.getDescription();
    }

    public String getFullDescription()
    {
      return getDescription(true);
    }

    public String getDescription()
    {
      return getDescription(false);
    }

    private String getDescription(boolean length)
      {
         // This local shadows the comment field and holds whatever getAnnotation returns: the
         // bean's comment for StepComment beans, else the field.
         String comment = getAnnotation();

         if (isAnnotate() && (comment == null || comment.length() == 0))
         {
            // A comment step with no text still needs visible text, so it shows a placeholder.
            comment = "Add Comment";
         }
         comment = trimComment(comment, length);

         if (isAnnotate())
         {
            return (label != null ? label + ": " : "") + comment;
         }
   	    else if (isLabelStep() || isGoto())
         {
            // Label and goto steps get no label prefix here. Their own description supplies the
            // label text, which is kept in the bean rather than in the label field.
            return bean.getDescription() + comment;
         }
   	    else if (bean != null)
         {
            return (label != null ? label + ": " : "") + bean.getDescription() + comment;
         }

         // Reached only when the bean is null, so the description is just the label prefix and the
         // comment.
         return (label != null ? label + ": " : "") + comment;
      }

    public void addDescriptionListener(WFTextListener documentListener)
    {
        bean.addDescriptionListener(documentListener);
    }

    public void removeDescriptionListener(WFTextListener documentListener)
    {
        bean.removeDescriptionListener(documentListener);
    }

    public boolean isStartable()
    {
        return (bean instanceof StartStep);
    }

    public boolean isEndable()
    {
        return (bean instanceof EndStep);
    }

    public boolean isGoto()
    {
        return bean instanceof GotoStep;
    }

    public boolean isAnnotate()
    {
        return (bean instanceof StepComment);
    }

    /**
     * StepComment beans keep their own comment text. All other beans use this wrapper's comment
     * field, which is also what gets serialized.
     */
    public String getAnnotation()
    {
        if (isAnnotate())
        {
            return ((StepComment)bean).getComment();
        }
        else
        {
            return comment;
        }
    }

    public void setAnnotation(String comment)
    {
        if (isAnnotate())
        {
            ((StepComment)bean).setComment(comment);
        }
        else
        {
        this.comment = comment;
        }
    }


    public boolean isLabel()
      {
         return isLabelStep() || label != null;
      }

    public boolean isLabelStep()
      {
         return (bean instanceof LabelStep);
      }

    public boolean isDynamicLabel()
      {
         return (bean instanceof DynamicLabelStep);
      }

    /**
     * Label and goto steps store their label in the bean; any other step returns the label field,
     * which may be null.
     */
    public String getLabel()
      {
         if (isLabelStep())
            return ((LabelStep) bean).getLabel();
      	else if (isGoto())
            return ((GotoStep) bean).getLabel();

         return label;
      }

    /**
     * Only dynamic label steps can work out a label from the running task; every other step
     * returns null.
     */
    public String getLabel(WFWorkflowTask currentTask)
      {
         if (isDynamicLabel())
            return ((DynamicLabelStep) bean).getLabel(currentTask);

         return null;
      }

    /**
     * Empty input is stored as null, so clearing the label makes isLabel false for ordinary steps.
     */
    public void setLabel(String label)
    {
      if (isLabelStep())
         ((LabelStep)bean).setLabel(label);
      else if (isGoto())
         ((GotoStep)bean).setLabel(label);
      else if (label == null || label.length() == 0)
         this.label= null;
      else
         this.label= label;
   	}

    /**
     * The BeanInfo image is tried first. If it has none, a 16x16 bitmap stream is tried when the
     * BeanInfo supports WFJBStepUISupport. Null means neither is available.
     */
    public WFImageInfo getSmallIcon()
    {
        Image im = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
        
        if  ( im != null ){
            return new WFImageInfo(im);
        }
        else if( beanInfo instanceof WFJBStepUISupport ){
            InputStream stream = ((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_16x16);
            if  ( stream != null ){
                return new WFImageInfo(stream);
            }
        }
        return null;
    }

    /**
     * Same lookup order as getSmallIcon, but for the 32x32 icon.
     */
    public WFImageInfo getLargeIcon()
    {
        Image im = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32);
        
        if  ( im != null ){
            return new WFImageInfo(im);
        }
        else if( beanInfo instanceof WFJBStepUISupport ){
            InputStream stream = ((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_32x32);
            if  ( stream != null ){
                return new WFImageInfo(stream);
            }
        }
        return null;
    }

    public String getTypeName()
    {
        return bean.getTypeName();
    }

    protected int getNumberOfOutputs()
    {
        // Read from the bean on each call, so a bean that changes its output count is reflected
        // here.
        return bean.getNumberOfOutputPoints();
    }

    public String getOutputLabelAt(int i)
    {
        return bean.getOutputLabelAt(i);
    }

    public void setOutputLabelAt( int i, String label )
    {
        bean.setOutputLabelAt( i, label );
    }

   /**
    * @see com.cisco.wfapi.step.WFVisStep
    */
   public void compile(CompilationReport cr)
      {
         bean.compile(cr);
      }

   /**
    * @see com.cisco.wfapi.step.WFVisStep
    */
   public String[] getResourceDescriptions()
      {
         return bean.getResourceDescriptions();
      }

    //-----------------------------------------------------------------
    //  SERIALIZATION
    //-----------------------------------------------------------------

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
      // The version long is read first and selects the field layout. After the fields are read,
      // the transient BeanInfo is rebuilt. Checked failures from that rebuild are wrapped as
      // IOException.
      try
      {
        if (log.isEnabled(XDEBUG3))
        {
          log.debug(XDEBUG3, "WFBeanStep.readObject() @" + System.identityHashCode(this));
        }

        // the first item in the stream has to be the version to support
        // compatibility between versions
        long objectVersion = in.readLong();

        if (log.isEnabled(XDEBUG3))
        {
          log.debug(XDEBUG3, "WFBeanStep.readObject() - serial version = " +
                             objectVersion);
        }

        // Only CURRENT_VERSION (3) streams are read with the current layout. Versions 1 and 2 go
        // through the legacy reader, and any other version fails there.
        if (objectVersion == getVersionID())
        {
          // read the object using a parsing based on the current version
          readObjectCurrentVersion(in);
        }
        else
        {
          // read the object using the parsing for a different version
          readObjectIncompatibleVersion(objectVersion, in);
        }

        try
        {
          // Must run after the bean has been read. Otherwise an obsolete bean would not get the
          // SimpleBeanInfo substitute, and loading its BeanInfo would be tried instead.
          initializeTransient();
        }
        catch (InstantiationException e)
        {
          throw new com.cisco.io.IOException(e.toString(), e);
        }
        catch (IllegalAccessException e)
        {
          throw new com.cisco.io.IOException(e.toString(), e);
        }

        if (log.isEnabled(XDEBUG3))
        {
          DebugBuffer debug = log.debug(XDEBUG3);
          debug.append("WFBeanStep.readObject() bean=");
          if (bean != null)
          {
            debug.append("{description=").append(bean.getDescription())
                 .append(", class=").append(bean.getClass());
          }
          else
          {
            debug.append("null");
          }

          debug.flush();

          log.debug(XDEBUG3, "WFBeanStep.readObject() DONE @" + System.identityHashCode(this));
        }

        return;
      }
      catch (IOException e)
      {
        if (log.isEnabled(XDEBUG3))
        {
          log.debug(XDEBUG3, "WFBeanStep.readObject() FAILED @" + System.identityHashCode(this), e);
        }

        throw e;
      }
      catch (ClassNotFoundException e)
      {
        if (log.isEnabled(XDEBUG3))
        {
          log.debug(XDEBUG3, "WFBeanStep.readObject() FAILED @" + System.identityHashCode(this), e);
        }

        throw e;
      }
    catch (OutOfMemoryError e)
    {
      throw e;
    }
    catch (StackOverflowError e)
    {
      throw e;
    }
    catch (ThreadDeath t)
    {
      throw t;
    }
      catch (Throwable t)
        {
        if (log.isEnabled(XDEBUG3))
        {
          log.debug(XDEBUG3, "WFBeanStep.readObject() FAILED @" + System.identityHashCode(this), t);
        }

      // VM errors are rethrown unwrapped above. Any other unexpected Throwable is converted to an
      // IOException so callers see only serialization exceptions.
      throw new com.cisco.io.IOException(t.getMessage(), t);
      }
   }//readObject

   /**
    * Writes the version long first and then the current-layout fields. This order is exactly what
    * readObject expects to read back.
    */
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      try
      {
      if (log.isEnabled(this, XDEBUG3))
      {
        log.debug(this, XDEBUG3, "WFBeanStep.writeObject() @" + System.identityHashCode(this));
      log.debug(this, XDEBUG3, "WFBeanStep.writeObject() - serial version = " +
          getVersionID());

      DebugBuffer debug= log.debug(this, XDEBUG3);
      debug.append("WFBeanStep.writeObject() bean=");
      if (bean != null)
      {
        debug.append("{description=");
        debug.append(bean.getDescription());
        debug.append(", class=");
        debug.append(bean.getClass());
      }
      else
        debug.append("null");
      debug.flush();
      }

      // the first item in the stream has to be the version to support
      // compatibility between versions
      out.writeLong(getVersionID());

      // VM errors are rethrown unwrapped in the handlers below. Other unexpected Throwables are
      // wrapped in the framework's IOException.
      writeObjectCurrentVersion(out);

      if (log.isEnabled(this, XDEBUG3))
      {
      log.debug(this, XDEBUG3, "WFBeanStep.writeObject() DONE @" + System.identityHashCode(this));
      }
      }
      catch (IOException e)
      {
      if (log.isEnabled(this, XDEBUG3))
      {
        log.debug(this, XDEBUG3, "WFBeanStep.writeObject() FAILED @" +
              System.identityHashCode(this), e);
      }

      throw e;
   }
   catch (OutOfMemoryError e)
   {
     throw e;
   }
   catch (StackOverflowError e)
   {
     throw e;
   }
   catch (ThreadDeath t)
   {
     throw t;
   }
      catch (Throwable t)
      {
      if (log.isEnabled(XDEBUG3))
      {
        log.debug(XDEBUG3, "WFBeanStep.writeObject() FAILED @" +
              System.identityHashCode(this), t);
      }

      throw new com.cisco.io.IOException(t.getMessage(), t);
   }
   }//writeObject

   private long getVersionID()
   {
      return CURRENT_VERSION;
   }

   /**
    * Fields are read in the same order that writeObjectCurrentVersion writes them: BeanInfo class
    * name, bean, comment, label. Changing one method without the other breaks existing streams.
    */
   private void readObjectCurrentVersion(ObjectInputStream stream)
      throws IOException, ClassNotFoundException
   {
      beanInfoClassName = (String)stream.readObject();

      bean = (com.cisco.wfapi.step.WFStep)stream.readObject();

      comment = (String)stream.readObject();

      label = (String)stream.readObject();
   }//readObjectCurrentVersion

   /**
    * Changing this order or set of fields means changing readObjectCurrentVersion and
    * CURRENT_VERSION too.
    */
   private void writeObjectCurrentVersion(ObjectOutputStream stream)
      throws IOException
   {
      stream.writeObject(beanInfoClassName);

      stream.writeObject(bean);

      stream.writeObject(comment);

      stream.writeObject(label);
   }//writeObjectCurrentVersion

   /**
    * Handles streams written before version 3. Version 1 held only the class name and the bean.
    * Version 2 added the comment. Neither held a label, so the label is reset to null.
    */
   private void readObjectIncompatibleVersion(long version,
         ObjectInputStream stream)
      throws IOException, ClassNotFoundException
   {
      switch ((int)version)
      {
      case 1:
      {
         // catch cases of incompatible version #1

         beanInfoClassName = (String)stream.readObject();

         bean = (com.cisco.wfapi.step.WFStep)stream.readObject();

         // the comment is fetched reflectively from the bean for the DB steps
         if (bean != null)
         {
            try
            {
               Object beanOb= null;
               Class c= null;
               // Version 1 streams have no comment field. For the two named database step classes
               // the comment is recovered by reflectively calling their getComment method. All
               // other beans get a null comment.
               if (bean.getClass().getName().equals(
                     "com.cisco.wf.steps.ivr.DBReadStep"))
               {
                  c= Class.forName("com.cisco.wf.steps.ivr.DBReadStep");
               }
               else if (bean.getClass().getName().equals(
                     "com.cisco.wf.steps.ivr.DBWriteStep"))
               {
                  c= Class.forName("com.cisco.wf.steps.ivr.DBWriteStep");
               }

               if (c != null)
               {
                  Method getComment= c.getMethod("getComment", null);

                  beanOb= getComment.invoke(bean, null);

                  comment= (beanOb != null ? beanOb.toString() : null);
               }
               else
                  comment= null;
            }
            catch (OutOfMemoryError e)
            {
              throw e;
            }
            catch (StackOverflowError e)
            {
              throw e;
            }
            catch (ThreadDeath t)
            {
              throw t;
            }
            catch (Throwable t)
            {
               // A failed reflective lookup is not fatal. The step loads without a comment.
               comment = null;
            }
         }
         else
            comment= null;
         label = null;
         break;
      }

      case 2:
      {
         // for version 2

         beanInfoClassName = (String)stream.readObject();

         bean = (com.cisco.wfapi.step.WFStep)stream.readObject();

         comment = (String)stream.readObject();

         // Version 2 streams carry the comment but no label.
         label = null;
         break;
      }

      default:
         // Any version that is not 1, 2 or the current one cannot be read.
         throw new IOException("unsupported version: " + version);
      }
   }//readObjectIncompatibleVersion

   //-----------------------------------------------------------------
   //  Variable Outputs
   //-----------------------------------------------------------------

   /**
    * @return true if the bean supports this interface.
    */
   public boolean isVariableOutputsStep()
   {
      // True only when the wrapped bean supports variable outputs. The two listener methods below
      // do nothing for other beans.
      boolean retVal = false;
      
      if (bean instanceof WFVariableOutputsStep) {
         retVal = true;
      }
      
      return retVal;
   }

   /**
    * Adds a WFVariableOutputsListener.
    */
   public void addVariableOutputsListener(WFVariableOutputsListener ol)
   {
      if (this.isVariableOutputsStep()) {
         ((WFVariableOutputsStep)bean).addVariableOutputsListener(ol);
      }
   }

   /**
    * Removes a WFVariableOutputsListener.
    * @return true if listener was removed.
    */
   public boolean removeVariableOutputsListener(WFVariableOutputsListener ol)
   {
      // For beans without variable outputs, nothing is removed and false is returned.
      boolean retVal = false;
      
      if (this.isVariableOutputsStep()) {
         retVal = ((WFVariableOutputsStep)bean).removeVariableOutputsListener(ol);
      }
      
      return retVal;
   }

    private static String trimComment(String commentText, boolean length) 
    {
        if ((commentText == null) || (commentText.length() == 0)) {
            return NULL_STRING;
        }else if (length) {
            return commentText;
        }else if (commentText.length() < MAX_LITE_COMMENT_LENGTH) 
        {
            return BEGINCOMMENT + commentText + ENDCOMMENT;
        } else 
        {
            int tokenCounter = 0;
            String liteComment = NULL_STRING;
            StringTokenizer st = new StringTokenizer(commentText);
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                tokenCounter++;
                // The size test leaves out the joining space, so the built text can reach 20
                // characters.
                if (liteComment.length()+token.length() < MAX_LITE_COMMENT_LENGTH) {
                    if (tokenCounter == 1) {
                        liteComment = token;
                    } else {
                        liteComment = liteComment +" "+token;
                    }
                } else {
                    // A first word of 20 or more characters is kept whole. With a token count of
                    // 1, no ellipsis is added.
                    if (liteComment.length() == 0) {
                        //The 1 token is too long so we just use it as it is
                        liteComment = token;
                        break;
                    } else if (liteComment.length() != MAX_LITE_COMMENT_LENGTH) {
                        liteComment = liteComment +" "+token;
                        break;
                    } else {
                        break;
                    }
                }
            }
            
            //REVISIT ....get the right points where to put "..."
            if (tokenCounter > 1) {
                //Something got truncated!
                 return BEGINCOMMENT + liteComment +" ..."+
                        ENDCOMMENT;
            } else {
                return BEGINCOMMENT + liteComment +ENDCOMMENT;
            }
        }
    }//trimComment
}
