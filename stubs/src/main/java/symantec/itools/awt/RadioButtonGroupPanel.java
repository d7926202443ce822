/*
 * Stands in for symantec.itools.awt.RadioButtonGroupPanel of the Visual Cafe widget library: a
 * bordered panel whose added check boxes form one radio group (one of them selected at a time).
 */
package symantec.itools.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.beans.PropertyVetoException;

public class RadioButtonGroupPanel extends BorderPanel {

	private final CheckboxGroup group = new CheckboxGroup();

	private int selected = -1;

	/** An added check box joins the group; it is selected if it is on or stands at the selected index. */
	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		if (comp instanceof Checkbox) {
			Checkbox c = (Checkbox) comp;
			boolean on = c.getState();
			c.setCheckboxGroup(group);
			if (on || radioAt(selected) == c)
				group.setSelectedCheckbox(c);
		}
	}

	public void setSelectedRadioButtonIndex(int index) throws PropertyVetoException {
		selected = index;
		Checkbox c = radioAt(index);
		if (c != null)
			group.setSelectedCheckbox(c);
	}

	public int getSelectedRadioButtonIndex() {
		for (int i = 0; i < radios(); i++)
			if (radioAt(i) == group.getSelectedCheckbox())
				return i;
		return -1;
	}

	private int radios() {
		int n = 0;
		for (Component c : getComponents())
			if (c instanceof Checkbox)
				n++;
		return n;
	}

	private Checkbox radioAt(int index) {
		int n = 0;
		for (Component c : getComponents())
			if (c instanceof Checkbox && n++ == index)
				return (Checkbox) c;
		return null;
	}
}
