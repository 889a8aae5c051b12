/*
 * connect opens nothing and returns a fresh FakeRepositories on each call, even though it declares
 * throws Exception.
 */
package luwa.marlin.fisherman.data.fake;

import luwa.marlin.fisherman.data.Repositories;
import luwa.marlin.fisherman.data.RepositoryProvider;

public class FakeRepositoryProvider implements RepositoryProvider {

	@Override
	public Repositories connect() throws Exception {
		return new FakeRepositories();
	}
}
