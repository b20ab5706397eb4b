/*
 * A single shared registry of entities that ticks each of them in turn.
 */
package se.zaltero.android.nativemint.map;

import java.util.concurrent.CopyOnWriteArrayList;

public class EntityManager {

	public static final EntityManager INSTANCE = new EntityManager();

	/**
	 * Iteration works on a snapshot of the list, so an entity can remove itself from inside
	 * onThreadTick without disturbing the loop.
	 */
	private CopyOnWriteArrayList<Entity> entities;

	private EntityManager() {
		entities = new CopyOnWriteArrayList<Entity>();
	}

	public synchronized void addEntity(Entity e) {

		this.entities.add(e);
	}

	public  synchronized void removeEntity(Entity e) {
		
		this.entities.remove(e);
	}

	/**
	 * The frame period and time arguments are not read here; each entity is ticked once, in the
	 * order it was added.
	 */
	public synchronized void updateEntities(final int FRAME_PERIOD, final long currentTimeMillis) {

		for (Entity e : entities) {
			e.onThreadTick();

		}

	}

	public CopyOnWriteArrayList<Entity> getEntities() {
		return entities;
	}

	public void reset() {
		entities.clear();

	}

}
