/*
 * Closable bundle that hands out the precipitation repository.
 */
package luwa.marlin.fisherman.data;

public interface HVZRepositories extends AutoCloseable {

	NiederschlagRepository niederschlagRepository();
}
