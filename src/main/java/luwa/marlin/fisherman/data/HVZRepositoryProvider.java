package luwa.marlin.fisherman.data;

/**
 * Factory für das Connecten zu den HVZ-Datenbanken.
 */
public interface HVZRepositoryProvider {

	/**
	 * Connection failures surface as exceptions that the caller has to handle.
	 */
	HVZRepositories connect() throws Exception;
}
