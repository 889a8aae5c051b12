/*
 * Bundles the three fake repositories behind Repositories. Each getter builds a new stateless
 * instance on every call, so repeated calls give independent objects.
 */
package luwa.marlin.fisherman.data.fake;

import luwa.marlin.fisherman.data.FilterRepository;
import luwa.marlin.fisherman.data.FormelRepository;
import luwa.marlin.fisherman.data.PegeldatenRepository;
import luwa.marlin.fisherman.data.Repositories;

public class FakeRepositories implements Repositories {

	@Override
	public PegeldatenRepository pegeldatenRepository() {
		return new FakePegeldatenRepository();
	}

	@Override
	public FilterRepository filterRepository() {
		return new FakeFilterRepository();
	}

	@Override
	public FormelRepository formelRepository() {
		return new FakeFormelRepository();
	}

	/**
	 * There is nothing to release, because the bundle holds no connection or stream.
	 */
	@Override
	public void close() {
	}
}
