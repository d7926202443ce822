/*
 * Tree node that displays a workflow step's description, prefixed with "(Breakpoint) " or
 * "(Disabled Breakpoint) ". setData removes the listeners registered for the previous data, stores
 * the new data and, for a WFTreeWorkflowNode, calls setStep. setStep reads the current breakpoint
 * state from the BreakpointQuery, creates a WFBPListener, registers a description listener on the
 * step and the breakpoint listener on the query, then rebuilds the text. Both inner listeners call
 * setNewText, so the label follows later description and breakpoint changes.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFTextValueChangedEvent;
import com.cisco.wfframework.editor.debugger.Breakpoint;
import com.cisco.wfframework.editor.debugger.BreakpointQuery;
import com.cisco.wfframework.editor.debugger.WFBreakpointEvent;
import com.cisco.wfframework.editor.debugger.WFBreakpointListener;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class WFStepTreeNode extends EditorTreeNode  implements Serializable
        {
		/**
		 * Registered on the step, so any description change rebuilds this node's label.
		 */
		public class WFDescriptionListener implements WFTextListener, Serializable
			{
			public void valueChanged(WFTextValueChangedEvent e)
				{
				WFStep step = null;
				if(WFStepTreeNode.this.getData() != null)
					step = ((WFTreeWorkflowNode)WFStepTreeNode.this.getData()).getStep();
				WFStepTreeNode.this.setNewText();
				}
			}

		/**
		 * Keeps the node's two breakpoint flags in step with the events from the query.
		 */
		public class WFBPListener extends WFBreakpointListener implements Serializable
			{
			/** Override of notify. Used to change the decoration
				* of the step name in the tree
				*/
			public void notify(WFBreakpointEvent e)
				{
				WFStepTreeNode.this.breakpoint = e.exists;
				WFStepTreeNode.this.enabledBreakPt = e.enabled;
				WFStepTreeNode.this.setNewText();
				}

			/**
			 * Reports the ID of the step the node currently holds, reading it from the node's data
			 * when asked.
			 */
			public long getID()
				{
				WFStep step = null;
				if(WFStepTreeNode.this.getData() != null)
					step = ((WFTreeWorkflowNode)WFStepTreeNode.this.getData()).getStep();
				return step.getID();
				}
			}

		/**
		 * Supplied by the constructor and used for every breakpoint lookup and listener
		 * registration.
		 */
		private BreakpointQuery breakPtQuery = null;
		private boolean breakpoint = false;
		private boolean enabledBreakPt = false;
		private WFDescriptionListener listener = new WFDescriptionListener();
		/**
		 * A new instance is created on each setStep; it is null until a step is first set.
		 */
		private WFBreakpointListener BPListener = null;

		private WFStepTreeNode()
			{
			super();
			// no one can call this one
			}

        public WFStepTreeNode(String text, ImageIcon icon, BreakpointQuery query)
			{
			super(text, icon);
			breakPtQuery = query;
			}

        public WFStepTreeNode(String text, Object data, BreakpointQuery query)
			{
			super(text, data);
			breakPtQuery = query;
			}

        public boolean isBreakpointEnabled()
			{
			// Together the two flags give three states: no breakpoint, enabled, or disabled. For
			// example, breakpoint=true and enabledBreakPt=false makes only isBreakpointDisabled
			// return true.
			return (breakpoint && enabledBreakPt);
			}

        public boolean isBreakpointDisabled()
			{
			return (breakpoint && !enabledBreakPt);
			}

		public WFStep getStep()
			{
			WFStep step = null;
			Object data = getData();
			// The instanceof check makes this return null for other data types instead of failing
			// on the cast.
			if ((data != null) && (data instanceof WFTreeWorkflowNode))
				step = ((WFTreeWorkflowNode)data).getStep();
			return (step);
			}

		private void setNewText()
			{
			StringBuffer header = new StringBuffer("");
			if(breakpoint)
				{
				if(enabledBreakPt)
					header.append("(Breakpoint) ");
				else
					header.append("(Disabled Breakpoint) ");
				}
			// get the description
			WFStep step = null;
			if(getData() != null)
				step = ((WFTreeWorkflowNode)getData()).getStep();
			// Newlines, tabs and carriage returns become spaces, so "Set\nVar" with a disabled
			// breakpoint reads "(Disabled Breakpoint) Set Var" on one line.
			String description = (step.getDescription()).replace('\n',' ').replace('\t',' ').replace('\r',' ');
			header.append(description);
			setText(new String(header));
			}

		private void addListener()
			{
			WFStep step = null;
			if(getData() != null)
				step = ((WFTreeWorkflowNode)getData()).getStep();
			step.addDescriptionListener(listener);
			breakPtQuery.addListener(BPListener);
			}

		private void removeListener()
			{
			WFStep step = null;
			if(getData() != null)
				step = ((WFTreeWorkflowNode)getData()).getStep();
			// When no step is set yet, for example on the first setData, there is nothing to
			// unregister.
			if(step != null)
				{
				step.removeDescriptionListener(listener);
				breakPtQuery.removeListener(BPListener);
				}
			}

		protected void setStep(WFStep data)
			{
			if(data != null)
				{
				// The initial state is read directly from the query, because the listener only
				// reports changes made after it is registered.
				Breakpoint bp = breakPtQuery.getBreakpoint(data.getID());
				breakpoint = (bp != null);
				enabledBreakPt = (bp==null) ? false : bp.getEnabled();
				BPListener = new WFBPListener();
				addListener();
		  		setNewText();
				}
			}

		public void setData(Object obj)
			{
			// Removal must come before super.setData, because removeListener finds the old step
			// through the data that is still stored.
			removeListener();
			super.setData(obj);
			if(obj instanceof WFTreeWorkflowNode)
				{
				setStep(((WFTreeWorkflowNode)obj).getStep());
				}
			}

		public void finalize()
			{
			// Unregisters both listeners when the node is finalized.
			removeListener();
			}
	}
