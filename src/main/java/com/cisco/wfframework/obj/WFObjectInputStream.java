/*
 * Deserializes a workflow script and lets each convertable step bean and context definition
 * rewrite itself through an inner WFConverter while it is read. As each bean step is resolved,
 * resolveObject pushes it on the step stack and runs its convert. The converter's calls then
 * record pending public and private variable changes and step removals, replacements, insertions
 * and branch refreshes, each tied to the step on top of the stack. When the WFWorkflow object is
 * resolved, updateWorkflow applies every recorded edit to its context definitions and step tree,
 * rejects any remaining obsolete step and sets done, after which further edit calls fail. Failures
 * raised inside converter callbacks are also kept in exception, so resolveObject rethrows them
 * even if a convert caught them.
 */
package com.cisco.wfframework.obj;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.util.ArrayEnumeration;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConvertable;
import com.cisco.wfapi.WFConvertableContextDefinition;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfapi.step.WFObsoleteStep;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 *
 * WFObjectInputStream Class
 *
 * Stream in listeners for workflow serialization
 *
 */
public class WFObjectInputStream
    extends ObjectInputStreamLoader
    implements WFObjectInput
{
  //
  // Core Objects
  //
  
  private final int versionId;
  /**
   * Table shared by every converter through getContext for the life of this stream; it is either
   * supplied by the caller or created empty by the short constructor.
   */
  private final Hashtable context;

  //
  // Listener Objects
  //
  
  // variables & replaced steps
  private boolean done = false;
  /**
   * Public variables to add, keyed by name, with a PublicPair as value; a second add of the same
   * name merges into the existing pair rather than adding another entry.
   */
  private final Hashtable newVars = new Hashtable(8);
  /**
   * Public variable names to remove, each held once. They are applied after the additions, so a
   * name that is both added and removed ends up absent.
   */
  private final Vector oldVars = new Vector(8);
  /**
   * Private variables to add, keyed by name, with a PrivatePair as value; a repeat add with the
   * same type replaces the stored object.
   */
  private final Hashtable newPrivateVars = new Hashtable(8);
  /**
   * Private variable names to remove, each held once. It is filled by converters and by
   * removePrivateVariables, and applied after the private additions.
   */
  private final Vector oldPrivateVars = new Vector(8);
  /**
   * Steps whose converter called remove. Each step is deleted from the tree later, and only if it
   * has exactly one output connection.
   */
  private final Vector removedSteps = new Vector();
  /**
   * Steps records, in call order, pairing the step that was current with its replacement bean step
   * and an optional connection mapping.
   */
  private final Vector replacedSteps = new Vector();
  /**
   * Steps records pairing the current step with a bean step to be placed before it in the tree.
   */
  private final Vector insertedBeforeSteps = new Vector();
  /**
   * Steps records pairing the current step with a bean step to be placed after it in the tree.
   */
  private final Vector insertedAfterSteps = new Vector();
  /**
   * Steps records pairing the current step with a bean step and the connection index it goes on.
   */
  private final Vector insertedAtSteps = new Vector();
  /**
   * Steps whose converter asked for a branch refresh; their tree nodes are reset first, before any
   * other step edit.
   */
  private final Vector updateBranchSteps = new Vector();
  
  // current step
  private final Stack step = new Stack();
  /**
   * True once remove has popped the current step. The finally blocks then skip their own pop, and
   * further edit calls for that step fail with "not deserializing a step".
   */
  private boolean removed = false;

  // exception
  private IOException exception = null;

  //
  // Constructors
  //

  public WFObjectInputStream(int versionId, InputStream in, ClassLoader loader)
      throws IOException, StreamCorruptedException
  {
    // Uses a fresh, empty context table created with an initial capacity of 15.
    this(versionId, in, loader, new Hashtable(15));
  }

  public WFObjectInputStream(int versionId, InputStream in, ClassLoader loader, Hashtable context)
      throws IOException, StreamCorruptedException
  {
    super(in, loader);
    this.versionId = versionId;
    this.context = context;
    
    // Object replacement must be enabled, or the stream never calls resolveObject and no
    // conversion happens. A SecurityException from enabling it is rethrown as the library's
    // IllegalArgumentException, with the original as cause.
    try {
      super.enableResolveObject(true);
    }
    catch (SecurityException se) {
      throw new com.cisco.lang.IllegalArgumentException(se.getMessage(), se);
    }
  }

  //
  // Object Resolver
  //
  
  // utilty methods
  private WFExpressionVariable createVariable(PublicPair pair) {
    // Builds a public workflow variable from a recorded pair: the merged attribute bits, the class
    // loaded when the pair was made, and the expression text wrapped in a TextExpression.
    return new WFExpressionVariable(pair.name, pair.attribute, pair.clazz, new TextExpression(pair.expr));
  }

  /**
   * Handles three kinds of object after the superclass has resolved them: the workflow, which
   * triggers updateWorkflow; context definitions; and bean steps, whose beans are converted. Any
   * other object is returned unchanged. IOExceptions pass through as they are, and any other
   * failure is wrapped in the nested Exception so it fits the IOException signature.
   */
  protected final Object resolveObject(Object obj) throws IOException {
    // The superclass resolves first, and the checks below act on whatever object it returns.
    obj = super.resolveObject(obj);
      
    // resolve the workflow at the end
    if (obj instanceof WFWorkflow) {
      try {
        updateWorkflow((WFWorkflow) obj);
      }
      catch (IOException ioe) {
        throw ioe;
      }
      catch (java.lang.Exception e) {
        throw new Exception("unable to update script", e);
      }
      return obj;
    }
      
    // resolve the context
    if (obj instanceof WFContextDefinition) {
      final WFContextDefinition ctx = (WFContextDefinition) obj;
      try {
        // Cleared beforehand so that an error left by an earlier object cannot be thrown for this
        // context.
        exception = null;
        resolve(ctx);
        // A converter callback stores its failure in exception before throwing. Checking here
        // catches that failure even when the convert code swallowed the throw.
        if (exception != null) {
          throw exception;
        }
      }
      catch (IOException ioe) {
        throw ioe;
      }
      catch (java.lang.Exception e) {
        throw new Exception("unable to convert context: " + ctx, e);
      }
      finally {
        // Reset on every exit, including failure, so the next object starts with no pending error.
        exception = null;
      }
      return ctx;
    }
      
    // resolve the step
    if (obj instanceof WFBeanStep) {
      final WFBeanStep bstep = (WFBeanStep) obj;

      // no need to resolve startable & endable steps
      if (bstep.isStartable() || bstep.isEndable()) {
        return obj;
      }

      // resolve the step
      try {
        // Order matters: removed is reset and the step pushed before convert runs, because every
        // callback peeks this stack to find the step it acts on.
        removed = false;
        step.push(bstep);
        exception = null;
        resolve(bstep.getBean());
        if (exception != null) {
          throw exception;
        }
      }
      catch (IOException ioe) {
        throw ioe;
      }
      catch (java.lang.Exception e) {
        throw new Exception("unable to convert step: " + bstep.getBean(), e);
      }
      finally {
        // If the converter called remove, that method already popped this step and set removed, so
        // popping again would drop an unrelated entry. After a replace, the top of the stack is
        // the replacement, and this pop removes it. When remove ran, removed stays true until the
        // next step resets it.
        if (!(removed)) {
          step.pop();
          removed = false;
        }
        exception = null;
      }
      // The original step is returned even if it was replaced or removed. Those changes are
      // applied later to the workflow tree from the recorded lists.
      return bstep;
    }
      
    return obj;
  }
  
  /**
   * Only beans implementing WFConvertableStep are converted; any other bean is left as read. The
   * method is protected so subclasses can change how a bean is converted.
   */
  protected void resolve(com.cisco.wfapi.step.WFStep step) throws IOException {
    if (step instanceof WFConvertableStep) {
      ((WFConvertableStep) step).convert(converter);
    }
  }
  
  /**
   * As for steps, only WFConvertableContextDefinition instances are converted, and they get the
   * same shared converter.
   */
  protected void resolve(WFContextDefinition ctx) throws IOException {
    if (log.isEnabled(DEBUG)) {
      log.debug("Resolving a context: " + ctx);
    }
    if (ctx instanceof WFConvertableContextDefinition) {
      if (log.isEnabled(DEBUG)) {
        log.debug("Converting a context: " + ctx);
      }
      ((WFConvertableContextDefinition) ctx).convert(converter);
    }
  }

  //
  // Update Workflow Methods
  //

  private void updateWorkflow(final WFWorkflow workflow)
      throws IOException
  {
    // Every step edit goes through this tree view of the workflow. The finally sets done even when
    // an edit fails, so later converter calls on this stream are rejected.
    try {
      final WFTreeWorkflow tree = new WFTreeWorkflow(workflow);

      // update the workflow variables
      final WFWorkflowContextDefinition def = workflow.contextDefinition;
      // These three vectors are parallel, with entry i of each describing the same variable. Every
      // insert, set and remove below touches all three at the same index to keep them aligned.
      final Vector pairs = def.variables;
      final Vector names = def.names;
      final Vector attributes = def.attributes;

      // first add new variables
      removePrivateVariables();
      // The call just above queues the fixed private names before done is set, so the private
      // section below removes them too. The public block runs only if some public change was
      // recorded.
      if ( !(newVars.isEmpty()) || !(oldVars.isEmpty()) ) {
        for (Enumeration i = newVars.elements(); i.hasMoreElements(); ) {
          PublicPair pair = (PublicPair) i.nextElement();
          String name = pair.name;
          // Variables are matched by name alone. An index of -1 means the workflow has no variable
          // with this name yet.
          final int index = names.indexOf(name);

          // attempting to merge attributes of two same name variables
          if (index != -1) {

            // check type
            final WFNameValueTuple opair = (WFNameValueTuple) pairs.elementAt(index);
            // A same-name variable must have the same type, or the whole load fails.
            if (!(opair.getTypeName().equals(pair.type))) {
              throw new IOException("duplicated public variable with different type: " + opair.getTypeName());
            }
            // Attribute bits are OR-ed. For example, existing bits 1 and new bits 4 give 5. The
            // expression comes from the new pair.
            pair.attribute |= ((Integer) (attributes.elementAt(index))).intValue();
            // Replaced in place rather than removed and re-added, so the entry keeps its index in
            // all three vectors.
            pairs.set(index, createVariable(pair));
            attributes.set(index, new Integer(pair.attribute));
          }

          // simply add the whole new variable
          else {
            // A new variable is appended to the end of all three vectors.
            pairs.addElement(createVariable(pair));
            names.addElement(name);
            attributes.addElement(new Integer(pair.attribute));
          }
        }

        // then remove old variables
        for (Enumeration i = oldVars.elements(); i.hasMoreElements(); ) {
          // Removals run after additions. A name that is not present is ignored, so removing a
          // variable the workflow never had is harmless.
          final String name = (String) i.nextElement();
          final int index = names.indexOf(name);
          if (index != -1) {
            pairs.removeElementAt(index);
            names.removeElementAt(index);
            attributes.removeElementAt(index);
          }
        }
      }

      // update the workflow private variables
      final WFWorkflowModifiableContext pdef = workflow.contextDefinitionPrivate;
      // The private definition keeps two parallel vectors, values and names, with no attribute
      // list.
      final Vector ppairs = pdef.variables;
      final Vector pnames = pdef.names;

      // first add new private variables
      if ( !(newPrivateVars.isEmpty()) || !(oldPrivateVars.isEmpty()) ) {
        for (Enumeration i = newPrivateVars.elements(); i.hasMoreElements(); ) {
          PrivatePair pair = (PrivatePair) i.nextElement();
          final String name = pair.name;
          final int index = pnames.indexOf(name);

          // attempting to merge two same name variables
          if (index != -1) {
            // The type must match here as well. The stored name and type are kept, and only the
            // value is replaced by the new object.
            final WFNameValueTuple opair = (WFNameValueTuple) ppairs.elementAt(index);
            if (!(opair.getTypeName().equals(pair.type))) {
              throw new IOException("duplicated private variable with different type: " + opair.getTypeName());
            }
            ppairs.set(index, new WFNameValuePair(opair.getName(), opair.getTypeName(), pair.obj));
          }

          // simply add the private variable
          else {
            // A new private variable is appended to both vectors at the same index.
            ppairs.addElement(new WFNameValuePair(name, pair.type, pair.obj));
            pnames.addElement(name);
          }
        }

        // then remove old private variables
        for (Enumeration i = oldPrivateVars.elements(); i.hasMoreElements(); ) {
          // Absent names are skipped, which is why the fixed names queued by
          // removePrivateVariables may appear in any workflow.
          final String name = (String) i.nextElement();
          final int index = pnames.indexOf(name);
          if (index != -1) {
            ppairs.removeElementAt(index);
            pnames.removeElementAt(index);
          }
        }
      }
      // The edited vectors are wrapped in new definition objects and installed on the workflow,
      // even when nothing changed.
      workflow.setContextDefinition(new WFWorkflowContextDefinition(pairs, attributes));
      workflow.contextDefinitionPrivate = new WFWorkflowModifiableContext(ppairs);

      // update the workflow steps
      WFStep step;
      Enumeration i;

      // fix any missing branch steps
      if (!(updateBranchSteps.isEmpty())) {
        // Branch refreshes run before removals and other edits: each queued step's tree node is
        // set again to that same step.
        for (i = updateBranchSteps.elements(); i.hasMoreElements(); ) {
          step = (WFStep) i.nextElement();
          step.getConnections().size();
          WFTreeWorkflowNode node = tree.getTreeWorkflowNode(step);
          node.setStep(step);
        }
      }
      
      // handle removed steps
      if (!(removedSteps.isEmpty())) {
        // A removed step is deleted from the tree only when it has exactly one output connection.
        // For example, a step with two connections makes the whole load fail with an IOException.
        for (i = removedSteps.elements(); i.hasMoreElements(); ) {
          step = (WFStep) i.nextElement();
          if (step.getConnections().size() == 1) {
            WFTreeWorkflowNode node = tree.getTreeWorkflowNode(step);
            node.delete();
          }
          else {
            throw new IOException("the step has more then 1 output connection: " + step.getDescription());
          }
        }
      }

      // handle replaced steps
      if (!(replacedSteps.isEmpty())) {
        for (i = replacedSteps.elements(); i.hasMoreElements(); ) {
          final Steps steps = (Steps) i.nextElement();
          // When a mapping was given, its length must equal the number of connections on the new
          // step. For example, mapping {0, 0, 1} for a replacement with two connections fails.
          // Without a mapping, null is passed to setStep.
          if (steps.mapping != null) {
            final int size = steps.newStep.getConnections().size();
            if (steps.numMappings != size) {
              throw new IOException("connections mapping table size is invalid: " + steps.origStep.getDescription());
            }
          }
          // The node is found through the step that was current when replace was called, and
          // records are applied in the order they were made.
          WFTreeWorkflowNode node = tree.getTreeWorkflowNode(steps.origStep);
          node.setStep(steps.newStep, steps.mapping);
        }
      }

      // handle inserted-before steps
      if (!(insertedBeforeSteps.isEmpty())) {
        // Each new step goes in front of the node for the step that was current when insertBefore
        // was called.
        for (i = insertedBeforeSteps.elements(); i.hasMoreElements(); ) {
          final Steps steps = (Steps) i.nextElement();
          WFTreeWorkflowNode node = tree.getTreeWorkflowNode(steps.origStep);
          node.insertBefore(steps.newStep);
        }
      }

      // handle inserted-after steps
      if (!(insertedAfterSteps.isEmpty())) {
        // Each new step goes after the node for the step that was current when insertAfter was
        // called.
        for (i = insertedAfterSteps.elements(); i.hasMoreElements(); ) {
          final Steps steps = (Steps) i.nextElement();
          WFTreeWorkflowNode node = tree.getTreeWorkflowNode(steps.origStep);
          node.insertAfter(steps.newStep);
        }
      }
      
      // handle inserted-at steps
      if (!(insertedAtSteps.isEmpty())) {
        // The new step is placed at position 0 on the connection index recorded by insertAt.
        for (i = insertedAtSteps.elements(); i.hasMoreElements(); ) {
          final Steps steps = (Steps) i.nextElement();
          WFTreeWorkflowNode node = tree.getTreeWorkflowNode(steps.origStep);
          node.insertAt(steps.connection, 0, steps.newStep);
        }
      }
      
      // now make sure we don't have an obsolete step
      for (Enumeration I = workflow.getSteps(); I.hasMoreElements(); ) {
        step = (WFStep) I.nextElement();
        if (step instanceof WFBeanStep) {
          WFBeanStep bstep = (WFBeanStep) step;
          if (bstep.getBean() instanceof WFObsoleteStep) {
            if (log.isEnabled(step, DEBUG)) {
              log.debug(step, "Obsolete step not removed: " + bstep.getDescription());
            }
            throw new IOException("obsolete step not removed: " + bstep.getTypeName());
          }
        }
      }
      
      // Cleared after the conversion edits, so the edits made while loading are not reported as
      // modifications.
      workflow.setModifiedFlag(false);
    }
    finally {
      done = true;
    }
  }
  
  /**
   * Queues a fixed set of private variable names for removal through removePrivateVar. It runs
   * from updateWorkflow before done is set, so the calls are accepted, and a name the workflow
   * lacks is skipped later.
   */
  private void removePrivateVariables() throws IOException {

    String name = "C6E09414-FE87-11d2-A3CA-00108300BD05_CallObserver";
    removePrivateVar(name);

    name = "C6E09414-FE87-11d2-A3CA-00108300BD05_QUEUABLE_CONTACT";
    removePrivateVar(name);

    name = "C6E09414-FE87-11d2-A3CA-00108300BD05_Contact";
    removePrivateVar(name);
    
    name = "CFF0A462-560A-11d4-9D42-0090273E8786_HTTPREQUEST";
    removePrivateVar(name);
    
    name = "CFF0A462-560A-11d4-9D42-0090273E8786_HTTPRESPONSE";
    removePrivateVar(name);
    
    name = "C6E09414-FE87-11d2-A3CA-00108300BD05_GED125Call";
    removePrivateVar(name);
    
    name = "C6E09414-FE87-11d2-A3CA-00108300BD05_GED125ScriptRequest";
    removePrivateVar(name);
  }

  //
  // WFObjectInput Methods
  //

  protected final void addVarExpr(String name, String type, String expr)
      throws IOException
  {
    // Attribute 0 adds no bits when merged with an existing pair.
    addVarExpr(name, type, expr, 0);
  }

  /**
   * Records a public variable to add. It fails once done is set, and rejects names that
   * Expression.checkIdentifier refuses. A repeat with the same type keeps the last expression and
   * ORs the attributes: adding "x" with bits 1 and then again with bits 2 leaves bits 3 and the
   * second expression. A repeat with a different type fails. PublicPair loads the type's class,
   * and an unknown class is wrapped with its cause.
   */
  protected final void addVarExpr(String name, String type, String expr, int attribute)
      throws IOException
  {
    if (done) {
      exception = new IOException("script already deserialized");
      throw exception;
    }
    try {
      Expression.checkIdentifier(name);
    }
    catch (ExpressionLexicalException ele) {
      throw new Exception("invalid variable name: " + name, ele);
    }
    PublicPair pair = (PublicPair) newVars.get(name);
    if (pair != null) {
      if (!(pair.type.equals(type))) {
        exception = new IOException("duplicated public variable with different type: " + pair.type);
        throw exception;
      }
      pair.expr = expr;
      pair.attribute |= attribute;
    }
    else {
      try {
        newVars.put(name, new PublicPair(name, type, expr, attribute));
      }
      catch (ClassNotFoundException cnfe) {
        throw new Exception("unable to find class: " + type, cnfe);
      }
    }
  }
  
  /**
   * Queues a public variable name for removal, at most once. The name need not have been added
   * first, since removal works against the workflow's existing variables.
   */
  protected final void removeVar(String name)
      throws IOException
  {
    if (done) {
      exception = new IOException("script already deserialized");
      throw exception;
    }
    synchronized (oldVars) {
      if (!(oldVars.contains(name))) {
        oldVars.addElement(name);
      }
    }
  }

  /**
   * Records a private variable to add, with no identifier check. The same-type repeat rule applies
   * as for public variables, and the last object stored wins.
   */
  protected final void addPrivateVar(String name, String type, Object obj)
      throws IOException
  {
    if (done) {
      exception = new IOException("script already deserialized");
      throw exception;
    }
    PrivatePair pair = (PrivatePair) newPrivateVars.get(name);
    if (pair != null) {
      if (!(pair.type.equals(type))) {
        exception = new IOException("duplicated private variable with different type: " + pair.type);
        throw exception;
      }
      pair.obj = obj;
    }
    else {
      try {
        newPrivateVars.put(name, new PrivatePair(name, type, obj));
      }
      catch (ClassNotFoundException cnfe) {
        throw new Exception("unable to find class: " + type, cnfe);
      }
    }
  }
  
  /**
   * Queues a private variable name for removal, at most once. The same done check as the other
   * recording methods applies.
   */
  protected final void removePrivateVar(String name)
      throws IOException
  {
    if (done) {
      exception = new IOException("script already deserialized");
      throw exception;
    }
    synchronized (oldPrivateVars) {
      if (!(oldPrivateVars.contains(name))) {
        oldPrivateVars.addElement(name);
      }
    }
  }

  /**
   * Marks the current step, the top of the stack, for deletion. It fails if the step on hand was
   * already removed. Outside step resolution the stack is empty, and Stack.peek then throws
   * EmptyStackException. After recording, it pops the step itself and sets removed, so the
   * enclosing finally does not pop again.
   */
  protected final void remove()
      throws IOException
  {
    if (removed) {
      exception = new IOException("not deserializing a step");
      throw exception;
    }
    WFStep step = (WFStep) this.step.peek();
    synchronized (removedSteps) {
      if (!(removedSteps.contains(step))) {
        removedSteps.addElement(step);
      }
    }
    this.step.pop();
    removed = true;
  }

  /**
   * No jar location and no connection mapping.
   */
  protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName)
      throws IOException
  {
    return replace(beanInfoClassName, (WFClassLocation) null, (int[]) null);
  }

  /**
   * Loads the bean from the given location, with no connection mapping.
   */
  protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, WFClassLocation location)
      throws IOException
  {
    return replace(beanInfoClassName, location, (int[]) null);
  }

  /**
   * No jar location, but with a connection mapping.
   */
  protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, int[] mapping)
      throws IOException
  {
    return replace(beanInfoClassName, (WFClassLocation) null, mapping);
  }
  
  /**
   * Builds a new bean step from the class name, using this stream's loader and an optional jar
   * location. Construction errors are stored in exception so resolveObject rethrows them. It
   * records the current step with its replacement and mapping, then makes the replacement the top
   * of the stack, so later calls in the same convert act on the new step. It returns the new bean
   * for the caller to configure.
   */
  protected final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, WFClassLocation location,
                                                   int[] mapping)
      throws IOException
  {
    if (removed) {
      exception = new IOException("not deserializing a step");
      throw exception;
    }
    WFBeanStep bstep;
    try {
      bstep = new WFBeanStep(super.loader, beanInfoClassName, location);
    }
    catch (IOException ioe) {
      exception = ioe;
      throw ioe;
    }
    catch (java.lang.Exception e) {
      exception = new Exception("unable to create bean step", e);
      throw exception;
    }
    WFStep step = (WFStep) this.step.peek();
    synchronized (replacedSteps) {
      replacedSteps.addElement(new Steps(step, bstep, mapping));
    }
    // The pop and push happen together, so the replacement takes exactly the slot of the step it
    // replaces.
    synchronized (this.step) {
      this.step.pop();
      this.step.push(bstep);
    }
    return bstep.getBean();
  }
  
  /**
   * Delegates with no location and no follow-up convertable.
   */
  protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName)
      throws IOException
  {
    return insertBefore(beanInfoClassName, (WFClassLocation) null, (WFConvertable) null);
  }

  protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, WFClassLocation location)
      throws IOException
  {
    return insertBefore(beanInfoClassName, location, (WFConvertable) null);
  }
  
  protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
                                                           WFConvertable convertable)
      throws IOException
  {
    return insertBefore(beanInfoClassName, (WFClassLocation) null, convertable);
  }
  
  /**
   * Creates a bean step the same way as replace and records it to go before the current step, but
   * leaves the current step on top. If a convertable is given, the new step is pushed and made
   * current while convertable.convert runs. Its calls, such as remove, replace or nested inserts,
   * therefore target the inserted step. The step is popped afterwards unless remove already popped
   * it.
   */
  protected final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName,
                                                        WFClassLocation location,
                                                        WFConvertable convertable)
      throws IOException
  {
    if (removed) {
      exception = new IOException("not deserializing a step");
      throw exception;
    }
    WFBeanStep bstep;
    try {
      bstep = new WFBeanStep(super.loader, beanInfoClassName, location);
    }
    catch (IOException ioe) {
      exception = ioe;
      throw ioe;
    }
    catch (java.lang.Exception e) {
      exception = new Exception("unable to create bean step", e);
      throw exception;
    }
    // The current step is the anchor: the new step goes before this step's node.
    WFStep step = (WFStep) this.step.peek();
    synchronized (insertedBeforeSteps) {
      if (!(insertedBeforeSteps.contains(bstep))) {
        insertedBeforeSteps.addElement(new Steps(step, bstep));
      }
    }
    com.cisco.wfapi.step.WFStep bean = bstep.getBean();
    if (convertable != null) {
      try {
        this.step.push(bstep);
        // Reset so the convertable starts with a step it is allowed to edit.
        removed = false;
        convertable.convert(bean, converter);
      }
      finally {
        if (!(removed)) {
          this.step.pop();
          removed = false;
        }
      }
    }
    return bean;
  }
  
  protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName)
      throws IOException
  {
    return insertAfter(beanInfoClassName, (WFClassLocation) null, (WFConvertable) null);
  }

  protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, WFClassLocation location)
      throws IOException
  {
    return insertAfter(beanInfoClassName, location, (WFConvertable) null);
  }
  
  protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, WFConvertable convertable)
      throws IOException
  {
    return insertAfter(beanInfoClassName, (WFClassLocation) null, convertable);
  }
  
  /**
   * Same flow as insertBefore, except the record lands in insertedAfterSteps and the step is
   * placed after the current step's node.
   */
  protected final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName,
                                                       WFClassLocation location,
                                                       WFConvertable convertable)
      throws IOException
  {
    if (removed) {
      exception = new IOException("not deserializing a step");
      throw exception;
    }
    WFBeanStep bstep;
    try {
      bstep = new WFBeanStep(super.loader, beanInfoClassName, location);
    }
    catch (IOException ioe) {
      exception = ioe;
      throw ioe;
    }
    catch (java.lang.Exception e) {
      exception = new Exception("unable to create bean step", e);
      throw exception;
    }
    // The anchor is the step on top of the stack when this call is made.
    WFStep step = (WFStep) this.step.peek();
    synchronized (insertedAfterSteps) {
      if (!(insertedAfterSteps.contains(bstep))) {
        insertedAfterSteps.addElement(new Steps(step, bstep));
      }
    }
    com.cisco.wfapi.step.WFStep bean = bstep.getBean();
    if (convertable != null) {
      try {
        this.step.push(bstep);
        removed = false;
        convertable.convert(bean, converter);
      }
      finally {
        if (!(removed)) {
          this.step.pop();
          removed = false;
        }
      }
    }
    return bean;
  }
  
  protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName)
      throws IOException
  {
    return insertAt(connection, beanInfoClassName, (WFClassLocation) null, (WFConvertable) null);
  }

  protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                       WFClassLocation location)
      throws IOException
  {
    return insertAt(connection, beanInfoClassName, location, (WFConvertable) null);
  }
  
  protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                       WFConvertable convertable)
      throws IOException
  {
    return insertAt(connection, beanInfoClassName, (WFClassLocation) null, convertable);
  }
  
  /**
   * Same flow as insertBefore, plus the connection index, which is stored in the Steps record.
   * updateWorkflow later applies it as insertAt(connection, 0, step).
   */
  protected final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                       WFClassLocation location, WFConvertable convertable)
      throws IOException
  {
    if (removed) {
      exception = new IOException("not deserializing a step");
      throw exception;
    }
    WFBeanStep bstep;
    try {
      bstep = new WFBeanStep(super.loader, beanInfoClassName, location);
    }
    catch (IOException ioe) {
      exception = ioe;
      throw ioe;
    }
    catch (java.lang.Exception e) {
      exception = new Exception("unable to create bean step", e);
      throw exception;
    }
    WFStep step = (WFStep) this.step.peek();
    synchronized (insertedAtSteps) {
      if (!(insertedAtSteps.contains(bstep))) {
        insertedAtSteps.addElement(new Steps(step, bstep, connection));
      }
    }
    com.cisco.wfapi.step.WFStep bean = bstep.getBean();
    if (convertable != null) {
      try {
        this.step.push(bstep);
        removed = false;
        convertable.convert(bean, converter);
      }
      finally {
        if (!(removed)) {
          this.step.pop();
          removed = false;
        }
      }
    }
    return bean;
  }
  
  /**
   * Queues the current step, at most once, for the branch refresh that updateWorkflow runs before
   * all other step edits. It fails if the current step was removed.
   */
  public final void updateStepBranch()
      throws IOException
  {
    if (removed) {
      exception = new IOException("not deserializing a step");
      throw exception;
    }
    WFStep step = (WFStep) this.step.peek();
    synchronized (updateBranchSteps) {
      if (!(updateBranchSteps.contains(step))) {
        updateBranchSteps.addElement(step);
      }
    }
  }

  //
  // Accessor Methods
  //
  
  public final int getVersionId() {
    return versionId;
  }
  
  /**
   * Returns the same table instance every time, so converters can share values across all steps
   * read by one stream.
   */
  public final Hashtable getContext() {
    return context;
  }

  //
  // Convereter
  //

  private final WFConverter converter =
      new WFConverter() {
        // The anonymous converter is the object handed to every convert call made here. Each of
        // its methods forwards to the enclosing stream, so all edits land in that stream's shared
        // lists and stack.
        public final int getVersionId() {
          return WFObjectInputStream.this.getVersionId();
        }
        public final java.util.Hashtable getContext() {
          return WFObjectInputStream.this.getContext();
        }
        // With no expression given, the variable starts at the expression default context's
        // default value for the type's class. That value is turned into expression text before it
        // is recorded.
        public void addVarExpr(String name, String type)
            throws IOException
        {
          try {
            WFObjectInputStream.this.addVarExpr(name, type,
                                                Expression.stringOf(Expression.getDefaultContext()
                                                                    .getDefaultResult(Class.forName(type))));
          }
          catch (ClassNotFoundException cnfe) {
            throw new Exception("unable to find class: " + type, cnfe);
          }
        }
        // Same default-value path as above, with the given attribute bits added when merging.
        public void addVarExpr(String name, String type, int attribute)
            throws IOException
        {
          try {
            WFObjectInputStream.this.addVarExpr(name, type,
                                                Expression.stringOf(Expression.getDefaultContext()
                                                                    .getDefaultResult(Class.forName(type))),
                                                attribute);
          }
          catch (ClassNotFoundException cnfe) {
            throw new Exception("unable to find class: " + type, cnfe);
          }
        }
        public void addVarExpr(String name, String type, String expr)
            throws IOException
        {
          WFObjectInputStream.this.addVarExpr(name, type, expr);
        }
        public void addVarExpr(String name, String type, String expr, int attribute)
            throws IOException
        {
          WFObjectInputStream.this.addVarExpr(name, type, expr, attribute);
        }
        // Forwards to the stream, where the name is queued for removal.
        public final void removeVar(String name)
            throws IOException
        {
          WFObjectInputStream.this.removeVar(name);
        }
        public final void addPrivateVar(String name, String type, Object obj)
            throws IOException
        {
          WFObjectInputStream.this.addPrivateVar(name, type, obj);
        }
        public final void removePrivateVar(String name)
            throws IOException
        {
          WFObjectInputStream.this.removePrivateVar(name);
        }
        // Forwards to the stream. The step being converted is then popped and deleted after
        // loading.
        public final void remove()
            throws IOException
        {
          WFObjectInputStream.this.remove();
        }
        public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName)
            throws IOException
        {
          return WFObjectInputStream.this.replace(beanInfoClassName);
        }
        // The jar file name becomes a WFJarFile location. A failure to build it that is not an
        // IOException is wrapped with its cause.
        public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, String jarFileName)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.replace(beanInfoClassName, new WFJarFile(jarFileName));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // The URL becomes a WFJarURL location, with the same error wrapping.
        public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, URL jarURL)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.replace(beanInfoClassName, new WFJarURL(jarURL));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // No location. The mapping is checked against the new step's connection count when the
        // workflow is updated.
        public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, int[] mapping)
            throws IOException
        {
          return WFObjectInputStream.this.replace(beanInfoClassName, mapping);
        }
        // File-based location combined with a connection mapping.
        public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, String jarFileName,
                                                      int[] mapping)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.replace(beanInfoClassName, new WFJarFile(jarFileName), mapping);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // URL-based location combined with a connection mapping.
        public final com.cisco.wfapi.step.WFStep replace(String beanInfoClassName, URL jarURL, int[] mapping)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.replace(beanInfoClassName, new WFJarURL(jarURL), mapping);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // Forwards with no location and no convertable.
        public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName)
            throws IOException
        {
          return WFObjectInputStream.this.insertBefore(beanInfoClassName);
        }
        public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, String jarFileName)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertBefore(beanInfoClassName, new WFJarFile(jarFileName));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, URL jarURL)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertBefore(beanInfoClassName, new WFJarURL(jarURL));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // The convertable runs on the new bean while the inserted step is current.
        public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, WFConvertable convertable)
            throws IOException
        {
          return WFObjectInputStream.this.insertBefore(beanInfoClassName, convertable);
        }
        public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, String jarFileName,
                                                           WFConvertable convertable)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertBefore(beanInfoClassName, new WFJarFile(jarFileName), convertable);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertBefore(String beanInfoClassName, URL jarURL,
                                                           WFConvertable convertable)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertBefore(beanInfoClassName, new WFJarURL(jarURL), convertable);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // Forwards with no location and no convertable.
        public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName)
            throws IOException
        {
          return WFObjectInputStream.this.insertAfter(beanInfoClassName);
        }
        public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, String jarFileName)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAfter(beanInfoClassName, new WFJarFile(jarFileName));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, URL jarURL)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAfter(beanInfoClassName, new WFJarURL(jarURL));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // The convertable runs on the new bean while the inserted step is current.
        public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, WFConvertable convertable)
            throws IOException
        {
          return WFObjectInputStream.this.insertAfter(beanInfoClassName, convertable);
        }
        public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, String jarFileName,
                                                          WFConvertable convertable)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAfter(beanInfoClassName, new WFJarFile(jarFileName), convertable);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertAfter(String beanInfoClassName, URL jarURL,
                                                          WFConvertable convertable)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAfter(beanInfoClassName, new WFJarURL(jarURL), convertable);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // The connection index is stored and used when the workflow tree is updated.
        public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName)
            throws IOException
        {
          return WFObjectInputStream.this.insertAt(connection, beanInfoClassName);
        }
        public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                          String jarFileName)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAt(connection, beanInfoClassName, new WFJarFile(jarFileName));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                          URL jarURL)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAt(connection, beanInfoClassName, new WFJarURL(jarURL));
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                          WFConvertable convertable)
            throws IOException
        {
          return WFObjectInputStream.this.insertAt(connection, beanInfoClassName, convertable);
        }
        // File-based location and convertable, on the given connection.
        public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                          String jarFileName, WFConvertable convertable)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAt(connection, beanInfoClassName, new WFJarFile(jarFileName),
                                                     convertable);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        public final com.cisco.wfapi.step.WFStep insertAt(int connection, String beanInfoClassName,
                                                          URL jarURL, WFConvertable convertable)
            throws IOException
        {
          try {
            return WFObjectInputStream.this.insertAt(connection, beanInfoClassName, new WFJarURL(jarURL),
                                                     convertable);
          }
          catch (IOException ioe) {
            throw ioe;
          }
          catch (java.lang.Exception e) {
            throw new Exception("unable to create location object", e);
          }
        }
        // Forwards to the stream, which queues the current step for a branch refresh.
        public final void updateStepBranch() throws IOException {
          WFObjectInputStream.this.updateStepBranch();
        }
      };

  //
  // Helpers
  //
  
  static class PublicPair {
    /**
     * Name as given by the converter; it is the key in newVars.
     */
    public String name;
    public String type;
    /**
     * Loaded in the constructor, so an unknown type fails when it is recorded rather than when the
     * workflow is updated.
     */
    public Class clazz;
    /**
     * Overwritten by later adds of the same name, so the last expression wins.
     */
    public String expr;
    /**
     * Accumulated by OR across repeated adds of the same name.
     */
    public int attribute;

    PublicPair(String name, String type, String expr)
        throws ClassNotFoundException
    {
      this(name, type, expr, 0);
    }

    PublicPair(String name, String type, String expr, int attribute)
        throws ClassNotFoundException
    {
      this.name = name;
      this.type = type;
      // Class.forName throws ClassNotFoundException for an unknown type. addVarExpr wraps that in
      // the nested Exception.
      this.clazz = Class.forName(type);
      this.expr = expr;
      this.attribute = attribute;
    }
  }
  
  static class PrivatePair {
    public String name;
    public String type;
    public Class clazz;
    /**
     * Value stored for the private variable. It is replaced on repeat adds and copied into a
     * WFNameValuePair by updateWorkflow.
     */
    public Object obj;
    public int attribute;

    PrivatePair(String name, String type, Object obj)
        throws ClassNotFoundException
    {
      this(name, type, obj, 0);
    }

    PrivatePair(String name, String type, Object obj, int attribute)
        throws ClassNotFoundException
    {
      this.name = name;
      this.type = type;
      // As with PublicPair, the type must resolve to a class, or the add fails.
      this.clazz = Class.forName(type);
      this.obj = obj;
      this.attribute = attribute;
    }
  }
  
  /**
   * Record of one step edit: the anchor step, the new step, and either a connection mapping or a
   * connection index.
   */
  static class Steps {
    public WFStep origStep;
    public WFStep newStep;
    /**
     * The mapping as an Enumeration of Integers, in the form node.setStep takes. An Enumeration is
     * read only once, so each record can be applied once.
     */
    public Enumeration mapping;
    /**
     * Kept beside the mapping because an Enumeration has no size. updateWorkflow compares it with
     * the new step's connection count.
     */
    public int numMappings;
    /**
     * Connection index for insertAt records, and -1 for every other kind.
     */
    public int connection;
    
    Steps(WFStep origStep, WFStep newStep) {
      this(origStep, newStep, (int[]) null, -1);
    }
    
    Steps(WFStep origStep, WFStep newStep, int connection) {
      this(origStep, newStep, (int[]) null, connection);
    }
    
    Steps(WFStep origStep, WFStep newStep, int[] mapping) {
      this(origStep, newStep, mapping, -1);
    }
    
    /**
     * Copies each int into an Integer so the mapping can be handed out as an Enumeration. For
     * example, {1, 0} gives Integers 1 and 0 with numMappings 2. A null mapping leaves the
     * enumeration null and the count 0.
     */
    Steps(WFStep origStep, WFStep newStep, int[] mapping, int connection) {
      this.origStep = origStep;
      this.newStep = newStep;
      if (mapping != null) {
        Integer m[] = new Integer[mapping.length];
        for (int i = 0; i < mapping.length; i++) {
          m[i] = new Integer(mapping[i]);
        }
        this.mapping = new ArrayEnumeration(m);
        this.numMappings = mapping.length;
      }
      else {
        this.mapping = null;
        this.numMappings = 0;
      }
      this.connection = connection;
    }
  }
  
  /**
   * Because this nested class is named Exception, it hides java.lang.Exception inside this file,
   * which is why the catch clauses spell out java.lang.Exception. It can be thrown from methods
   * that declare IOException.
   */
  public static class Exception
      extends com.cisco.io.IOException
  {

    Exception() {
    }

    Exception(String s) {
      super(s);
    }

    /**
     * Keeps the original failure as the cause, so the wrapped message still shows the underlying
     * error.
     */
    Exception(String s, Throwable ex) {
      super(s, ex);
    }
  }

}
