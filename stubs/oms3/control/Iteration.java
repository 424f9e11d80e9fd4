// Stand-in for the component framework's iteration class: runs the wiring, a step at a time.
package oms3.control;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Iteration {

	// per component in run order, the copies {source, field, target, field} before and after it
	private final Map<Object, List<Object[]>> before = new LinkedHashMap<>();
	private final Map<Object, List<Object[]>> after = new HashMap<>();
	private Object cond;
	private Field condField;

	public void conditional(Object comp, String field) {
		add(comp);
		cond = comp;
		condField = field(comp, field);
	}

	public void mapIn(String field, Object comp) {
		link(before, comp, this, field, comp);
	}

	public void mapOut(String field, Object comp) {
		link(after, comp, comp, field, this);
	}

	public void connect(Object from, String field, Object... to) {
		add(from);
		field(from, field);
		for (Object t : to) {
			add(t);
			link(after, from, from, field, t);
		}
	}

	protected void postExec() {
	}

	public void execute() throws Exception {
		while (true) {
			for (Object c : before.keySet()) {
				copy(before.get(c));
				c.getClass().getMethod("execute").invoke(c);
				if (c == cond && !condField.getBoolean(c)) {
					return;
				}
				copy(after.get(c));
			}
			postExec();
		}
	}

	private void link(Map<Object, List<Object[]>> copies, Object comp, Object from, String field, Object to) {
		add(comp);
		copies.get(comp).add(new Object[] {from, field(from, field), to, field(to, field)});
	}

	private void add(Object comp) {
		before.putIfAbsent(comp, new ArrayList<>());
		after.putIfAbsent(comp, new ArrayList<>());
	}

	private static Field field(Object o, String name) {
		try {
			return o.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void copy(List<Object[]> copies) throws IllegalAccessException {
		for (Object[] c : copies) {
			((Field) c[3]).set(c[2], ((Field) c[1]).get(c[0]));
		}
	}
}
