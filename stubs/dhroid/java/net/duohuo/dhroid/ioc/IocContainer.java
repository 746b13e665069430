/* Stand-in for the dhroid library's object container (the library is served by no registry). */
package net.duohuo.dhroid.ioc;

import java.util.HashMap;
import java.util.Map;

/** One shared container: objects bound by type or by name, handed out to @Inject fields. */
public class IocContainer {
	private static final IocContainer share = new IocContainer();
	private final Map<Class<?>, Object> byType = new HashMap<Class<?>, Object>();
	private final Map<String, Object> byName = new HashMap<String, Object>();

	public static IocContainer getShare() {
		return share;
	}

	public <T> void bind(Class<T> type, T instance) {
		byType.put(type, instance);
	}

	public void bind(String name, Object instance) {
		byName.put(name, instance);
	}

	public <T> T get(Class<T> type) {
		return type.cast(byType.get(type));
	}

	public Object get(String name) {
		return byName.get(name);
	}
}
