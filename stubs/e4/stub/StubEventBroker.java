/*
 * Stand-in for the Eclipse platform's event broker. The real EventBroker and its
 * @EventTopic/@UIEventTopic object suppliers need a running OSGi framework with an EventAdmin;
 * this one delivers events to injected methods directly. Not a part of the FTP Explorer.
 */
package e4.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.e4.core.di.IInjector;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.di.suppliers.ExtendedObjectSupplier;
import org.eclipse.e4.core.di.suppliers.IObjectDescriptor;
import org.eclipse.e4.core.di.suppliers.IRequestor;
import org.eclipse.e4.core.internal.di.osgi.ProviderHelper;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.EventHandler;

/**
 * post and send both hand the data at once to every method injected with @EventTopic of that
 * exact topic (on the posting thread) or @UIEventTopic (through the Display's asyncExec).
 * EventHandler subscriptions are not supported.
 */
public class StubEventBroker extends ProviderHelper implements IEventBroker {

	private static final TopicSupplier EVENTS = new TopicSupplier(false);
	private static final TopicSupplier UI_EVENTS = new TopicSupplier(true);

	static {
		// outside OSGi the injector finds extended suppliers only in this map
		extendedSuppliers.put(EventTopic.class.getName(), EVENTS);
		extendedSuppliers.put(UIEventTopic.class.getName(), UI_EVENTS);
	}

	@Override
	public boolean send(String topic, Object data) {
		EVENTS.deliver(topic, data);
		UI_EVENTS.deliver(topic, data);
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		// Here post delivers at once on the calling thread, like send; the Eclipse broker's post
		// returns before delivery.
		return send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		return false;
	}

	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		return false;
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return false;
	}

	/**
	 * Remembers the requestors of each topic; during a delivery the data is the current value of
	 * its topic on the delivering thread.
	 */
	private static class TopicSupplier extends ExtendedObjectSupplier {
		private final boolean ui;
		private final Map<String, Set<IRequestor>> requestors = new HashMap<String, Set<IRequestor>>();
		private final ThreadLocal<Map<String, Object>> current = ThreadLocal.withInitial(HashMap::new);

		TopicSupplier(boolean ui) {
			this.ui = ui;
		}

		@Override
		public Object get(IObjectDescriptor descriptor, IRequestor requestor, boolean track, boolean group) {
			String topic = ui ? descriptor.getQualifier(UIEventTopic.class).value()
					: descriptor.getQualifier(EventTopic.class).value();
			synchronized (requestors) {
				Set<IRequestor> set = requestors.computeIfAbsent(topic, t -> new LinkedHashSet<IRequestor>());
				if (track)
					set.add(requestor);
				else
					set.remove(requestor);
			}
			Map<String, Object> data = current.get();
			return data.containsKey(topic) ? data.get(topic) : IInjector.NOT_A_VALUE;
		}

		void deliver(String topic, Object data) {
			List<IRequestor> list;
			synchronized (requestors) {
				list = new ArrayList<IRequestor>(requestors.getOrDefault(topic, Set.of()));
			}
			for (IRequestor requestor : list) {
				if (ui)
					Display.getDefault().asyncExec(() -> execute(requestor, topic, data));
				else
					execute(requestor, topic, data);
			}
		}

		private void execute(IRequestor requestor, String topic, Object data) {
			if (!requestor.isValid())
				return;
			// a requestor keeps its resolved arguments until it runs, so two threads must not
			// deliver to it at once
			synchronized (requestor) {
				current.get().put(topic, data);
				try {
					requestor.resolveArguments(false);
					requestor.execute();
				} finally {
					current.get().remove(topic);
				}
			}
		}
	}
}
