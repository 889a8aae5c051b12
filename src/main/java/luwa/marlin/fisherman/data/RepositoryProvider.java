package luwa.marlin.fisherman.data;

/**
 * Factory für das Connecten zur Datenbank.
 */
public interface RepositoryProvider {

	/**
	 * Connection failures surface as exceptions; the caller owns and closes the returned
	 * Repositories.
	 */
	Repositories connect() throws Exception;
}
