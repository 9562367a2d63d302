package net.bravilix.welook.data.db;

import java.util.Collections;

import net.bravilix.welook.data.db.bean.Position;
import net.bravilix.welook.data.manager.AppSession;

/**
 * Saved places of the session: a newly saved place goes on top of the session's list once that
 * was loaded (before, the list's first load brings it).
 */
public class PositionDao {

	/** mode is the RefreshListHolder put mode (1 = newer, on top). */
	public void save(Position p, int mode) {
		if (!AppSession.instance().getPositions().isLoading()) {
			AppSession.instance().getPositions().putItems(Collections.singletonList(p), mode, 0);
		}
	}
}
